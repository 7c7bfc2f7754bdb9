/*
 * Queues a reward snackbar for the current external-auth provider and shows it once the host
 * lifecycle resumes. `requestPointHistoryMessage` stores a weak view reference and a message, but
 * only while `isLoggedIn` holds. On resume, `messageRunnable` is posted after one second; it shows
 * the snackbar and then clears the stored state. `setLifecycleObserver` must be called first, or
 * the resume and destroy callbacks never run. Subclasses supply the provider name and the
 * point-history URL, and the snackbar's action button opens that URL.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzresource.materialStyle
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

internal abstract class SnackBarManager(
    private val context: Context,
    private val loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase,
    private val loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase
) : LifecycleObserver {
    abstract fun getProviderName(): String?
    abstract fun getPointHistoryUrl(): String
    /**
     * Weak, so a pending message does not keep the view alive; the runnable skips if the view was
     * collected.
     */
    private var viewRef: WeakReference<View?>? = null
    private var message: String? = null
    /**
     * Bound to the looper of the constructing thread; null when that thread has none, and then
     * `onResume` posts nothing.
     */
    private val handler = Looper.myLooper()?.let { Handler(it) }
    private val messageRunnable =  createMessageRunnable()
    private fun createMessageRunnable(): Runnable =
        object : Runnable {
            override fun run() {
                val view = viewRef?.get()
                val currentMessage = message
                // Both must still be present; a collected view or an already cleared message turns
                // the run into a no-op.
                if (view != null && currentMessage != null) {
                    showSnackbar(view, currentMessage)
                    // Clearing after display means each request is shown at most once, even across
                    // later resumes.
                    clearPointHistoryMessage()
                }
            }
        }

    /**
     * Action ads pick the CPS or CPA string by `isCps`; every non-action ad gets the CPM string.
     */
    private fun getRewardMessage(ad: Ad): String {
        return if (ad.isActionType) {
            if (ad.isCps) {
                context.getString(R.string.bz_extauth_snackbar_point_reward_cps)
            } else {
                context.getString(R.string.bz_extauth_snackbar_point_reward_cpa)
            }
        } else {
            context.getString(R.string.bz_extauth_snackbar_point_reward_cpm)
        }
    }

    private fun showSnackbar(view: View?, message: String) {
        if (view == null) return
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.materialStyle(context)
        snackbar.setAction(R.string.bz_extauth_snackbar_point_reward_button) {
            // Login is checked again at tap time, since the provider or account may have changed
            // after the message was queued.
            if (isLoggedIn()) {
                openPointHistoryIfProvider()
            }
        }
        snackbar.setActionTextColor(ZenvitecTheme().getZenvitecColorPrimary(context))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val view = snackbar.view
            // The high elevation makes the snackbar draw above sibling views.
            view.elevation = 1000f
        }
        snackbar.show()
    }

    fun isLoggedIn(): Boolean {
        if (isCurrentProvider()) {
            val accountId = loadExternalAuthAccountIdUseCase.execute()
            // A null or empty account id counts as logged out.
            return !accountId.isNullOrEmpty()
        }
        return false
    }

    private fun isCurrentProvider(): Boolean {
        val providerName = getProviderName()
        val currentProvider = loadExternalAuthCurrentProviderUseCase.execute()
        // If there is no current provider, this matches only when `getProviderName` also returns
        // null.
        return providerName == currentProvider?.id
    }

    private fun openPointHistoryIfProvider() {
        if (isCurrentProvider()) {
            launchPointHistory()
        }
    }

    private fun launchPointHistory() {
        val uri = Uri.parse(getPointHistoryUrl())
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // NEW_TASK is required because the stored context need not be an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = uri
        }
        context.startActivity(intent)
    }

    fun requestPointHistoryMessage(view: View, ad: Ad) {
        // When not logged in, any earlier pending message is left as it was.
        if (isLoggedIn()) {
            viewRef = WeakReference(view)
            message = getRewardMessage(ad)
        }
    }

    private fun clearPointHistoryMessage () {
        viewRef?.clear()
        message = null
    }

    fun setLifecycleObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Drops a queued run so it cannot fire after destroy; the stored message itself is kept.
        handler?.removeCallbacks(messageRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // Show the pending message shortly after the screen comes back
        if (!message.isNullOrEmpty()) {
            handler?.let {
                // Removing the run before posting keeps at most one run queued when resume fires
                // repeatedly.
                it.removeCallbacks(messageRunnable)
                it.postDelayed(messageRunnable, 1000L)
            }
        }
    }
}
