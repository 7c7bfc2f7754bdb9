/*
 * Reads the stored account id from the account-id repository that SaveExternalAuthAccountIdUseCase
 * writes to and ResetExternalAuthAccountIdUseCase resets.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository
import javax.inject.Inject

internal class LoadExternalAuthAccountIdUseCase @Inject constructor(
    private val accountIdRepository: ExternalAuthAccountIdRepository,
) {
    /**
     * A null id is passed straight through, so callers must handle it.
     */
    fun execute(): String? {
        return accountIdRepository.loadAccountId()
    }
}
