/*
 * Adapts a snack bar manager to the ExtauthProviderManager interface, passing login checks, point
 * history messages and lifecycle observation straight through to it. Construction runs in
 * declaration order. Dagger injection comes first, then the Naverpay snack bar manager is created
 * from the injected use cases, and finally the optional lifecycle is registered.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import android.view.View
import androidx.annotation.RestrictTo
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.di.DaggerExtauthProviderComponent
import com.zenvitec.buzzad.benefit.extauth.provider.naverpay.NaverpaySnackBarManager
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import javax.inject.Inject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class ExternalAuthProviderManager(private val context: Context, lifecycle: Lifecycle?) :
    ExtauthProviderManager {
    @Inject
    lateinit var loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase

    @Inject
    lateinit var loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase

    init {
        injectDependencies()
    }

    // Created after injection, since it needs the injected use cases
    private var snackBarManager: SnackBarManager = createSnackBarManager()

    /**
     * This block must stay below the snackBarManager declaration, because Kotlin runs initializers
     * top to bottom and setLifecycle reads that field.
     */
    init {
        setLifecycle(lifecycle)
    }

    private fun createSnackBarManager(): SnackBarManager {
        return NaverpaySnackBarManager(context, loadExternalAuthCurrentProviderUseCase, loadExternalAuthAccountIdUseCase)
    }

    private fun injectDependencies() {
        DaggerExtauthProviderComponent
            .factory()
            .create(context)
            .inject(this)
    }

    override fun isLoggedIn(): Boolean {
        return snackBarManager.isLoggedIn()
    }

    override fun requestPointHistoryMessage(view: View, ad: Ad) {
        snackBarManager.requestPointHistoryMessage(view, ad)
    }

    override fun setLifecycle(lifecycle: Lifecycle?) {
        // A null lifecycle is skipped, which leaves the snack bar manager without an observer.
        lifecycle?.let {
            snackBarManager.setLifecycleObserver(it)
        }
    }
}
