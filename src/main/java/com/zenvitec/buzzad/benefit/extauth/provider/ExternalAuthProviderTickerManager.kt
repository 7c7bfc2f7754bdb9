/*
 * Decides whether a native ad ticker should show an external-auth message, and builds the text of
 * that message. Dagger fills the three use cases during construction. Clicks raise a click counter
 * through onClicked. shouldShowTickerMessage shows the ticker only while a current provider exists
 * and that counter is below MAX_AD_CLICK_COUNT.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import androidx.annotation.RestrictTo
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.IncrementExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAdClickCountUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.di.DaggerExtauthProviderComponent
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager
import javax.inject.Inject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class ExternalAuthProviderTickerManager(private val context: Context) :
    ExtauthProviderTickerManager {

    @Inject
    lateinit var incrementExternalAuthAdClickCountUseCase: IncrementExternalAuthAdClickCountUseCase

    @Inject
    lateinit var loadExternalAuthAdClickCountUseCase: LoadExternalAuthAdClickCountUseCase

    @Inject
    lateinit var loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase

    init {
        injectDependencies(context)
    }

    private fun injectDependencies(context: Context) {
        DaggerExtauthProviderComponent
            .factory()
            .create(context)
            .inject(this)
    }

    /**
     * Each click raises the count that shouldShowTickerMessage reads back.
     */
    override fun onClicked() {
        incrementExternalAuthAdClickCountUseCase.execute()
    }

    override fun shouldShowTickerMessage(): Boolean {
        val externalProvider = loadExternalAuthCurrentProviderUseCase.execute()
        val adClickCount = loadExternalAuthAdClickCountUseCase.execute()
        // With a provider set, counts 0, 1 and 2 show the ticker, and from 3 clicks on it stays
        // hidden. With no provider it never shows.
        return (externalProvider != null && adClickCount < MAX_AD_CLICK_COUNT)
    }

    override fun getExternalAuthMessage(): String {
        val externalProvider = loadExternalAuthCurrentProviderUseCase.execute()
        // Without a current provider, the name falls back to an empty string in the formatted
        // message.
        val providerName = externalProvider?.pointName ?: ""
        return context.getString(R.string.bz_extauth_native_ad_ticker_message, providerName)
    }

    companion object {
        const val MAX_AD_CLICK_COUNT = 3
    }
}
