/*
 * Turns a fetched remote Config into the app-tracking flag used by AppTrackerRemoteConfig, which
 * passes this single shared instance to Single.map.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.functions.Function

internal class TrackingEnabledMapper : Function<Config, Boolean> {
    override fun apply(t: Config): Boolean {
        return isAppTrackingEnabled(t)
    }

    private fun isAppTrackingEnabled(config: Config): Boolean {
        val trackerEnabledValue = config.getValue(AppTrackerRemoteConfig.KEY_APP_TRACKING_ENABLED)
        // A missing key counts as enabled. By contrast, an uninitialized remote config in
        // AppTrackerRemoteConfig yields disabled.
        return if (trackerEnabledValue == null) {
            BuzzLog.d(TAG, "AppTracking is enabled. There is no key in remote configs")
            true
        } else {
            trackerEnabledValue.toBoolean().also {
                BuzzLog.d(TAG, "AppTracking is ${if (it) "enabled" else "disabled"}")
            }
        }
    }

    companion object {
        private const val TAG = "BuzzAdBenefitRemoteConfig"
        val instance: TrackingEnabledMapper = TrackingEnabledMapper()
    }
}
