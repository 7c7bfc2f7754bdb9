// Stand-in for the video module's VAST player (part of the SDK not shipped in this tree). The video
// ad server and its media can't be had: the player keeps what it is told (tag, volume, surface,
// playing) and draws nothing.
package com.zenvitec.buzzvideo.player.exo

import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzvideo.player.VideoPlayer

class ExoVideoPlayer(private val adViewProvider: AdViewProvider) : VideoPlayer {
    /** Where the ad's own views (skip, ad info) would go. */
    interface AdViewProvider {
        fun getAdViewGroup(): ViewGroup
        fun getAdOverlayViews(): Array<View>
    }

    private var vastTag: String? = null
    private var volume = 0f
    private var textureView: TextureView? = null
    private var playing = false

    override fun load(vastTag: String?) {
        this.vastTag = vastTag
    }

    override fun setVolume(volume: Float) {
        this.volume = volume
    }

    override fun setVideoView(textureView: TextureView?) {
        this.textureView = textureView
    }

    override fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    override fun release() {
        playing = false
        textureView = null
    }
}
