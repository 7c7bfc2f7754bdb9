/*
 * Asks the authorization-state repository whether account data is ready to be received for one
 * auth provider key, and returns its deferred result unchanged.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.model.AccountAuthorizationState
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountAuthorizationStateRepository
import io.reactivex.Single
import javax.inject.Inject

internal class GetExternalAuthAccountAuthorizationStateUseCase @Inject constructor(
    private val authorizationStateRepository: ExternalAuthAccountAuthorizationStateRepository,
) {
    /**
     * The repository's Single is returned as is, so subscribing, threading and error handling are
     * left to the caller.
     */
    fun execute(authProviderKey: String): Single<AccountAuthorizationState> {
        return authorizationStateRepository.getAccountAuthorizationState(authProviderKey)
    }
}
