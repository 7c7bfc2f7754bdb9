// Stand-in for the ad SDK's launch-activity watcher (part of the SDK not shipped in this tree):
// whether the app's launcher activity is resumed, and each launcher activity as it resumes.
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import io.reactivex.subjects.PublishSubject

class LaunchActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
    val publishSubject: PublishSubject<Context> = PublishSubject.create()
    private var resumed = false

    fun isResumed(): Boolean = resumed

    private fun isLaunchActivity(activity: Activity): Boolean =
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.component?.className ==
            activity.componentName.className

    override fun onActivityResumed(activity: Activity) {
        if (!isLaunchActivity(activity)) return
        resumed = true
        publishSubject.onNext(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (isLaunchActivity(activity)) resumed = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
