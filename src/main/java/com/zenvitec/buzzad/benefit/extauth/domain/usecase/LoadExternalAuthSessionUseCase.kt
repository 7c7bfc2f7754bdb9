/*
 * Returns the session string cached through CacheExternalAuthSessionUseCase, read synchronously
 * from the session repository; a null result reaches the caller unchanged.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthSessionRepository
import javax.inject.Inject

internal class LoadExternalAuthSessionUseCase @Inject constructor(
    private val sessionRepository: ExternalAuthSessionRepository,
) {
    fun execute(): String? {
        return sessionRepository.loadSession()
    }
}
