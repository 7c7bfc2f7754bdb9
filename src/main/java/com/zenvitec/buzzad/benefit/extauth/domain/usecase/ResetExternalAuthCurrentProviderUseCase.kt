/*
 * Asks the provider repository to reset the current auth provider that the save and load provider
 * use cases write and read.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthProviderRepository
import javax.inject.Inject

internal class ResetExternalAuthCurrentProviderUseCase @Inject constructor(
    private val providerRepository: ExternalAuthProviderRepository,
) {
    fun execute() {
        providerRepository.resetCurrentAuthProvider()
    }
}
