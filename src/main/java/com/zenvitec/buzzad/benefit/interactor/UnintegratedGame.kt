package com.zenvitec.buzzad.benefit.interactor

import android.app.Activity
import android.app.Application
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import io.reactivex.Single

/**
 * Returned when BuzzRoulette classes cannot be loaded. Every call is a no-op or reports
 * unavailable.
 */
internal class UnintegratedGame internal constructor() : SdkFeedGame {
    override fun isIntegrated(): Boolean = false

    override fun start(activity: Activity) {
        // BuzzRoulette is not integrated. do nothing
    }

    override fun isAvailable(): Boolean = false

    override fun setProfile(userProfile: UserProfile) {
        // BuzzRoulette is not integrated. do nothing
    }

    override fun getNotificationCount(): Single<Int> {
        // Fails rather than emitting 0, so subscribers must handle onError.
        return Single.error(NotIntegratedErrorCallable)
    }

    override fun init(application: Application) {
        // BuzzRoulette is not integrated. do nothing
    }
}
