/*
 * Chooses the click command for opening the feed by checking three cases in order. It requests a
 * login when the anonymous check is true, checks the login status when a config is present, and
 * otherwise continues at once. Both login cases need a unit id bound by with(), which builds a new
 * factory holding the context and id. A factory that was never bound always yields a
 * ContinueCommand.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.extauth.presentation.util.ConfigUtil
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ExternalAuthFeedOpenClickCommandFactory(
    private val anonymousUsecase: IsAnonymousUsecase,
) : ClickCommandFactory {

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
        } else if (isLoginStatusCheckRequired() && unitId != null) {
            LoginStatusCheckCommand(contextRef, unitId, continueListener)
        } else {
            ContinueCommand(continueListener)
        }
    }

    @VisibleForTesting
    fun isLoginRequired() = anonymousUsecase.execute()

    @VisibleForTesting
    fun isLoginStatusCheckRequired() = ConfigUtil.getConfig() != null


    override fun with(context: Context, unitId: String): ClickCommandFactory {
        return ExternalAuthFeedOpenClickCommandFactory(anonymousUsecase).apply {
            setContext(context)
            setUnitId(unitId)
        }
    }
}
