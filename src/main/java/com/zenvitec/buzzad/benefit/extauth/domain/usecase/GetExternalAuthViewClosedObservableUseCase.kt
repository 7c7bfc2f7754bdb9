/*
 * Registers with the shared RxBus for RxBusEventExternalAuthClosed events and returns the
 * resulting Observable to the caller.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.domain.model.RxBusEventExternalAuthClosed
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.Observable
import javax.inject.Inject

internal class GetExternalAuthViewClosedObservableUseCase @Inject constructor(
    private val rxBus: RxBus,
) {
    /**
     * Declared as invoke, so callers run it as useCase() rather than through execute like the
     * other use cases here.
     */
    operator fun invoke(): Observable<RxBusEventExternalAuthClosed> {
        return rxBus.register(RxBusEventExternalAuthClosed::class.java)
    }
}
