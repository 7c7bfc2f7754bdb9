// Stand-in for the ad SDK's base-reward source (part of the SDK not shipped in this tree). The
// reward server can't be had: no base reward is offered (amount 0).
package com.zenvitec.buzzad.benefit.core.reward.domain

import io.reactivex.Single

class BaseReward(val amount: Int)

class BaseRewardUseCase {
    fun fetchFeedBaseReward(userId: String?, adId: String?, userDeviceId: String?, unitId: String): Single<BaseReward> =
        Single.just(BaseReward(0))
}
