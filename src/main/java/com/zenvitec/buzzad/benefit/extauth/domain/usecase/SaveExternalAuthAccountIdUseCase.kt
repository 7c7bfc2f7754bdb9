/*
 * Passes an account id to the account-id repository for storage, to be read back by
 * LoadExternalAuthAccountIdUseCase.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository
import javax.inject.Inject

internal class SaveExternalAuthAccountIdUseCase @Inject constructor(
    private val accountIdRepository: ExternalAuthAccountIdRepository,
) {
    /**
     * Takes a non-null String; resetting the id goes through ResetExternalAuthAccountIdUseCase
     * instead.
     */
    fun execute(accountId: String) {
        accountIdRepository.saveAccountId(accountId)
    }
}
