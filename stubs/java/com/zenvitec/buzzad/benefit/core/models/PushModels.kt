// Stand-ins for the ad SDK's push models (part of the SDK not shipped in this tree): the Gson model
// of the push config server's answer, {"configs":[{"title","description","schedule_hour_minute"[,"icon"]}]},
// and the importance of the SDK's notifications.
package com.zenvitec.buzzad.benefit.core.models

import android.app.NotificationManager
import com.google.gson.annotations.SerializedName

class PushRemoteConfig(@SerializedName("configs") val configs: List<PushRemoteConfigEntry>? = null) {
    /** The entry scheduled for the hour (0-23), if any. */
    fun getPushRemoteConfigEntity(hour: Int): PushRemoteConfigEntry? = configs?.firstOrNull { it.hour == hour }
}

class PushRemoteConfigEntry(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("schedule_hour_minute") val scheduleHourMinute: String? = null,
    @SerializedName("icon") val icon: String? = null,
) {
    /** The hour of the "HH:mm" schedule; -1 when it doesn't parse. */
    val hour: Int
        get() = scheduleHourMinute?.substringBefore(':')?.trim()?.toIntOrNull() ?: -1
}

class Notification {
    enum class Importance(val level: Int) {
        LOW(NotificationManager.IMPORTANCE_LOW),
        DEFAULT(NotificationManager.IMPORTANCE_DEFAULT),
        HIGH(NotificationManager.IMPORTANCE_HIGH),
    }
}
