/*
 * A ConstraintLayout that plays a video through a redux-style store and builds the UI pieces
 * around it. Construction builds a Dagger graph from the constructor arguments, injects the
 * player, store and auto-play checker, adds a surface, a finished panel and an overlay component,
 * and stretches each one to the parent's four edges. Attaching subscribes to the store, registers
 * every component, loads the campaign's VAST tag and starts the calling-state checker; detaching
 * undoes these steps. The public methods turn host calls into store dispatches, and several are
 * skipped while the video is landed in the overlay screen. Landing passes the same graph to a
 * separate activity, and on return the video output is pointed back at this view's TextureView.
 */
package com.zenvitec.buzzvideo

import android.content.Context
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.auth.DefaultVideoAuthManager
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.finished.FinishedPanelComponent
import com.zenvitec.buzzvideo.components.overlay.OverlayComponent
import com.zenvitec.buzzvideo.components.surface.VideoSurfaceComponent
import com.zenvitec.buzzvideo.di.BuzzVideoComponent
import com.zenvitec.buzzvideo.di.DaggerBuzzVideoComponent
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.landing.LandingData
import com.zenvitec.buzzvideo.landing.LandingManager
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.model.VideoUiConfig
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CallingStateAction
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.ConfigAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.StateAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.UiResourceAction
import com.zenvitec.buzzvideo.redux.UpdateVisibilityAction
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.AutoPlayChecker
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * The use cases, overlay provider, click checker and auth manager are only passed into the Dagger
 * graph in init. When no auth manager is given, a DefaultVideoAuthManager is used.
 */
