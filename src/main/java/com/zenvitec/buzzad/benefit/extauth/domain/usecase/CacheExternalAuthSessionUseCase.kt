/*
 * Hands a session string to the session repository for caching; LoadExternalAuthSessionUseCase
 * reads it back through the same repository type.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthSessionRepository
import javax.inject.Inject

internal class CacheExternalAuthSessionUseCase @Inject constructor(
    private val sessionRepository: ExternalAuthSessionRepository,
) {
    fun execute(session: String) {
        sessionRepository.cacheSession(session)
    }
}
