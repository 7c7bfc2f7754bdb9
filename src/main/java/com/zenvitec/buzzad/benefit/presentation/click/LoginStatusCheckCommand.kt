/*
 * Checks, for a click, whether the user is still logged in to the external account before
 * continuing. When logged in, it starts the revocation check and calls onContinue right away
 * without waiting for that check. Otherwise it falls back to a LoginCommand with the same context,
 * unit and listener. If the context has been cleared, execute does nothing and the listener is
 * never called.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import com.zenvitec.lib.BuzzLog
import java.lang.ref.WeakReference

class LoginStatusCheckCommand(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener
) : ClickCommand {

    private fun checkAccountAuthorizationState() {
        contextRef?.get()?.apply {
            BuzzLog.d(TAG, "checkAccountAuthorizationState")
            val externalAuthViewManager = ExternalAuthViewManager(this, unitId)
            if (externalAuthViewManager.isLoggedIn()) {
                BuzzLog.d(TAG, "checkAccountAuthorizationState is loggedIn = true")
                externalAuthViewManager.executeAccountRevocationCheck()
                continueListener.onContinue()
            } else {
                BuzzLog.d(TAG, "checkAccountAuthorizationState is loggedIn = false")
                LoginCommand(contextRef, unitId, continueListener).execute()
            }
        }
    }

    override fun execute() {
        BuzzLog.d(TAG, "LoginStatusCheckCommand is executed")
        checkAccountAuthorizationState()
    }

    companion object {
        const val TAG = "LoginStatusCheckCommand"
    }
}