class BuzzVideoView(
    context: Context,
    private val initialBuzzVideoAppState: BuzzVideoAppState,
    private val requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
    private val requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    private val requestEventUrlsUsecase: RequestEventUrlsUsecase,
    private val landingBrowserUsecase: LandingBrowserUsecase,
    private val customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?,
    private val videoClickChecker: VideoClickChecker,
    private val videoAuthManager: VideoAuthManager = DefaultVideoAuthManager()
) : ConstraintLayout(context),
    StoreSubscriber<BuzzVideoAppState>,
    VideoLandingCaller<BuzzVideoAppState>,
    ExoVideoPlayer.AdViewProvider,
    VideoEventListenerWrapper.Provider,
    VideoRewardEventListenerWrapper.Provider {

    /**
     * These three fields are filled by buzzVideoComponent.inject(this) in init, so they are not
     * usable in earlier initializers.
     */
    @Inject
    lateinit var player: VideoPlayer

    @Inject
    lateinit var store: Store<BuzzVideoAppState>

    @Inject
    lateinit var autoPlayChecker: AutoPlayChecker

    private val appContext: Context = context.applicationContext
    /**
     * Holds the surface, the finished panel and then the overlay, in that order. Attach and detach
     * register and release the store on each one.
     */
    private val components = mutableListOf<UiComponent>()
    private lateinit var videoSurfaceComponent: VideoSurfaceComponent<BuzzVideoAppState>
    /**
     * Typed as UiComponent because it holds either the provider's custom component or the default
     * OverlayComponent.
     */
    private lateinit var overlayComponent: UiComponent
    private lateinit var finishedPanelComponent: FinishedPanelComponent<BuzzVideoAppState>
    private val buzzVideoComponent: BuzzVideoComponent

    /**
     * The same instance goes to the surface component and to every SetVideoView dispatch, so the
     * video always renders into this one TextureView.
     */
    private val textureView: TextureView = TextureView(context).apply {
        id = ViewCompat.generateViewId()
    }

    /**
     * These fields are read when the provider methods below are called, so the host may set or
     * replace them after construction.
     */
    public var videoEventListener: VideoEventListener? = null
    public var videoRewardEventListener: VideoRewardEventListener? = null

    /**
     * Each wrapper is built with this view as its provider, and the graph receives the wrapper,
     * not the listener fields themselves.
     */
    private val videoEventListenerWrapper = VideoEventListenerWrapper(this)
    private val videoRewardEventListenerWrapper = VideoRewardEventListenerWrapper(this)
    /**
     * Uses the view's hash code as the key handed to LandingManager when the landing activity
     * starts.
     */
    private val viewKey: Int
        get() = hashCode()

    init {
        // Runs after the field initializers, so textureView and both wrappers already exist. This
        // view is passed in as the landing caller and the ad view provider while construction is
        // still in progress.
        buzzVideoComponent =
            DaggerBuzzVideoComponent.factory().create(
                appContext = appContext,
                initialBuzzVideoAppState = initialBuzzVideoAppState,
                requestRewardPostbackUsecase = requestRewardPostbackUsecase,
                requestClickAndFetchVideoItemUsecase = requestClickAndFetchVideoItemUsecase,
                requestEventUrlsUsecase = requestEventUrlsUsecase,
                landingBrowserUsecase = landingBrowserUsecase,
                customOverlayProvider = customOverlayProvider,
                videoClickChecker = videoClickChecker,
                videoAuthManager = videoAuthManager,
                videoLandingCaller = this,
                adViewProvider = this,
                videoEventListenerProvider = videoEventListenerWrapper,
                videoRewardEventListenerProvider = videoRewardEventListenerWrapper
            )

        // Injection has to come before addComponents, because every component is built with the
        // injected store.
        buzzVideoComponent.inject(this)
        addComponents(this)
        // This depends on addComponents having set all three lateinit component fields and their
        // containers.
        applyConstraints(this)
    }

    private fun addComponents(rootViewContainer: ViewGroup) {
        videoSurfaceComponent = VideoSurfaceComponent(rootViewContainer, textureView, store)
        components.add(videoSurfaceComponent)

        finishedPanelComponent = FinishedPanelComponent(rootViewContainer, store)
        components.add(finishedPanelComponent)

        // Falls back to the default OverlayComponent both when there is no provider and when the
        // provider returns null.
        if (customOverlayProvider != null) {
            val customOverlayComponent: UiComponent? =
                customOverlayProvider.provideComponent(rootViewContainer, store)
            customOverlayComponent?.let {
                components.add(customOverlayComponent)
                overlayComponent = customOverlayComponent
            } ?: run {
                val defaultOverlayComponent = OverlayComponent(rootViewContainer, store)
                components.add(defaultOverlayComponent)
                overlayComponent = defaultOverlayComponent
            }
        } else {
            val defaultOverlayComponent = OverlayComponent(rootViewContainer, store)
            components.add(defaultOverlayComponent)
            overlayComponent = defaultOverlayComponent
        }
    }

    /**
     * Starts from the layout's current constraints and pins the top, bottom, start and end of each
     * of the three containers to the parent. All three then cover the whole view.
     */
    private fun applyConstraints(rootViewContainer: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootViewContainer)
        constraintSet.connect(
            videoSurfaceComponent.containerId, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )
        constraintSet.connect(
            videoSurfaceComponent.containerId, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
        )
        constraintSet.connect(
            videoSurfaceComponent.containerId, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START
        )
        constraintSet.connect(
            videoSurfaceComponent.containerId, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END
        )

        constraintSet.connect(
            overlayComponent.containerId,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            overlayComponent.containerId,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        constraintSet.connect(
            overlayComponent.containerId,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        constraintSet.connect(
            overlayComponent.containerId,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )

        constraintSet.connect(
            finishedPanelComponent.containerId, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.TOP
        )
        constraintSet.connect(
            finishedPanelComponent.containerId, ConstraintSet.START,
            ConstraintSet.PARENT_ID, ConstraintSet.START
        )
        constraintSet.connect(
            finishedPanelComponent.containerId, ConstraintSet.END,
            ConstraintSet.PARENT_ID, ConstraintSet.END
        )
        constraintSet.connect(
            finishedPanelComponent.containerId, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
        )

        constraintSet.applyTo(rootViewContainer)
    }

    /**
     * Order matters: Init first, then the tag and volume from the current store state, and the
     * output view last.
     */
    private fun loadVideo() {
        store.dispatch(VideoAction.Init)
        store.dispatch(VideoAction.LoadFromTag(store.state.buzzVideoState.campaignState.vastTag))
        store.dispatch(VideoAction.SetVolume(store.state.buzzVideoState.videoState.volume))
        store.dispatch(VideoAction.SetVideoView(textureView))
    }

    private fun releaseVideo() {
        store.dispatch(VideoAction.Release)
    }

    /**
     * Returns false at once while landed, without asking the checker. Otherwise AutoPlay is
     * dispatched only when the checker allows it, and the returned value tells the caller whether
     * playback was requested.
     */
    public fun autoPlayVideoIfNotLanded(): Boolean {
        if (store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            return false
        }
        val autoPlayType = store.state.buzzVideoState.configState.autoPlayType
        val autoPlayEnabled = store.state.buzzVideoState.configState.autoPlayEnabled
        val participated = store.state.buzzVideoState.campaignState.isParticipated
        val finished = store.state.buzzVideoState.videoState.isFinished
        val visible = store.state.buzzVideoState.visible
        val autoPlayAvailable =
            autoPlayChecker.isAutoPlayAvailable(
                context,
                autoPlayEnabled,
                autoPlayType,
                participated,
                finished,
                visible
            )
        if (autoPlayAvailable) {
            store.dispatch(VideoAction.AutoPlay)
        }
        return autoPlayAvailable
    }

    /**
     * Reports no views as ad overlays.
     */
    override fun getAdOverlayViews(): Array<View> {
        return arrayOf()
    }

    /**
     * The view must be attached to a ViewGroup parent when this is called, because the parent is
     * cast without a check.
     */
    override fun getAdViewGroup(): ViewGroup {
        return parent as ViewGroup
    }

    public fun isVideoFinished(): Boolean {
        return store.state.buzzVideoState.videoState.isFinished
    }

    /**
     * True only for a video that has started, is not playing and is not finished. Before the first
     * start, both this and isVideoPlaying return false.
     */
    public fun isVideoPaused(): Boolean {
        return !store.state.buzzVideoState.videoState.isPlaying &&
                store.state.buzzVideoState.videoState.isStarted &&
                !store.state.buzzVideoState.videoState.isFinished
    }

    public fun isVideoPlaying(): Boolean {
        return store.state.buzzVideoState.videoState.isPlaying &&
                store.state.buzzVideoState.videoState.isStarted &&
                !store.state.buzzVideoState.videoState.isFinished
    }

    public fun landingToFullscreenVideo() {
        store.dispatch(ScreenAction.ClickFullscreenBtn)
    }

    /**
     * Left empty: this view's own subscription reacts to no state, and the components handle
     * rendering through their own registrations.
     */
    override fun newState(state: BuzzVideoAppState) {
    }

    /**
     * Subscribes and registers the components before loadVideo dispatches, so they observe the
     * loading actions.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BuzzLog.d(TAG, "onAttachedToWindow() called.")

        store.subscribe(this)
        components.forEach {
            it.registerStore()
        }
        loadVideo()
        store.dispatch(CallingStateAction.StartCallingStateChecker)
    }

    /**
     * Stops the checker and releases the video before unsubscribing, the reverse of the order used
     * on attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BuzzLog.d(TAG, "onDetachedFromWindow() called.")

        store.dispatch(CallingStateAction.StopCallingStateChecker)
        releaseVideo()
        store.unsubscribe(this)
        components.forEach {
            it.releaseStore()
        }
    }

    /**
     * Called when landing ends. It points the output back at this TextureView, marks the view
     * visible and dispatches AutoPlay without consulting autoPlayChecker.
     */
    override fun onLandingFinish() {
        store.dispatch(VideoAction.SetVideoView(textureView))
        store.dispatch(UpdateVisibilityAction(true))
        store.dispatch(VideoAction.AutoPlay)
    }

    override fun onLandingRequested() {
    }

    /**
     * Hands the whole Dagger graph to the landing activity under viewKey, so the activity works
     * with the same injected objects.
     */
    override fun onLandingStart() {
        LandingManager.startLandingActivity(context, viewKey, LandingData(buzzVideoComponent))
    }

    /**
     * While landed, the overlay screen owns playback, so the pause is skipped.
     */
    public fun pauseVideoIfNotLanded() {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(VideoAction.Pause)
        }
    }

    override fun providesVideoEventListener(): VideoEventListener? {
        return videoEventListener
    }

    override fun providesVideoRewardEventListener(): VideoRewardEventListener? {
        return videoRewardEventListener
    }

    /**
     * Stops playback, replaces the whole BuzzVideoState, then reloads the tag and volume taken
     * from updatedState. Unlike loadVideo, it dispatches neither Init nor SetVideoView.
     */
    public fun resetByState(updatedState: BuzzVideoState) {
        store.dispatch(VideoAction.Stop)
        store.dispatch(StateAction.UpdateBuzzVideoState(updatedState))
        store.dispatch(VideoAction.LoadFromTag(updatedState.campaignState.vastTag))
        store.dispatch(VideoAction.SetVolume(updatedState.videoState.volume))
    }

    public fun updateAutoPlayEnabled(enabled: Boolean) {
        store.dispatch(ConfigAction.SetAutoPlayEnabled(enabled))
    }

    /**
     * Each value is dispatched as its own action, in this order.
     */
    public fun updateCampaign(
        id: Long,
        participated: Boolean,
        clickBeacons: Collection<String>,
        extra: Map<String, String>,
        payload: String,
        volume: Float,
        isFinished: Boolean
    ) {
        store.dispatch(CampaignAction.SetId(id))
        store.dispatch(CampaignAction.SetIsParticipated(isParticipated = participated))
        store.dispatch(CampaignAction.SetClickBeacons(clickBeacons = clickBeacons))
        store.dispatch(CampaignAction.SetExtra(extra))
        store.dispatch(CampaignAction.SetPayload(payload))
        store.dispatch(VideoAction.SetVolume(volume))
        // Only a true value dispatches Finish; false leaves the existing finished flag as it is.
        if (isFinished) {
            store.dispatch(VideoAction.Finish)
        }
    }

    public fun updateVideoUiConfig(videoUiConfig: VideoUiConfig) {
        store.dispatch(UiResourceAction.SetVideoUiConfig(videoUiConfig))
    }

    /**
     * Like the pause, visibility changes are ignored while landed; onLandingFinish sets visible to
     * true itself.
     */
    public fun updateVisibilityIfNotLanded(visible: Boolean) {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(UpdateVisibilityAction(visible))
        }
    }

    companion object {
        /**
         * Log tag used by the attach and detach messages.
         */
        const val TAG = "BuzzVideoView"
    }
}
