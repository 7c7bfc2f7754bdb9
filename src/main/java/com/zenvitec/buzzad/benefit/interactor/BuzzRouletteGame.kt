/*
 * Adapts the BuzzRoulette library to the `SdkFeedGame` interface by forwarding each call to the
 * `BuzzRoulette` singleton. `init` should come first, since `isAvailable` needs both
 * initialization and a set profile. Profiles missing an ad id, user id or gender are never
 * forwarded.
 */
package com.zenvitec.buzzad.benefit.interactor

import android.app.Activity
import android.app.Application
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzroulette.BuzzRoulette
import io.reactivex.Single

internal class BuzzRouletteGame internal constructor() : SdkFeedGame {
    private fun hasRequiredProfile(userProfile: UserProfile): Boolean {
        // Birth year is not checked, so it is passed on even when absent.
        return !(userProfile.adId.isNullOrEmpty() ||
                userProfile.userId.isNullOrEmpty() ||
                userProfile.gender.isNullOrEmpty())
    }
    override fun setProfile(userProfile: UserProfile) {
        if (hasRequiredProfile(userProfile)) {
            BuzzRoulette.setProfile(
                userProfile.adId,
                userProfile.userId,
                userProfile.birthYear,
                userProfile.gender
            )
        }
    }

    override fun isIntegrated(): Boolean = true

    override fun isAvailable(): Boolean {
        return BuzzRoulette.isInitialized() && BuzzRoulette.isProfileSet()
    }

    override fun start(activity: Activity) {
        BuzzRoulette.start(activity)
    }

    /**
     * The library's available ticket count serves as the feed's notification count.
     */
    override fun getNotificationCount(): Single<Int> {
        return BuzzRoulette.getAvailableTicketCount()
    }

    override fun init(application: Application) {
        BuzzRoulette.initialize(application)
    }
}
