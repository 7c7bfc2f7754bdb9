// Stand-ins for the ad SDK's ext-auth repository contracts (part of the SDK not shipped in this
// tree).
package com.zenvitec.buzzad.benefit.extauth.domain.repository

import com.zenvitec.buzzad.benefit.extauth.domain.model.AccountAuthorizationState
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthAccount
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider
import io.reactivex.Single

interface ExternalAuthAccountIdRepository {
    fun loadAccountId(): String?
    fun saveAccountId(accountId: String)
    fun resetAccountId()
}

interface ExternalAuthAdClickCountRepository {
    fun incrementAdClickCount()
    fun loadAdClickCount(): Long
}

interface ExternalAuthProviderRepository {
    fun loadCurrentAuthProvider(): ExternalAuthProvider?
    fun saveCurrentAuthProvider(provider: ExternalAuthProvider)
    fun resetCurrentAuthProvider()
}

interface ExternalAuthSessionRepository {
    fun cacheSession(session: String)
    fun loadSession(): String?
    fun resetSession()
}

interface ExternalAuthAccountRepository {
    fun getAccount(): Single<ExternalAuthAccount>
}

interface ExternalAuthAccountAuthorizationStateRepository {
    fun getAccountAuthorizationState(authProviderKey: String): Single<AccountAuthorizationState>
}
