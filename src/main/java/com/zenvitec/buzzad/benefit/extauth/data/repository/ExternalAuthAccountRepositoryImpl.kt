/*
 * Fetches the external auth account from the datasource and converts the response into the domain
 * account model. getAccount delegates to transform, which attaches the mapping to the Single, so
 * nothing runs until it is subscribed.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import com.zenvitec.buzzad.benefit.extauth.data.model.mapper.GetAccountResponseDataMapper
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthAccount
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountRepository
import io.reactivex.Single
import javax.inject.Inject

class ExternalAuthAccountRepositoryImpl @Inject constructor(
    private val datasource: ExternalAuthAccountDatasource,
) : ExternalAuthAccountRepository {
    override fun getAccount(): Single<ExternalAuthAccount> {
        return transform(datasource.getAccount())
    }

    /**
     * Errors from the datasource skip the mapper and reach the subscriber as they are.
     */
    fun transform(account: Single<GetAccountResponse>): Single<ExternalAuthAccount> {
        return account.map { GetAccountResponseDataMapper().transform(it) }
    }
}
