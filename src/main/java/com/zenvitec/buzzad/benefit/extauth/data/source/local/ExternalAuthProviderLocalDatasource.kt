/*
 * Stores the current auth provider in the DataStore as a Gson JSON string and reads it back into
 * the model. Every load first runs a migration. If the old key holds the legacy provider value, a
 * full provider record is written under the new key and the old key is deleted, so later loads go
 * straight to the JSON read.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import com.google.gson.Gson
import io.reactivex.Single
import javax.inject.Inject

class ExternalAuthProviderLocalDatasource @Inject constructor(private val dataStore: DataStore) : ExternalAuthProviderDatasource {

    private val authProviderKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.KEY_AUTH_PROVIDER"
    private val providerKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.KEY_PROVIDER"

    private fun loadLegacyProvider(): String? {
        return dataStore.get(providerKey, String::class.java)
    }

    private fun resetLegacyProvider() {
        dataStore.delete(providerKey)
    }

    /**
     * Values other than the one isNaverPay accepts, including null, leave both keys untouched.
     */
    private fun migrateLegacyProvider() {
        val legacyProvider = loadLegacyProvider()
        if (isNaverPay(legacyProvider)) {
            // Saving before deleting means the provider is already under the new key by the time
            // the old key is removed.
            saveCurrentAuthProvider(
                ExternalAuthProvider(
                    "naverpay",
                    "네이버페이",
                    "네이버페이 포인트",
                    "원",
                    "",
                    "https://cdn.example/prod/naverpay-v210407.png"
                )
            )

            // drop the legacy key once it has been migrated
            resetLegacyProvider()
        }
    }

    private fun isNaverPay(legacyProvider: String?): Boolean {
        return legacyProvider == "naverpay"
    }

    override fun loadCurrentAuthProvider(): ExternalAuthProvider? {
        migrateLegacyProvider()
        // Null when nothing is stored or after reset. A migrated record overwrites any provider
        // already stored under the new key.
        val json = dataStore.get(authProviderKey, String::class.java)
        return json?.let { provider ->
            Gson().fromJson(provider, ExternalAuthProvider::class.java)
        }
    }

    override fun saveCurrentAuthProvider(provider: ExternalAuthProvider) {
        dataStore.set(authProviderKey, Gson().toJson(provider))
    }

    override fun resetCurrentAuthProvider() {
        dataStore.delete(authProviderKey)
    }

    override fun getAuthProviders(returnUrl: String?): Single<List<ExternalAuthProvider>> {
        throw UnsupportedOperationException()
    }
}
