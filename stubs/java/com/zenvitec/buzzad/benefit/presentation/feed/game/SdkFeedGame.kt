// Stand-in for the ad SDK's feed game contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.feed.game

import android.app.Activity
import android.app.Application
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import io.reactivex.Single

interface SdkFeedGame {
    fun setProfile(userProfile: UserProfile)
    fun isIntegrated(): Boolean
    fun isAvailable(): Boolean
    fun start(activity: Activity)
    fun getNotificationCount(): Single<Int>
    fun init(application: Application)
}
