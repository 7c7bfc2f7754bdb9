/*
 * Supplies ExternalAuthProviderManager instances through the shared factory interface, passing the
 * context and lifecycle straight to its constructor.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class ExternalAuthProviderManagerFactory : ExtauthProviderManagerFactory {
    /**
     * Returns a new manager on each call, so nothing is cached or shared between calls.
     */
    override fun getProviderManager(context: Context, lifecycle: Lifecycle): ExtauthProviderManager {
        return ExternalAuthProviderManager(context, lifecycle)
    }
}
