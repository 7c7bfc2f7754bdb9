/*
 * Hands out ExternalAuthProviderTickerManager instances through the shared ticker factory
 * interface.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManagerFactory

internal class ExternalAuthProviderTickerManagerFactory : ExtauthProviderTickerManagerFactory {
    /**
     * Each call builds a new manager, which injects its own dependencies while it is being
     * constructed.
     */
    override fun getProviderTickerManager(context: Context): ExtauthProviderTickerManager {
        return ExternalAuthProviderTickerManager(context)
    }
}
