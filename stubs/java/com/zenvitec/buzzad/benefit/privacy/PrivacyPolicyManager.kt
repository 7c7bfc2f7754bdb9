// Stand-in for the ad SDK's privacy consent holder (part of the SDK not shipped in this tree): the
// user's consent, kept in the SDK's data store, and the consent prompt (a plain dialog: agree
// grants and stores it, decline leaves it ungranted).
package com.zenvitec.buzzad.benefit.privacy

import android.app.AlertDialog
import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.notification.R

class PrivacyPolicyManager(private val dataStore: DataStore) {
    fun interface OnConsentListener {
        fun onConsentChanged(granted: Boolean)
    }

    fun isConsentGranted(): Boolean = dataStore.get(KEY_CONSENT, Boolean::class.javaPrimitiveType) ?: false

    fun grantConsent() = dataStore.set(KEY_CONSENT, true)

    fun revokeConsent() = dataStore.delete(KEY_CONSENT)

    fun showConsentUI(context: Context, listener: OnConsentListener) {
        AlertDialog.Builder(context)
            .setTitle(R.string.bz_privacy_consent_title)
            .setMessage(R.string.bz_privacy_consent_message)
            .setPositiveButton(R.string.bz_privacy_consent_agree) { _, _ ->
                grantConsent()
                listener.onConsentChanged(true)
            }
            .setNegativeButton(R.string.bz_privacy_consent_decline) { _, _ -> listener.onConsentChanged(false) }
            .setCancelable(false)
            .show()
    }

    companion object {
        private const val KEY_CONSENT = "com.zenvitec.buzzad.benefit.privacy.KEY_CONSENT"
    }
}

class PrivacyPolicyUseCase(private val manager: PrivacyPolicyManager) {
    fun isConsentGranted(): Boolean = manager.isConsentGranted()
}
