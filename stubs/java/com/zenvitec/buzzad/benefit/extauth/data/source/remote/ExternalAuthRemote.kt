// Stand-ins for the ad SDK's ext-auth server side (part of the SDK not shipped in this tree). The
// provider's server can't be had: it lists no providers, and the remote source keeps nothing.
package com.zenvitec.buzzad.benefit.extauth.data.source.remote

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import io.reactivex.Single

interface ExternalAuthServiceApi {
    fun getAuthProviders(returnUrl: String?): Single<List<ExternalAuthProvider>>
}

class ExternalAuthProviderRemoteDatasource(private val api: ExternalAuthServiceApi) : ExternalAuthProviderDatasource {
    override fun loadCurrentAuthProvider(): ExternalAuthProvider? = throw UnsupportedOperationException()
    override fun saveCurrentAuthProvider(provider: ExternalAuthProvider) = throw UnsupportedOperationException()
    override fun resetCurrentAuthProvider() = throw UnsupportedOperationException()
    override fun getAuthProviders(returnUrl: String?) = api.getAuthProviders(returnUrl)
}
