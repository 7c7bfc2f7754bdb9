// Stand-in for the ad SDK's platform helpers (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.utils

import android.app.ActivityManager
import android.content.Context

object PlatformUtils {
    /** Whether a service of this app with the class name runs. */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, className: String): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)
            .any { it.service.packageName == context.packageName && it.service.className == className }
}
