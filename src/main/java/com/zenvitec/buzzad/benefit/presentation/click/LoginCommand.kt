/*
 * Shows the external login view for a unit and continues the click only if the user is logged in
 * after the view closes. The view manager passes back a close stream, which is observed on the
 * main thread. Its value and any error are ignored; only the session state after closing decides
 * the outcome. Continuing happens through a delayed main-thread timer, whose handle is kept in the
 * public continueWithDelayTimer.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class LoginCommand(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener,
    var continueWithDelayTimer: Disposable? = null
) : ClickCommand {

    private var closedDisposable: Disposable? = null

    /**
     * Waits 500 ms on the main thread before calling onContinue. An error from the timer is
     * swallowed, so in that case the listener is never called.
     */
    private fun scheduleContinue() {
        continueWithDelayTimer = Completable.timer(
            500L,
            TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread()
        )
            .subscribe(
                Action {
                    continueListener.onContinue()
                },
                Consumer<Throwable> { }
            )
    }

    private fun showLoginView() {
        // If the context has already been collected, no view is shown and the listener is never
        // called.
        contextRef?.get()?.apply {
            val externalAuthViewManager = ExternalAuthViewManager(this, unitId)
            externalAuthViewManager.launchLoginView {
                closedDisposable = it
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        BiConsumer<Boolean?, Throwable?> { _, _ ->
                            if (contextRef?.get() != null) {
                                if (BuzzAdBenefitBase.getInstance().core.authManager.hasSession() && externalAuthViewManager.isLoggedIn()
                                ) {
                                    scheduleContinue()
                                }
                            }
                            // Releases the subscription once its single result has been handled.
                            closedDisposable?.dispose()
                        }
                    )
            }
        }
    }

    override fun execute() {
        BuzzLog.d("ClickCommand", "LoginCommand is executed")
        showLoginView()
    }

    companion object {
        const val TAG = "LoginCommand"
    }
}
