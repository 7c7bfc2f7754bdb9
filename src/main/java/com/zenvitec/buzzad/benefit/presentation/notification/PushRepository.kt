/*
 * Keeps push-notification scheduling state in a DataStore and decides when to fetch the remote
 * schedule, when to show a notification and when to clear one. fetchPushHoursOption requests the
 * remote config asynchronously. On a usable answer it caches that config as JSON and derives the
 * hour-options string from it; otherwise it stores a built-in schedule the same way. Both paths
 * stamp the last-fetched time, which needToFetch compares with a 24-hour interval. needToNotify
 * matches the current hour against the user's chosen hours, and it relies on setLastNotifiedAt
 * being called after a notification so the same hour is not notified twice.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote.PushHttpClient
import com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote.PushParams
import com.zenvitec.buzzad.benefit.presentation.notification.domain.Injection
import com.zenvitec.lib.BuzzLog
import com.google.gson.Gson
import java.util.Calendar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushRepository(
    private val dataStore: DataStore,
    private val pushHourParser: PushHourParser,
) {
    val TAG: String = "PushRepository"
    /**
     * Read once when the repository is constructed, so BuzzAdBenefitBase's core must already be
     * available at that point.
     */
    val appId: String = BuzzAdBenefitBase.getInstance().core.appId
    val authManager: AuthManager = BuzzAdBenefitBase.getInstance().core.authManager
    private val pushHttpClient = Injection.getRetrofit().create(PushHttpClient::class.java)

    /**
     * Returns the same client instance that fetchPushHoursOption uses.
     */
    val retrofit: PushHttpClient
        get() = pushHttpClient

    /**
     * Formatted string of the hours the user chose, written by setPushHours; empty when nothing is
     * stored.
     */
    val pushHours: String
        get() = dataStore.get(KEY_NOTI_PLUS_HOURS, String::class.java) ?: ""
    /**
     * Parsed on every read from the options string written by cacheRemoteConfig or by the built-in
     * fallback.
     */
    val pushHoursOption: List<Int>
        get() = pushHourParser.convertFormattedStringToHours(getHoursOptionText())
    /**
     * Deserialized with a fresh Gson on every read; null when no config has been stored yet.
     */
    val pushRemoteConfig: PushRemoteConfig?
        get() {
            val gson = Gson()
            val configJson = dataStore.get(KEY_NOTI_PLUS_REMOTE_CONFIG, String::class.java)
            return if (configJson != null) gson.fromJson(configJson, PushRemoteConfig::class.java) else null
        }
    /**
     * Defaults to false when the key has never been written.
     */
    var isPushEnabled: Boolean
        get() = dataStore.get(KEY_NOTI_PLUS_ENABLED, Boolean::class.javaPrimitiveType) ?: false
        set(isEnable) {
            dataStore.set(KEY_NOTI_PLUS_ENABLED, isEnable)
        }
    /**
     * needToFetch treats a null result here as never fetched.
     */
    private fun getLastFetchedAt(): Long? {
        return dataStore.get(PREF_KEY_LAST_FETCHED_AT, Long::class.javaPrimitiveType)
    }

    private fun setLastFetchedAt(lastFetchedAt: Long) {
        dataStore.set(PREF_KEY_LAST_FETCHED_AT, lastFetchedAt)
    }

    /**
     * Exactly one listener method is called per request. Success needs an HTTP success code, a
     * non-null body and a non-empty configs list. A non-2xx code, an empty body, an empty list or
     * a network failure all fall through to the built-in schedule and onFetchFail.
     */
    fun fetchPushHoursOption(context: Context, onFetchResultListener: OnFetchResultListener) {
        BuzzLog.d(TAG, "BuzzAdPush fetchPushHoursOption")
        val userProfile = authManager.userProfile
        val params = PushParams(context, appId, userProfile)
        pushHttpClient.fetchConfig(params.toMap()).enqueue(object : Callback<PushRemoteConfig?> {
            override fun onResponse(call: Call<PushRemoteConfig?>, response: Response<PushRemoteConfig?>) {
                if (response.isSuccessful) {
                    val pushRemoteConfig = response.body()
                    BuzzLog.d(TAG, "BuzzAdPush pushRemoteConfig = $pushRemoteConfig")
                    if (pushRemoteConfig?.configs != null && pushRemoteConfig.configs!!.isNotEmpty()) {
                        cacheRemoteConfig(pushRemoteConfig)
                        onFetchResultListener.onFetchSuccess()
                        return
                    }
                }
                BuzzLog.e(TAG, "Fetch notifications empty response")
                setDefaultPushRemoteConfig()
                onFetchResultListener.onFetchFail()
            }

            override fun onFailure(call: Call<PushRemoteConfig?>, t: Throwable) {
                BuzzLog.e(TAG, "Failed to fetch notifications.", t)
                setDefaultPushRemoteConfig()
                onFetchResultListener.onFetchFail()
            }
        })

    }


    /**
     * The config goes from Gson to a JSON string, then to a JSONObject, then into the store as a
     * string, and is read back through the pushRemoteConfig getter. Each config's hour is appended
     * with a trailing space and the result is trimmed, so three configs give three space-separated
     * hours.
     */
    private fun cacheRemoteConfig(pushRemoteConfig: PushRemoteConfig) {
        val gson = Gson()
        val jsonString = gson.toJson(pushRemoteConfig)
        setPushRemoteConfig(JSONObject(jsonString))

        // The hour list is built from the config as read back from the store
        val hourListString = StringBuilder("")
        val storedConfig = this.pushRemoteConfig
        if (storedConfig != null && storedConfig.configs != null) {
            for (config in storedConfig.configs!!) {
                hourListString.append(config.hour).append(" ")
            }
        }
        setPushHoursOption(hourListString.trim().toString())
    }

    /**
     * When nothing has been notified, -1 is stored, so the difference is now plus one and this
     * returns true. Example: notified at 10:00:00 and checked at 11:00:01 gives 3,601,000 >
     * 3,600,000, so true.
     */
    fun needToClearNotification(): Boolean {
        return System.currentTimeMillis() - getLastNotifiedAt() > CLEAR_NOTIFICATION_INTERVAL_MILLIS
    }

    /**
     * Example: fetched at T and checked at T + 86,400,001 with options stored gives true; checked
     * at T + 3,600,000 gives false.
     */
    fun needToFetch(): Boolean {
        val lastFetchedAt = getLastFetchedAt()
        // Never fetched: always fetch; otherwise only once the interval has passed and hour options exist
        val needToFetch = lastFetchedAt == null || (lastFetchedAt + FETCH_INTERVAL_MILLIS < System.currentTimeMillis() && pushHoursOption.isNotEmpty())
        BuzzLog.d(TAG, "BuzzAdPush needToFetch $needToFetch")
        return needToFetch
    }

    /**
     * Uses the device's local hour (0–23) from Calendar; an empty list of chosen hours never
     * notifies.
     */
    fun needToNotify(): Boolean {
        val chosenHours = pushHourParser.convertFormattedStringToHours(pushHours)
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        for (hour in chosenHours) {
            // This is true at most once per clock hour. After setLastNotifiedAt runs, the rest of
            // that clock hour is refused.
            if (currentHour == hour && isHourChanged(currentHour)) {
                BuzzLog.d(TAG, "BuzzAdPush needToNotify true")
                return true
            }
        }
        BuzzLog.d(TAG, "BuzzAdPush needToNotify false")
        return false
    }

    /**
     * Example: last notified at 09:10 and now 09:40 means the same hour with 30 minutes elapsed,
     * so false. The next day at 09:05 about 23 hours 55 minutes have passed, so true.
     */
    private fun isHourChanged(currentHour: Int): Boolean {
        val lastNotifiedHour = lastNotifiedHour
        // A stored hour below 0 ("never notified", -1) always allows a notification. The same
        // hour of day is allowed again once at least an hour has passed, which means another day.
        return lastNotifiedHour < 0 || lastNotifiedHour != currentHour ||
                System.currentTimeMillis() - getLastNotifiedAt() >= CLEAR_NOTIFICATION_INTERVAL_MILLIS
    }

    /**
     * -1 marks never notified; needToClearNotification and isHourChanged both depend on that
     * value.
     */
    private fun getLastNotifiedAt(): Long {
        return dataStore.get(KEY_NOTI_PLUS_LAST_NOTIFIED_AT, Long::class.javaPrimitiveType) ?: -1
    }

    /**
     * Stays -1 unless the stored timestamp is positive, so the -1 sentinel is never turned into an
     * hour read from the calendar.
     */
    private val lastNotifiedHour: Int
        get() {
            var lastNotifiedHour = -1
            val lastNotifiedAt = getLastNotifiedAt()
            val lastNotifiedAtCalendar = Calendar.getInstance()
            lastNotifiedAtCalendar.timeInMillis = lastNotifiedAt
            if (lastNotifiedAt > 0) {
                lastNotifiedHour = lastNotifiedAtCalendar[Calendar.HOUR_OF_DAY]
            }
            return lastNotifiedHour
        }

    /**
     * Stores the current time. Callers need to call this after notifying, or needToNotify keeps
     * returning true for the whole matching hour.
     */
    fun setLastNotifiedAt() {
        dataStore.set(KEY_NOTI_PLUS_LAST_NOTIFIED_AT, Calendar.getInstance().timeInMillis)
    }

    /**
     * Also restamps the last-fetched time, so saving a user's choice postpones the next fetch by
     * the full 24 hours.
     */
    fun setPushHours(hours: List<Int>) {
        dataStore.set(KEY_NOTI_PLUS_HOURS, pushHourParser.convertHoursToFormattedString(hours))
        setLastFetchedAt(System.currentTimeMillis())
    }

    /**
     * Both fetch outcomes call this, so even a failed fetch counts as a fetch for needToFetch.
     */
    fun setPushHoursOption(pushHoursOption: String) {
        dataStore.set(KEY_NOTI_PLUS_HOURS_OPTION, pushHoursOption)
        setLastFetchedAt(System.currentTimeMillis())
    }

    /**
     * Overwrites any previous config; the pushRemoteConfig getter reads this string back.
     */
    fun setPushRemoteConfig(jsonObject: JSONObject) {
        dataStore.set(KEY_NOTI_PLUS_REMOTE_CONFIG, jsonObject.toString())
    }

    private fun getHoursOptionText(): String {
        return dataStore.get(KEY_NOTI_PLUS_HOURS_OPTION, String::class.java) ?: ""
    }

    // Falls back to a built-in schedule at 09:00, 17:00 and 21:00
    private fun setDefaultPushRemoteConfig() {
        // Stored and read back through the same path as a fetched config, so pushHoursOption is
        // derived from the stored copy in either case.
        val jsonString = "{\n" +
                "    \"configs\": [\n" +
                "        {\n" +
                "            \"title\": \"리워드 광고 구독하기\",\n" +
                "            \"description\": \"오직 한 시간, 너무 쉬운 포인트 쌓기 참여하세요!\",\n" +
                "            \"schedule_hour_minute\": \"09:00\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"title\": \"리워드 광고 구독하기\",\n" +
                "            \"description\": \"오직 한 시간, 너무 쉬운 포인트 쌓기 참여하세요!\",\n" +
                "            \"schedule_hour_minute\": \"17:00\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"title\": \"리워드 광고 구독하기\",\n" +
                "            \"description\": \"오직 한 시간, 너무 쉬운 포인트 쌓기 참여하세요!\",\n" +
                "            \"schedule_hour_minute\": \"21:00\"\n" +
                "        }\n" +
                "    ]\n" +
                "}"
        setPushRemoteConfig(JSONObject(jsonString))
        val hourListString = StringBuilder("")
        val pushRemoteConfig = pushRemoteConfig
        if (pushRemoteConfig != null && pushRemoteConfig.configs != null) {
            for (config in pushRemoteConfig.configs!!) {
                hourListString.append(config.hour).append(" ")
            }
        }
        setPushHoursOption(hourListString.trim().toString())
    }

    /**
     * fetchPushHoursOption calls exactly one of these per request, after the fetched or fallback
     * data has been written.
     */
    interface OnFetchResultListener {
        fun onFetchSuccess()
        fun onFetchFail()
    }

    companion object {
        private const val PREF_KEY_LAST_FETCHED_AT = "com.zenvitec.buzzad.benefit.presentation.notification.PREF_KEY_LAST_FETCHED_AT"
        private const val KEY_NOTI_PLUS_LAST_NOTIFIED_AT = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_LAST_NOTIFIED_AT"
        private const val KEY_NOTI_PLUS_HOURS_OPTION = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_HOURS_OPTION"
        private const val KEY_NOTI_PLUS_HOURS = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_HOURS"
        private const val KEY_NOTI_PLUS_REMOTE_CONFIG = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_REMOTE_CONFIG"
        private const val KEY_NOTI_PLUS_ENABLED = "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_ENABLED"
        /**
         * 86,400,000 ms, one day, used by needToFetch.
         */
        private const val FETCH_INTERVAL_MILLIS = (24 * 60 * 60 * 1000).toLong()
        /**
         * 3,600,000 ms, one hour, used both for clearing and for allowing the same hour of day
         * again.
         */
        private const val CLEAR_NOTIFICATION_INTERVAL_MILLIS = (60 * 60 * 1000).toLong()
    }
}
