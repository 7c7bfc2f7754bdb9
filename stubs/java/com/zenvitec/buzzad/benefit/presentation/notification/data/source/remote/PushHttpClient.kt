// Stand-ins for the ad SDK's push config request (part of the SDK not shipped in this tree). The
// push config server can't be had: the stand-in server (StandInServer) answers.
package com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote

import android.content.Context
import android.os.Build
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface PushHttpClient {
    @GET("notiplus/configs")
    fun fetchConfig(@QueryMap params: Map<String, String>): Call<PushRemoteConfig?>
}

class PushParams(private val context: Context, private val appId: String, private val userProfile: UserProfile) {
    fun toMap(): Map<String, String> = listOfNotNull(
        "app_id" to appId,
        userProfile.userId?.let { "user_id" to it },
        userProfile.adId?.let { "ifa" to it },
        "os_version" to Build.VERSION.SDK_INT.toString(),
        "locale" to context.resources.configuration.locale.toString(),
    ).toMap()
}
