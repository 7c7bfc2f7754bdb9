/*
 * Records the given provider as the current one in the provider repository, which
 * LoadExternalAuthCurrentProviderUseCase reads and ResetExternalAuthCurrentProviderUseCase resets.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthProviderRepository
import javax.inject.Inject

internal class SaveExternalAuthCurrentProviderUseCase @Inject constructor(
    private val providerRepository: ExternalAuthProviderRepository,
) {
    /**
     * The parameter is non-null, so clearing the provider goes through the reset use case.
     */
    fun execute(provider: ExternalAuthProvider) {
        providerRepository.saveCurrentAuthProvider(provider)
    }
}
