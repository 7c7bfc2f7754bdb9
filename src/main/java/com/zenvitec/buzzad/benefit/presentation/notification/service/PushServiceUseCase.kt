/*
 * Controls one push service class by checking whether it should run alongside the pop and
 * lock-screen services, then starting it in the foreground or stopping it. It also schedules or
 * cancels a periodic worker that repeats this check. The class name travels to the worker as input
 * data, and every instance shares one unique work name, so only one such schedule exists at a
 * time.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.zenvitec.buzzad.benefit.core.utils.PlatformUtils
import com.zenvitec.buzzad.benefit.presentation.notification.service.utils.ServiceUtils
import com.zenvitec.lib.BuzzLog
import java.util.concurrent.TimeUnit

class PushServiceUseCase(
    private val pushServiceClass: Class<out PushService>
) {
    private fun createServiceIntent(context: Context): Intent {
        return Intent(context, pushServiceClass)
    }

    private fun createWorkRequest(): PeriodicWorkRequest {
        val inputData = Data.Builder()
            .putString(PushServiceUpdateWorker.KEY_PUSH_SERVICE_CLASS_NAME, pushServiceClass.name)
            .build()
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
        return PeriodicWorkRequest.Builder(
            PushServiceUpdateWorker::class.java,
            15,
            TimeUnit.MINUTES
        )
            .setInputData(inputData)
            .build()
    }

    fun cancelServiceUpdateWork(context: Context) {
        BuzzLog.d(logTag, "Cancelling Push service update work")
        WorkManager.getInstance(context).cancelUniqueWork(workName)
    }

    fun enqueueServiceUpdateWork(context: Context) {
        BuzzLog.d(logTag, "Enqueueing Push service update work")
        // REPLACE cancels any existing schedule under this name, so the most recently enqueued
        // service class wins.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.REPLACE, createWorkRequest())
    }

    fun isServiceRunning(context: Context): Boolean {
        return PlatformUtils.isServiceRunning(context, pushServiceClass.name)
    }

    /**
     * This starts the service only when none of the three services is running. For example, with
     * the service stopped and the pop service running, both this check and the stop check return
     * false, so nothing changes.
     */
    fun isServiceStartNeeded(context: Context): Boolean {
        return !isServiceRunning(context) &&
            !ServiceUtils.isPopServiceRunning(context) &&
            !ServiceUtils.isLockScreenServiceRunning(context)
    }

    /**
     * The stop and start checks never both hold. With the service and the lock screen both
     * running, the service is stopped; with only the service running, it is left alone.
     */
    fun isServiceStopNeeded(context: Context): Boolean {
        return isServiceRunning(context) && (
            ServiceUtils.isPopServiceRunning(context) ||
                ServiceUtils.isLockScreenServiceRunning(context)
            )
    }

    fun startService(context: Context) {
        ContextCompat.startForegroundService(context, createServiceIntent(context))
    }

    fun stopService(context: Context) {
        context.stopService(createServiceIntent(context))
    }

    companion object {
        private val logTag = PushServiceUseCase::class.java.simpleName
        private val workName = PushServiceUseCase::class.java.name
    }
}
