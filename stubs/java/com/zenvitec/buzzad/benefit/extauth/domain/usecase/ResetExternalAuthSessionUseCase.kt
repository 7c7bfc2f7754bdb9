// Stand-in for the ad SDK's ext-auth session reset (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthSessionRepository

internal class ResetExternalAuthSessionUseCase(private val sessionRepository: ExternalAuthSessionRepository) {
    fun execute() = sessionRepository.resetSession()
}
