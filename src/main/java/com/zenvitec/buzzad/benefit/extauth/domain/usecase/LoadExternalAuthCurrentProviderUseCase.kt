/*
 * Reads the current external auth provider from the provider repository, which the save and reset
 * provider use cases also act on.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthProviderRepository
import javax.inject.Inject

internal class LoadExternalAuthCurrentProviderUseCase @Inject constructor(
    private val providerRepository: ExternalAuthProviderRepository,
) {
    /**
     * Returns null exactly as the repository gives it, so callers must handle having no provider.
     */
    fun execute(): ExternalAuthProvider? {
        return providerRepository.loadCurrentAuthProvider()
    }
}
