// Stand-ins for the ad SDK's ext-auth repositories (part of the SDK not shipped in this tree): they
// pass through to the stored data. A provider saved here keeps its id and point name.
package com.zenvitec.buzzad.benefit.extauth.data.repository

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider as StoredProvider
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthProviderRepository
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthSessionRepository

class ExternalAuthAccountIdRepositoryImpl(private val local: ExternalAuthAccountIdDatasource) : ExternalAuthAccountIdRepository {
    override fun loadAccountId() = local.loadAccountId()
    override fun saveAccountId(accountId: String) = local.saveAccountId(accountId)
    override fun resetAccountId() = local.resetAccountId()
}

class ExternalAuthProviderRepositoryImpl(
    private val remote: ExternalAuthProviderDatasource,
    private val local: ExternalAuthProviderDatasource,
) : ExternalAuthProviderRepository {
    override fun loadCurrentAuthProvider() = local.loadCurrentAuthProvider()?.let { ExternalAuthProvider(it.id, it.pointName) }
    override fun saveCurrentAuthProvider(provider: ExternalAuthProvider) =
        local.saveCurrentAuthProvider(StoredProvider(provider.id, provider.id, provider.pointName, "", "", ""))
    override fun resetCurrentAuthProvider() = local.resetCurrentAuthProvider()
}

class ExternalAuthSessionRepositoryImpl(private val local: ExternalAuthSessionDatasource) : ExternalAuthSessionRepository {
    override fun cacheSession(session: String) = local.cacheSession(session)
    override fun loadSession() = local.loadSession()
    override fun resetSession() = local.resetSession()
}
