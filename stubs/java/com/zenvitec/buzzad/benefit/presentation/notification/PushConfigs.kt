// Stand-ins for the ad SDK's push configs (part of the SDK not shipped in this tree), which the app
// makes: the registration dialogs' look, the reward notification, and the periodic notification
// (the app's NotificationWorker gives it).
package com.zenvitec.buzzad.benefit.presentation.notification

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.core.models.Notification
import java.io.Serializable

class PushDialogConfig @JvmOverloads constructor(
    @DrawableRes val imageRegisterLogo: Int = NO_LOGO,
    @DrawableRes val imageUnregisterLogo: Int = NO_LOGO,
    /** Null: the theme's primary colour. */
    @ColorRes val colorConfirm: Int? = null,
    @ColorRes val colorCancel: Int? = null,
) {
    companion object {
        const val NO_LOGO = 0
    }
}

class RewardNotificationConfig @JvmOverloads constructor(
    val notificationId: Int,
    @DrawableRes val iconResourceId: Int,
    val importance: Notification.Importance = Notification.Importance.DEFAULT,
) : Serializable

class NotificationConfig(val notificationId: Int, val feedUnitId: String)
