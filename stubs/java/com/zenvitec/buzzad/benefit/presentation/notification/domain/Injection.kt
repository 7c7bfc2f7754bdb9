// Stand-in for the ad SDK's push module lookup (part of the SDK not shipped in this tree): the
// SDK's HTTP client, which BuzzAdBenefit.init built, calling back on the main thread as Retrofit
// does on a device.
package com.zenvitec.buzzad.benefit.presentation.notification.domain

import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import retrofit2.Retrofit
import com.zenvitec.dagger.base.Injection as Components

object Injection {
    fun getRetrofit(): Retrofit =
        (Components.providerMap["BuzzAdBenefit"] as BuzzAdBenefitProvider).getBuzzAdBenefitComponent().retrofit
            .newBuilder().callbackExecutor(Handler(Looper.getMainLooper())::post).build()
}
