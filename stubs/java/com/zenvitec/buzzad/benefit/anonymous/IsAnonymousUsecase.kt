// Stand-in for the ad SDK's anonymity check (part of the SDK not shipped in this tree): a user the
// app hasn't named (no user id) is anonymous.
package com.zenvitec.buzzad.benefit.anonymous

import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository

class IsAnonymousUsecase(private val sessionRepository: BuzzAdSessionRepository) {
    fun execute(): Boolean = sessionRepository.userProfile.userId.isNullOrEmpty()
}
