// Stand-in for the ad SDK's privacy consent holder (part of the SDK not shipped in this tree): the
// user's consent, kept in the SDK's data store.
package com.zenvitec.buzzad.benefit.privacy

import com.zenvitec.buzzad.benefit.core.io.DataStore

class PrivacyPolicyManager(private val dataStore: DataStore) {
    fun isConsentGranted(): Boolean = dataStore.get(KEY_CONSENT, Boolean::class.javaPrimitiveType) ?: false

    fun grantConsent() = dataStore.set(KEY_CONSENT, true)

    fun revokeConsent() = dataStore.delete(KEY_CONSENT)

    companion object {
        private const val KEY_CONSENT = "com.zenvitec.buzzad.benefit.privacy.KEY_CONSENT"
    }
}

class PrivacyPolicyUseCase(private val manager: PrivacyPolicyManager) {
    fun isConsentGranted(): Boolean = manager.isConsentGranted()
}
