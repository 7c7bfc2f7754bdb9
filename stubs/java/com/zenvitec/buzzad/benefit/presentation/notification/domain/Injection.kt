// Stand-in for the ad SDK's push module lookup (part of the SDK not shipped in this tree): the
// SDK's HTTP client, which BuzzAdBenefit.init built.
package com.zenvitec.buzzad.benefit.presentation.notification.domain

import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import retrofit2.Retrofit
import com.zenvitec.dagger.base.Injection as Components

object Injection {
    fun getRetrofit(): Retrofit =
        (Components.providerMap["BuzzAdBenefit"] as BuzzAdBenefitProvider).getBuzzAdBenefitComponent().retrofit
}
