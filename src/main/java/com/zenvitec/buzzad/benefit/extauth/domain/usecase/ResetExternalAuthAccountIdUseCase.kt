/*
 * Asks the account-id repository to reset the id that the save and load account-id use cases write
 * and read.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository
import javax.inject.Inject

internal class ResetExternalAuthAccountIdUseCase @Inject constructor(
    private val accountIdRepository: ExternalAuthAccountIdRepository,
) {
    fun execute() {
        accountIdRepository.resetAccountId()
    }
}
