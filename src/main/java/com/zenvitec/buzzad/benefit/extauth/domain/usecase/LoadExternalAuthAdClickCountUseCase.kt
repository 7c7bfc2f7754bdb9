/*
 * Returns, synchronously and as a Long, the ad-click count kept by the repository that
 * IncrementExternalAuthAdClickCountUseCase increments.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAdClickCountRepository
import javax.inject.Inject

internal class LoadExternalAuthAdClickCountUseCase @Inject constructor(
    private val adClickCountRepository: ExternalAuthAdClickCountRepository,
) {
    fun execute(): Long {
        return adClickCountRepository.loadAdClickCount()
    }
}
