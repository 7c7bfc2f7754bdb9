/*
 * Supplies the not-integrated failure; calling it raises that Throwable.
 */
package com.zenvitec.buzzad.benefit.interactor

import java.util.concurrent.Callable

internal object NotIntegratedErrorCallable : Callable<Throwable> {
    override fun call(): Throwable {
        throw Throwable("BuzzRoulette not integrated")
    }
}
