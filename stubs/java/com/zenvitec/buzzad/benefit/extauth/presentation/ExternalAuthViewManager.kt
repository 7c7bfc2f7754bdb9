// Stand-in for the ad SDK's ext-auth login view (part of the SDK not shipped in this tree). The
// provider's sign-in page can't be had: the login view closes at once without a login (the closing
// is posted on the SDK's bus and handed to the caller as false), so nobody gets logged in here.
// Whether the user is logged in is read from the stored provider and account, as the SDK's
// provider manager reads it.
package com.zenvitec.buzzad.benefit.extauth.presentation

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.domain.model.RxBusEventExternalAuthClosed
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderManager
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.Single

class ExternalAuthViewManager(private val context: Context, private val unitId: String) {
    fun launchLoginView(onLaunched: (Single<Boolean>) -> Unit) {
        onLaunched(RxBus.getInstance().register(RxBusEventExternalAuthClosed::class.java).firstOrError().map { false })
        RxBus.getInstance().post(RxBusEventExternalAuthClosed())
    }

    fun isLoggedIn(): Boolean = ExternalAuthProviderManager(context, null).isLoggedIn()

    /** The provider's server, which would tell of a revoked account, can't be had: nothing is revoked. */
    fun executeAccountRevocationCheck() {
        BuzzLog.d("ExternalAuthViewManager", "Account revocation not checked for unit $unitId")
    }
}
