/*
 * Shows a circular-icon overlay that invites the user into the feed, with its texts and badge
 * chosen by a base reward amount. Passing a NativeAd to updateNativeAd injects dependencies for
 * that ad's unit and subscribes to the view model's amount stream. Window focus changes then
 * either ask the view model for a fresh amount or cancel its work and hide the overlay. Each
 * emitted amount fills the texts and badge, fades the view in, records a show event and stamps the
 * last-shown time, while taps on the ripple view record a click and run the injected navigation
 * command.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.di.NativeUnitId
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.navigation.NavigateCommand
import com.zenvitec.dagger.base.Injection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

class NativeToFeedOverlayView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    @Inject
    @NativeUnitId
    internal lateinit var nativeUnitId: String

    @Inject
    internal lateinit var viewModel: NativeToFeedOverlayViewModel

    // Set through setter injection and nullable; when it stays null, a tap still records the click
    // but navigates nowhere.
    @set:Inject
    internal var navigateToFeedCommand: NavigateCommand? = null

    // Last ad given to updateNativeAd, compared by unitId to decide re-injection and passed to the
    // eligibility check on each focus change.
    private var nativeAd: NativeAd? = null
    // Holds the single reward-amount subscription; it is cleared before each resubscribe so at
    // most one stays live.
    private val disposables = CompositeDisposable()

    init {
        inflate(context, R.layout.bzv_view_native_to_feed_overlay, this)
        setupPopIconBackground()
        // Starts hidden; only showOverlay makes it visible.
        visibility = View.GONE
    }

    private fun createCircleDrawable(@ColorInt color: Int): Drawable {

        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    private fun setupPopIconBackground() {
        val zenvitecTheme = ZenvitecTheme()
        val primaryColor = zenvitecTheme.getZenvitecColorPrimary(context)
        findViewById<FrameLayout>(R.id.nativeToFeedOverlayPopIconLayout).apply {
            background = createCircleDrawable(primaryColor)
        }
    }

    private fun injectComponent(unitId: String) {
        // The component is built per unit id, so the injected fields below always follow the most
        // recently injected unit.
        val component =
            (Injection.providerMap["BuzzAdBenefit"] as NativeComponentProvider)
                .getNativeComponent(unitId)
        component.inject(this@NativeToFeedOverlayView)
    }

    private fun subscribeBaseRewardAmount() {
        // Clearing first drops the subscription to the previous view model when the unit changes.
        disposables.clear()
        viewModel.baseRewardAmount
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showOverlay(it)
                viewModel.updateLastShownTimestamp()
            }, {
            })
            .addTo(disposables)
    }

    private fun showOverlay(amount: Int) {
        updateAssistiveText(amount)
        updateEmphasizedText(amount)
        updateNotificationBadge(amount)

        bringToFront()
        visibility = View.VISIBLE
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.zenvitec_fade_in_medium))
        // Tracked only after the badge is updated, because isUIWithBaseRewardVisible reads the
        // badge's current state.
        viewModel.trackShowEvent(isUIWithBaseRewardVisible())
    }

    private fun hideOverlay() {
        // Fades out only from a visible state, so hiding an already hidden overlay plays no
        // animation.
        if (visibility == View.VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.zenvitec_fade_out_medium))
        }
        visibility = View.GONE
    }

    private fun updateAssistiveText(amount: Int) {
        findViewById<TextView>(R.id.nativeToFeedOverlayAssistiveText).text =
            when (amount > 0) {
                true -> resources.getString(R.string.bzv_native_to_feed_overlay_with_base_reward_assistive_text)
                false -> resources.getString(R.string.bzv_native_to_feed_overlay_assistive_text)
            }
    }

    private fun setupRippleClick() {
        // Subscribing here ties the subscription to the view model injected just before, on each
        // unit change.
        subscribeBaseRewardAmount()
        findViewById<View>(R.id.nativeToFeedOverlayRippleView).setOnClickListener {
            viewModel.trackClickEvent(isUIWithBaseRewardVisible())
            navigateToFeed()
        }
    }

    private fun updateEmphasizedText(amount: Int) {
        findViewById<TextView>(R.id.nativeToFeedOverlayEmphasizedText).text =
            when (amount > 0) {
                // The amount is formatted into the string resource with Locale.ROOT, so the digits
                // do not depend on the device locale.
                true ->
                    String.format(
                        Locale.ROOT,
                        resources.getString(R.string.bzv_native_to_feed_overlay_with_base_reward_emphasized_text),
                        amount,
                    )
                false -> resources.getString(R.string.bzv_native_to_feed_overlay_emphasized_text)
            }
    }

    private fun updateNotificationBadge(amount: Int) {
        findViewById<FrameLayout>(R.id.nativeToFeedOverlayNotificationBadge).visibility = if (amount > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.nativeToFeedOverlayNotificationBadgeText).text =
            when (amount > 9) {
                true ->
                    String.format(
                        Locale.ROOT,
                        resources.getString(R.string.bzv_native_to_feed_overlay_notification_badge_max_text),
                        9,
                    )
                false -> "$amount"
            }
    }

    // True only when the badge is shown and its text is non-blank; because the badge is hidden for
    // amounts of 0 or less, an amount of 0 reports false.
    private fun isUIWithBaseRewardVisible(): Boolean {
        val isNotificationBadgeVisible = findViewById<FrameLayout>(R.id.nativeToFeedOverlayNotificationBadge).visibility == View.VISIBLE
        val isNotificationBadgeTextVisible = findViewById<TextView>(R.id.nativeToFeedOverlayNotificationBadgeText).text.isNotBlank()
        return isNotificationBadgeVisible && isNotificationBadgeTextVisible
    }

    private fun navigateToFeed() {
        navigateToFeedCommand?.apply {
            // The entry point records the overlay as the source together with the native unit id.
            setEntryPoint(EntryPoint(EntryPoint.Type.NATIVE_TO_FEED_OVERLAY, nativeUnitId))
            execute(this@NativeToFeedOverlayView.context)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        // viewModel is lateinit and is only set after a non-null ad is passed to updateNativeAd;
        // returning early avoids reading it before then.
        if (!::viewModel.isInitialized) return

        // With focus and an eligible ad, a fetch starts and its result arrives through the
        // subscription. Otherwise pending fetches are cancelled and the overlay hides.
        if (hasWindowFocus && viewModel.canUseNativeToFeedOverlay(nativeAd)) {
            viewModel.updateBaseRewardAmount()
        } else {
            viewModel.clear()
            hideOverlay()
        }
    }

    fun updateNativeAd(nativeAd: NativeAd?) {
        if (nativeAd != null) {
            // Injection and subscription run only for a new unit id. A repeat of the same unit
            // keeps the existing setup, and a null ad is just stored for later eligibility checks.
            if (nativeAd.unitId != this.nativeAd?.unitId) {
                injectComponent(nativeAd.unitId)
                setupRippleClick()
            }
        }
        this.nativeAd = nativeAd
    }

    companion object
}
