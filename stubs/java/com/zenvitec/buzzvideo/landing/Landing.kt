// Stand-ins for the video module's full-screen landing (part of the SDK not shipped in this tree):
// the landing screen takes the video view's store, shows the video on its own surface, and gives
// it back when it closes.
package com.zenvitec.buzzvideo.landing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.TextureView
import com.zenvitec.buzzvideo.di.BuzzVideoComponent
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.VideoAction

interface VideoLandingCaller<T> {
    fun onLandingRequested()
    fun onLandingStart()
    fun onLandingFinish()
}

class LandingData(val buzzVideoComponent: BuzzVideoComponent)

object LandingManager {
    private const val EXTRA_KEY = "com.zenvitec.buzzvideo.landing.EXTRA_KEY"
    private val landings = mutableMapOf<Int, LandingData>()

    fun startLandingActivity(context: Context, key: Int, landingData: LandingData) {
        landings[key] = landingData
        val intent = Intent(context, VideoLandingActivity::class.java).putExtra(EXTRA_KEY, key)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    internal fun landingOf(intent: Intent): LandingData? = landings[intent.getIntExtra(EXTRA_KEY, 0)]

    internal fun finish(intent: Intent) = landings.remove(intent.getIntExtra(EXTRA_KEY, 0))
}

class VideoLandingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = LandingManager.landingOf(intent)?.buzzVideoComponent?.store ?: return finish()
        val surface = TextureView(this)
        setContentView(surface)
        store.dispatch(VideoAction.SetVideoView(surface))
        store.dispatch(VideoAction.Play)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) LandingManager.finish(intent)?.buzzVideoComponent?.store?.dispatch(ScreenAction.LandingFinished)
    }
}
