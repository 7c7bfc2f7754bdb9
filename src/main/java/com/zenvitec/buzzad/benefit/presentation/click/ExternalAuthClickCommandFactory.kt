/*
 * Picks the command to run for an ad click. When the anonymous check returns true and a unit id
 * was bound, it returns a LoginCommand; otherwise it returns a ContinueCommand that goes straight
 * to the listener. with() binds the context and unit id to a fresh factory and leaves this one
 * unchanged, so an unbound factory always continues.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ExternalAuthClickCommandFactory(
    private val anonymousUsecase: IsAnonymousUsecase,
) : ClickCommandFactory {

    /**
     * Held weakly so the factory does not keep a context alive; LoginCommand shows nothing once
     * the reference is cleared.
     */
    private var contextRef: WeakReference<Context>? = null
    private var unitId: String? = null

    private fun setContext(context: Context) {
        contextRef = WeakReference(context)
    }

    private fun setUnitId(unitId: String) {
        this.unitId = unitId
    }

    override fun getClickCommand(continueListener: ContinueListener): ClickCommand {
        val unitId = this.unitId
        return if (isLoginRequired() && unitId != null) {
            LoginCommand(contextRef, unitId, continueListener)
        } else {
            ContinueCommand(continueListener)
        }
    }

    @VisibleForTesting
    fun isLoginRequired() = anonymousUsecase.execute()

    override fun with(context: Context, unitId: String): ClickCommandFactory {
        return ExternalAuthClickCommandFactory(anonymousUsecase).apply {
            setContext(context)
            setUnitId(unitId)
        }
    }
}
