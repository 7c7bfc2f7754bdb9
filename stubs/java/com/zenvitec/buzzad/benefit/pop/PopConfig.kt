// Stand-in for the pop module's unit config (a module the app doesn't integrate; see BuildConfig):
// present for compiling only.
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

class PopConfig(private val feedUnitId: String) : UnitConfig {
    override fun getUnitId(): String = feedUnitId

    fun buildFeedConfig(context: Context): FeedConfig = FeedConfig(feedUnitId)

    companion object {
        @JvmStatic
        fun defaultPopConfig(context: Context, feedUnitId: String): UnitConfig? = null
    }
}
