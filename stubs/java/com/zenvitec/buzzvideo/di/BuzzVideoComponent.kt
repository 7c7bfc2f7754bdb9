// Stand-ins for the video module's component (part of the SDK not shipped in this tree), wired by
// hand: one store per video view over the stand-in player, whose effects drive the player and the
// landing (a tap on full screen starts the landing; its end hands the video back).
package com.zenvitec.buzzvideo.di

import android.content.Context
import com.zenvitec.buzzvideo.BuzzVideoView
import com.zenvitec.buzzvideo.CustomOverlayProvider
import com.zenvitec.buzzvideo.VideoClickChecker
import com.zenvitec.buzzvideo.VideoEventListenerWrapper
import com.zenvitec.buzzvideo.VideoRewardEventListenerWrapper
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.redux.reduceBuzzVideoAppState
import com.zenvitec.buzzvideo.util.AutoPlayChecker

interface BuzzVideoComponent {
    val store: Store<BuzzVideoAppState>

    fun inject(buzzVideoView: BuzzVideoView)

    interface Factory {
        fun create(
            appContext: Context,
            initialBuzzVideoAppState: BuzzVideoAppState,
            requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
            requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
            requestEventUrlsUsecase: RequestEventUrlsUsecase,
            landingBrowserUsecase: LandingBrowserUsecase,
            customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?,
            videoClickChecker: VideoClickChecker,
            videoAuthManager: VideoAuthManager,
            videoLandingCaller: VideoLandingCaller<BuzzVideoAppState>,
            adViewProvider: ExoVideoPlayer.AdViewProvider,
            videoEventListenerProvider: VideoEventListenerWrapper,
            videoRewardEventListenerProvider: VideoRewardEventListenerWrapper,
        ): BuzzVideoComponent
    }
}

class DaggerBuzzVideoComponent private constructor(
    initialState: BuzzVideoAppState,
    private val landingCaller: VideoLandingCaller<BuzzVideoAppState>,
    adViewProvider: ExoVideoPlayer.AdViewProvider,
) : BuzzVideoComponent {
    private val player: VideoPlayer = ExoVideoPlayer(adViewProvider)
    override val store = Store(initialState, ::reduceBuzzVideoAppState, ::runEffects)

    private fun runEffects(store: Store<BuzzVideoAppState>, action: Action) {
        when (action) {
            is VideoAction.LoadFromTag -> player.load(action.vastTag)
            is VideoAction.SetVolume -> player.setVolume(action.volume)
            is VideoAction.SetVideoView -> player.setVideoView(action.textureView)
            VideoAction.Release -> player.release()
            ScreenAction.ClickFullscreenBtn -> if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
                landingCaller.onLandingRequested()
                store.dispatch(ScreenAction.LandingStarted)
                landingCaller.onLandingStart()
            }
            ScreenAction.LandingFinished -> landingCaller.onLandingFinish()
            else -> {}
        }
        player.setPlaying(store.state.buzzVideoState.videoState.isPlaying)
    }

    override fun inject(buzzVideoView: BuzzVideoView) {
        buzzVideoView.player = player
        buzzVideoView.store = store
        buzzVideoView.autoPlayChecker = AutoPlayChecker()
    }

    companion object {
        @JvmStatic
        fun factory(): BuzzVideoComponent.Factory = object : BuzzVideoComponent.Factory {
            // Only the initial state, the landing caller and the ad view provider are kept here.
            // The use cases, checkers, listeners, overlay provider and auth manager are dropped. A
            // Dagger component factory's create instead takes each argument into the component
            // graph.
            override fun create(
                appContext: Context,
                initialBuzzVideoAppState: BuzzVideoAppState,
                requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
                requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
                requestEventUrlsUsecase: RequestEventUrlsUsecase,
                landingBrowserUsecase: LandingBrowserUsecase,
                customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?,
                videoClickChecker: VideoClickChecker,
                videoAuthManager: VideoAuthManager,
                videoLandingCaller: VideoLandingCaller<BuzzVideoAppState>,
                adViewProvider: ExoVideoPlayer.AdViewProvider,
                videoEventListenerProvider: VideoEventListenerWrapper,
                videoRewardEventListenerProvider: VideoRewardEventListenerWrapper,
            ) = DaggerBuzzVideoComponent(initialBuzzVideoAppState, videoLandingCaller, adViewProvider)
        }
    }
}
