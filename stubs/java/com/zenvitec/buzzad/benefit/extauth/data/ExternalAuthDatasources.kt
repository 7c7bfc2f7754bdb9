// Stand-ins for the ad SDK's ext-auth data source contracts (part of the SDK not shipped in this
// tree).
package com.zenvitec.buzzad.benefit.extauth.data

import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import io.reactivex.Single

interface ExternalAuthAccountIdDatasource {
    fun loadAccountId(): String?
    fun saveAccountId(accountId: String)
    fun resetAccountId()
}

interface ExternalAuthAdClickCountDatasource {
    fun incrementAdClickCount()
    fun loadAdClickCount(): Long
    fun resetAdClickCount()
}

interface ExternalAuthProviderDatasource {
    fun loadCurrentAuthProvider(): ExternalAuthProvider?
    fun saveCurrentAuthProvider(provider: ExternalAuthProvider)
    fun resetCurrentAuthProvider()
    fun getAuthProviders(returnUrl: String?): Single<List<ExternalAuthProvider>>
}

interface ExternalAuthSessionDatasource {
    fun cacheSession(session: String)
    fun loadSession(): String?
    fun resetSession()
}

interface ExternalAuthAccountDatasource {
    fun getAccount(): Single<GetAccountResponse>
}

interface ExternalAuthAccountAuthorizationStateDatasource {
    fun getAccountAuthorizationState(authProviderKey: String): Single<GetAccountAuthorizationStateResponse>
}
