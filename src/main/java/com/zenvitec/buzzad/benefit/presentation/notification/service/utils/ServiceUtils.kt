/*
 * Reports whether a lock-screen service or the Pop control service is running for the calling app.
 * The lock-screen check lists running services, keeps those in this app's package, and walks each
 * one's class hierarchy looking for the locker service class. The Pop check first confirms that
 * the Pop classes load, then asks BuzzAdPop. Any error along either path gives false.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service.utils

import android.app.ActivityManager
import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuildConfig
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.lib.BuzzLog

object ServiceUtils {
    private const val logTag: String = "ServiceUtils"

    /**
     * Loading both classes by name tests at runtime whether the Pop module is present. Any load or
     * linkage failure is caught and means not integrated.
     */
    private fun isPopIntegrated(): Boolean = try {
        val classNameOfCodeGeneratedByPop: String = BuildConfig::class.java.name
        val classNameOfPopServiceClass: String = BuzzAdPop::class.java.name
        Class.forName(classNameOfCodeGeneratedByPop)
        Class.forName(classNameOfPopServiceClass)
        true
    } catch (e: Throwable) {
        BuzzLog.d(logTag, "Pop is not integrated.")
        false
    }

    private fun isLockerServiceClass(className: String): Boolean {
        try {
            // Climbs superclasses until the locker class name matches, or returns false once
            // Object's null superclass is reached. A class that cannot be loaded is logged and
            // counts as not a locker.
            var currentClass: Class<*> = Class.forName(className)
            do {
                if (currentClass.name == "com.zenvitec.locker.BuzzLockerService") return true
                currentClass = currentClass.superclass ?: return false
            } while (true)
        } catch (e: Throwable) {
            BuzzLog.d(logTag, e)
        }
        return false
    }

    @Suppress("DEPRECATION")
    fun isLockScreenServiceRunning(context: Context): Boolean {
        val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE puts no cap on how many services are listed.
        val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)
            .filter { it.service.packageName == context.packageName }
        return runningServices.any { isLockerServiceClass(it.service.className) }
    }

    fun isPopServiceRunning(context: Context): Boolean {
        return try {
            // The && short-circuit means BuzzAdPop is only called after its classes are known to
            // load.
            isPopIntegrated() && BuzzAdPop.isPopControlServiceRunning(context)
        } catch (e: Throwable) {
            BuzzLog.w(logTag, e)
            false
        }
    }
}
