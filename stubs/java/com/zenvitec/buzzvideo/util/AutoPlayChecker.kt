// Stand-in for the video module's autoplay rule (part of the SDK not shipped in this tree): a
// visible, unfinished video with autoplay on plays by itself always, on Wi-Fi only, or never, as
// the user's autoplay setting says.
package com.zenvitec.buzzvideo.util

import android.content.Context
import android.net.ConnectivityManager
import com.zenvitec.buzzad.benefit.core.models.AutoplayType

class AutoPlayChecker {
    @Suppress("UNUSED_PARAMETER")
    fun isAutoPlayAvailable(
        context: Context,
        autoPlayEnabled: Boolean,
        autoPlayType: AutoplayType,
        participated: Boolean,
        finished: Boolean,
        visible: Boolean,
    ): Boolean {
        if (!autoPlayEnabled || finished || !visible) return false
        return when (autoPlayType) {
            AutoplayType.ENABLED -> true
            AutoplayType.ON_WIFI -> isOnWifi(context)
            AutoplayType.DISABLED -> false
        }
    }

    @Suppress("DEPRECATION")
    private fun isOnWifi(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            ?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } ?: false
}
