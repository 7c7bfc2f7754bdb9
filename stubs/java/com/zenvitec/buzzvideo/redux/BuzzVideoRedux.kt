// Stand-in for the video module's state, actions and reducer (part of the SDK not shipped in this
// tree). Playing needs a loaded VAST tag and an unfinished video; landing marks the video as shown
// on the full-screen landing screen until that screen closes.
package com.zenvitec.buzzvideo.redux

import android.view.TextureView
import com.zenvitec.buzzad.benefit.core.models.AutoplayType
import com.zenvitec.buzzvideo.model.VideoUiConfig

data class BuzzVideoAppState(val buzzVideoState: BuzzVideoState)

data class BuzzVideoState @JvmOverloads constructor(
    val campaignState: CampaignState = CampaignState(),
    val videoState: VideoState = VideoState(),
    val configState: ConfigState = ConfigState(),
    val landingState: LandingState = LandingState(),
    val videoUiConfig: VideoUiConfig? = null,
    val visible: Boolean = false,
)

data class CampaignState @JvmOverloads constructor(
    val id: Long = 0,
    val vastTag: String? = null,
    val isParticipated: Boolean = false,
    val clickBeacons: Collection<String> = emptyList(),
    val extra: Map<String, String> = emptyMap(),
    val payload: String? = null,
)

data class VideoState @JvmOverloads constructor(
    val volume: Float = 0f,
    val isStarted: Boolean = false,
    val isPlaying: Boolean = false,
    val isFinished: Boolean = false,
)

data class ConfigState @JvmOverloads constructor(
    val autoPlayType: AutoplayType = AutoplayType.ON_WIFI,
    val autoPlayEnabled: Boolean = true,
)

data class LandingState(val isLandedToVideoOverlay: Boolean = false)

sealed class VideoAction : Action {
    object Init : VideoAction()
    data class LoadFromTag(val vastTag: String?) : VideoAction()
    data class SetVolume(val volume: Float) : VideoAction()
    class SetVideoView(val textureView: TextureView) : VideoAction()
    object AutoPlay : VideoAction()
    object Play : VideoAction()
    object Pause : VideoAction()
    object Stop : VideoAction()
    object Finish : VideoAction()
    object Release : VideoAction()
}

sealed class CampaignAction : Action {
    data class SetId(val id: Long) : CampaignAction()
    data class SetIsParticipated(val isParticipated: Boolean) : CampaignAction()
    data class SetClickBeacons(val clickBeacons: Collection<String>) : CampaignAction()
    data class SetExtra(val extra: Map<String, String>) : CampaignAction()
    data class SetPayload(val payload: String) : CampaignAction()
}

sealed class ConfigAction : Action {
    data class SetAutoPlayEnabled(val enabled: Boolean) : ConfigAction()
}

sealed class ScreenAction : Action {
    object ClickFullscreenBtn : ScreenAction()
    object LandingStarted : ScreenAction()
    object LandingFinished : ScreenAction()
}

sealed class StateAction : Action {
    data class UpdateBuzzVideoState(val buzzVideoState: BuzzVideoState) : StateAction()
}

sealed class UiResourceAction : Action {
    data class SetVideoUiConfig(val videoUiConfig: VideoUiConfig) : UiResourceAction()
}

data class UpdateVisibilityAction(val visible: Boolean) : Action

/** Phone calls pausing the video: the stand-in watches no calls. */
sealed class CallingStateAction : Action {
    object StartCallingStateChecker : CallingStateAction()
    object StopCallingStateChecker : CallingStateAction()
}

fun reduceBuzzVideoAppState(app: BuzzVideoAppState, action: Action): BuzzVideoAppState {
    val s = app.buzzVideoState
    val video = s.videoState
    val next = when (action) {
        is VideoAction.LoadFromTag -> s.copy(campaignState = s.campaignState.copy(vastTag = action.vastTag))
        is VideoAction.SetVolume -> s.copy(videoState = video.copy(volume = action.volume))
        VideoAction.AutoPlay, VideoAction.Play ->
            if (s.campaignState.vastTag == null || video.isFinished) s
            else s.copy(videoState = video.copy(isStarted = true, isPlaying = true))
        VideoAction.Pause, VideoAction.Release -> s.copy(videoState = video.copy(isPlaying = false))
        VideoAction.Stop -> s.copy(videoState = video.copy(isStarted = false, isPlaying = false))
        VideoAction.Finish -> s.copy(videoState = video.copy(isPlaying = false, isFinished = true))
        is CampaignAction.SetId -> s.copy(campaignState = s.campaignState.copy(id = action.id))
        is CampaignAction.SetIsParticipated -> s.copy(campaignState = s.campaignState.copy(isParticipated = action.isParticipated))
        is CampaignAction.SetClickBeacons -> s.copy(campaignState = s.campaignState.copy(clickBeacons = action.clickBeacons))
        is CampaignAction.SetExtra -> s.copy(campaignState = s.campaignState.copy(extra = action.extra))
        is CampaignAction.SetPayload -> s.copy(campaignState = s.campaignState.copy(payload = action.payload))
        is ConfigAction.SetAutoPlayEnabled -> s.copy(configState = s.configState.copy(autoPlayEnabled = action.enabled))
        ScreenAction.LandingStarted -> s.copy(landingState = LandingState(true))
        ScreenAction.LandingFinished -> s.copy(landingState = LandingState(false))
        is StateAction.UpdateBuzzVideoState -> action.buzzVideoState
        is UiResourceAction.SetVideoUiConfig -> s.copy(videoUiConfig = action.videoUiConfig)
        // A video out of sight doesn't play on.
        is UpdateVisibilityAction -> s.copy(visible = action.visible, videoState = video.copy(isPlaying = video.isPlaying && action.visible))
        else -> s
    }
    return if (next === s) app else BuzzVideoAppState(next)
}
