/*
 * Answers whether app tracking is enabled, backed by a remote config that is fetched at most once
 * per eight hours within a process. getInstance returns a lazily created singleton. init must run
 * first to create the RemoteConfig; until then fetchAppTrackingEnabled yields false. After a
 * successful fetch, the mapped value and the fetch time are cached, and later calls within the
 * interval return the cached value without a request.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import android.content.Context
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.Single
import java.util.Date

class AppTrackerRemoteConfig {
    private var remoteConfig: RemoteConfig? = null
    /**
     * Time of the last successful fetch. A failed fetch leaves it unchanged, so the next call
     * tries again.
     */
    private var lastUpdated: Date? = null
    /**
     * Last value obtained. It starts as false and is returned in place of a failed fetch.
     */
    private var lastAppTrackerEnabled: Boolean = false

    private fun buildConfigParams(appId: String, adId: String, token: String): ConfigParams {
        return ConfigParams.Builder(appId, BuzzAdBenefitCore.getBaseUrl())
            .ifa(adId)
            .sdkName("BuzzAdBenefit")
            .sdkVersion("2.29.1")
            .sdkVersionCode(33808)
            .authToken(token)
            .build()
    }

    private fun shouldFetchConfig(): Boolean {
        return lastUpdated?.let { lastUpdated ->
            val currentDate = Date()
            // The test is strictly greater, so a call exactly 8 hours (28,800,000 ms) after the
            // last update still uses the cache. A null lastUpdated means nothing has been fetched
            // yet, so a fetch happens.
            currentDate.time > lastUpdated.time + UPDATE_INTERVAL
        } ?: run {
            true
        }
    }

    fun fetchAppTrackingEnabled(): Single<Boolean> {
        BuzzLog.d(TAG, "remoteConfig.isInitialized: ${remoteConfig != null}")
        return remoteConfig?.run {
            if (shouldFetchConfig()) {
                // lastUpdated and lastAppTrackerEnabled change only on success. An error is logged
                // and replaced by the previous value.
                fetchConfigs()
                    .map(TrackingEnabledMapper.instance)
                    .doOnSuccess { lastUpdated = Date() }
                    .doOnSuccess { lastAppTrackerEnabled = it }
                    .onErrorReturn {
                        BuzzLog.d(
                            TAG,
                            "AppTracking Config Fetching is failure. Use lastUpdatedConfig[$lastAppTrackerEnabled]",
                            it
                        )
                        lastAppTrackerEnabled
                    }
            } else {
                BuzzLog.d(
                    TAG,
                    "AppTracking is ${if (lastAppTrackerEnabled) "enabled" else "disabled"}. found from cache"
                )
                Single.just(lastAppTrackerEnabled)
            }
        } ?: run {
            BuzzLog.d(TAG, "AppTracking is disabled. remote config is not initialized")
            Single.just(false)
        }
    }

    fun init(context: Context, appId: String, adId: String, token: String) {
        // Only the first call builds the RemoteConfig. Later calls with a different appId, adId or
        // token have no effect.
        if (remoteConfig == null) {
            remoteConfig = RemoteConfig(context, buildConfigParams(appId, adId, token))
        }
    }

    companion object {
        const val KEY_APP_TRACKING_ENABLED = "buzz_app_tracking_enabled"

        private const val TAG = "BuzzAdBenefitRemoteConfig"
        const val UPDATE_INTERVAL = 8 * 60 * 60 * 1000L

        @Volatile
        private var INSTANCE: AppTrackerRemoteConfig? = null

        @JvmStatic
        fun getInstance(): AppTrackerRemoteConfig {
            // The volatile read skips the lock once INSTANCE is set. The second check inside
            // synchronized keeps two threads from each creating an instance.
            return INSTANCE
                ?: synchronized(this) {
                    INSTANCE ?: AppTrackerRemoteConfig().also { INSTANCE = it }
                }
        }
    }
}
