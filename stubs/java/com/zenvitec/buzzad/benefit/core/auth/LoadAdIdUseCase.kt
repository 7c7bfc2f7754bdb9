// Stand-in for the ad SDK's advertising-id loader (part of the SDK not shipped in this tree): asks
// the device's advertising id off the main thread, as the id service requires.
package com.zenvitec.buzzad.benefit.core.auth

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object LoadAdIdUseCase {
    fun execute(context: Context): Single<String> =
        Single.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context).id }
            .subscribeOn(Schedulers.io())
}
