/*
 * Reports whether the signed-in user's profile still lacks a birth year or a gender. It reads the
 * session and the profile from a BuzzAdSessionRepository, which defaults to the core auth manager.
 */
package com.zenvitec.buzzad.benefit.profile.util

import android.text.TextUtils
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository

class BuzzUserProfileUtil constructor(private val sessionRepository: BuzzAdSessionRepository) {

    constructor() : this(BuzzAdBenefitBase.getInstance().core.authManager)

    fun needMoreInformation(): Boolean {
        val userProfile = sessionRepository.userProfile
        // True only when there is a session and a non-empty userId, and either birthYear is 0 or
        // gender is null.
        return sessionRepository.hasSession() && !TextUtils.isEmpty(userProfile.userId) &&
                (userProfile.birthYear == 0 || userProfile.gender == null)
    }
}
