/*
 * Fetches the account record (account id, gender, year of birth) from the account repository as a
 * Single, adding no mapping, caching or error handling of its own.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthAccount
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountRepository
import io.reactivex.Single
import javax.inject.Inject

internal class GetExternalAuthAccountUseCase @Inject constructor(
    private val accountRepository: ExternalAuthAccountRepository,
) {
    fun execute(): Single<ExternalAuthAccount> {
        return accountRepository.getAccount()
    }
}
