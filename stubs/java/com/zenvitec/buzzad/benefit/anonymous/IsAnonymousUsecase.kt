// Stand-in for the ad SDK's anonymity check (part of the SDK not shipped in this tree): a user the
// app hasn't named (no user id in the SDK's session) is anonymous.
package com.zenvitec.buzzad.benefit.anonymous

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase

class IsAnonymousUsecase {
    fun execute(): Boolean = BuzzAdBenefitBase.getInstance().core?.userProfile?.userId.isNullOrEmpty()
}
