// Stand-in for the ad SDK's request parameter builder (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.network

import android.content.Context
import android.os.Build
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import java.util.Locale
import java.util.TimeZone

class ParamsBuilder(private val context: Context) {
    enum class Key(val param: String) {
        Anonymous("anonymous"), OsVersion("os_version"), UserAgent("user_agent"), AppId("app_id"),
        UnitId("unit_id"), SdkVersion("sdk_version"), AppVersionCode("app_version_code"),
        AppVersionName("app_version_name"), Locale("locale"), TimeZone("timezone"),
        DeviceName("device_name"), PlaceType("place_type"), Types("types"), Size("size"),
    }

    private val params = LinkedHashMap<String, String?>()

    fun add(key: Key, value: String?) = apply { params[key.param] = value }

    /** The device's own value for the key. */
    fun add(key: Key) = add(key, when (key) {
        Key.OsVersion -> Build.VERSION.RELEASE
        Key.UserAgent -> System.getProperty("http.agent")
        Key.SdkVersion -> "2.29.1"
        Key.AppVersionCode -> packageInfo()?.versionCode?.toString()
        Key.AppVersionName -> packageInfo()?.versionName
        Key.Locale -> Locale.getDefault().toString()
        Key.TimeZone -> TimeZone.getDefault().id
        Key.DeviceName -> Build.MODEL
        else -> null
    })

    fun categories(categories: String?) = apply { params["categories"] = categories }

    fun userProfile(profile: UserProfile?) = apply {
        params["user_id"] = profile?.userId
        params["gender"] = profile?.gender
        params["birth_year"] = profile?.birthYear?.takeIf { it > 0 }?.toString()
        params["ifa"] = profile?.adId
    }

    fun queryKey(queryKey: String?) = apply { params["query_key"] = queryKey }

    /** Drops the empty values. */
    fun compact() = apply { params.values.removeAll { it.isNullOrEmpty() } }

    fun build(): Map<String, String> = params.mapValues { it.value ?: "" }

    @Suppress("DEPRECATION")
    private fun packageInfo() = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
}
