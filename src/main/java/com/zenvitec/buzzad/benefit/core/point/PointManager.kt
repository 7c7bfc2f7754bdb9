/*
 * Wraps a PointUseCase for point queries. The app config is reduced to a BuzzAdPointConfig holding
 * only its unit, while activation state and balance pass through as Singles.
 */
package com.zenvitec.buzzad.benefit.core.point

import android.annotation.SuppressLint

import com.zenvitec.lib.point.domain.PointUseCase

import io.reactivex.Single

class PointManager(
  private val pointUseCase: PointUseCase
) {
  fun getAppConfig(): Single<BuzzAdPointConfig> {
    return pointUseCase.appConfig.map { appConfig ->
      BuzzAdPointConfig(
        appConfig.unit
      )
    }
  }

  /**
   * Each call starts a fresh subscription, and its Disposable is not kept. The balance or the
   * error reaches the listener on whatever thread the Single emits on.
   */
  @SuppressLint("CheckResult")
  fun getBalance(listener: OnPointLoadedListener) {
    pointUseCase.balance.subscribe(
      { balance -> listener.onPointLoaded(balance) },
      { throwable -> listener.onError(throwable) }
    )
  }

  fun isActivated(): Single<Boolean> {
    return pointUseCase.isActivated
  }

  fun getBalance(): Single<Int> {
    return pointUseCase.balance
  }
}
