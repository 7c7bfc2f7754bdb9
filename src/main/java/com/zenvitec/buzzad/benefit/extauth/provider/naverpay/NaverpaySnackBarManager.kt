/*
 * Binds the shared snackbar flow to the NAVERPAY provider. Its provider name is compared with the
 * current provider before login checks and before links are opened. Its point-history URL is what
 * the snackbar action opens.
 */
package com.zenvitec.buzzad.benefit.extauth.provider.naverpay

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.BuzzAdBenefitExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.provider.SnackBarManager

internal class NaverpaySnackBarManager(
     context: Context,
     loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase,
     loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase
) : SnackBarManager(context, loadExternalAuthCurrentProviderUseCase, loadExternalAuthAccountIdUseCase), LifecycleObserver{
    override fun getProviderName(): String {
        return BuzzAdBenefitExternalAuthProvider.NAVERPAY.providerName
    }

    /**
     * The URL is opened through an ACTION_VIEW intent when a logged-in user taps the snackbar
     * action.
     */
    override fun getPointHistoryUrl(): String {
        return "https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL"
    }
}
