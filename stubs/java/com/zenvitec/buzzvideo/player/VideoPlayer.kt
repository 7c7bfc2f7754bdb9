// Stand-in for the video module's player contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzvideo.player

import android.view.TextureView

interface VideoPlayer {
    fun load(vastTag: String?)
    fun setVolume(volume: Float)
    fun setVideoView(textureView: TextureView?)
    fun setPlaying(playing: Boolean)
    fun release()
}
