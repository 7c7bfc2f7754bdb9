// Stand-in for the ad SDK's point service (part of the SDK not shipped in this tree). The point
// server can't be had: the account is active with a balance of 0, and nothing adds points.
package com.zenvitec.lib.point.domain

import com.zenvitec.lib.point.PointParams
import io.reactivex.Single

class PointUseCase(private val params: PointParams) {
    class AppConfig(val unit: String)

    val appConfig: Single<AppConfig> get() = Single.just(AppConfig("P"))
    val balance: Single<Int> get() = Single.just(0)
    val isActivated: Single<Boolean> get() = Single.just(params.authToken != null)
}
