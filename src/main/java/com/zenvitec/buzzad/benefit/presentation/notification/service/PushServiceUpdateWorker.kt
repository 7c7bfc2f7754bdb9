/*
 * Periodic background job that rebuilds the use case for the service class named in its input
 * data. It then starts or stops that service depending on whether the pop or lock-screen services
 * are running.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenvitec.lib.BuzzLog

class PushServiceUpdateWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private fun createUseCase(): PushServiceUseCase {
        return PushServiceUseCase(getServiceClass())
    }

    /**
     * A missing, unknown or unloadable class name is logged and falls back to DefaultPushService,
     * so the work still runs.
     */
    private fun getServiceClass(): Class<out PushService> {
        return try {
            Class.forName(
                inputData.getString(KEY_PUSH_SERVICE_CLASS_NAME)
                    ?: throw NullPointerException()
            ) as Class<out PushService>
        } catch (t: Throwable) {
            BuzzLog.d(PushServiceUpdateWorker::class.java.simpleName, t)
            DefaultPushService::class.java
        }
    }

    override fun doWork(): Result {
        val useCase = createUseCase()

        if (useCase.isServiceStartNeeded(applicationContext)) {
            useCase.startService(applicationContext)
        } else if (useCase.isServiceStopNeeded(applicationContext)) {
            useCase.stopService(applicationContext)
        }
        // Success is reported in every branch, so the periodic schedule keeps running.
        return Result.success()
    }

    companion object {
        const val KEY_PUSH_SERVICE_CLASS_NAME =
            "com.zenvitec.buzzad.benefit.presentation.notification.service.PushServiceUpdateWorker.KEY_PUSH_SERVICE_CLASS_NAME"
    }
}
