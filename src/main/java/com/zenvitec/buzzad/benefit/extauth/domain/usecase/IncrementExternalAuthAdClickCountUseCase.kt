/*
 * Tells the ad-click-count repository to increment its count, which
 * LoadExternalAuthAdClickCountUseCase reads back through the same repository type.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAdClickCountRepository
import javax.inject.Inject

internal class IncrementExternalAuthAdClickCountUseCase @Inject constructor(
    private val adClickCountRepository: ExternalAuthAdClickCountRepository,
) {
    fun execute() {
        adClickCountRepository.incrementAdClickCount()
    }
}
