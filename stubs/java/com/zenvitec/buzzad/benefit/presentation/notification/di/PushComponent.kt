// Stand-ins for the ad SDK's push component (part of the SDK not shipped in this tree), wired by
// hand with the checked-in injectors: one launch-activity observer per component, shared by
// BuzzAdPush (which registers it) and PushNotificationReceiver (which reads it).
package com.zenvitec.buzzad.benefit.presentation.notification.di

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.notification.LaunchActivityLifecycleObserver
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver_MembersInjector
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

interface PushComponent {
    fun inject(buzzAdPush: BuzzAdPush)
    fun inject(pushNotificationReceiver: PushNotificationReceiver)
}

interface PushComponentProvider {
    fun getPushComponent(): PushComponent
}

class DaggerPushComponent(context: Context, appId: String, privacyPolicyManager: PrivacyPolicyManager) : PushComponent {
    private val observer = LaunchActivityLifecycleObserver()
    private val pushInjector =
        BuzzAdPush_MembersInjector.create({ appId }, { context }, { privacyPolicyManager }, { observer })
    private val receiverInjector = PushNotificationReceiver_MembersInjector.create { observer }

    override fun inject(buzzAdPush: BuzzAdPush) = pushInjector.injectMembers(buzzAdPush)

    override fun inject(pushNotificationReceiver: PushNotificationReceiver) =
        receiverInjector.injectMembers(pushNotificationReceiver)
}
