/*
 * An Activity styled as an interstitial dialog that loads one feed ad through
 * FeedInterstitialPresenter and shows it, either through an SDK renderer or as a NativeAd.
 * onCreate reads the unit id, launcher and exit flag from intent extras, switches between the exit
 * controls and the close icon, initializes the presenter and then calls show to start loading. The
 * presenter reports back through the view methods, and each of them sets the visibility of the
 * error layout, the ad layout and the progress bar. Every close path first asks the presenter
 * whether closing is allowed. The presenter is released in onDestroy.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.imageloader.ImageLoader
import java.util.Locale

class FeedInterstitialDialog : AppCompatActivity(),
    FeedInterstitialContract.View {
    private lateinit var unitId: String
    private lateinit var launcher: Launcher
    /**
     * Replaced in onCreate by the intent extra, which also defaults to true. It picks the exit
     * container or the close icon, and the result that a back press returns.
     */
    private var isExitAd = true

    /**
     * Built when the Activity is created, with this Activity as its view, so it exists before
     * onCreate. The unit id and launcher reach it later through init.
     */
    private val presenter =
        FeedInterstitialPresenter(
            this,
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bz_feed_exit_interstitial_dialog)

        // A missing extra becomes an empty unit id, which is still passed to the presenter.
        unitId = intent.getStringExtra(KEY_UNIT_ID) ?: ""
        // If the extra is absent, the launcher of the BuzzAdBenefitBase singleton is used. The
        // cast throws if the value found is not a Launcher.
        launcher = (intent.getSerializableExtra(KEY_LAUNCHER)
            ?: BuzzAdBenefitBase.getInstance().launcher) as Launcher
        isExitAd = intent.getBooleanExtra(KEY_IS_EXIT_AD, true)

        bindClickListeners()
        tintProgressBar()
        // Exit mode shows the container holding the close and stay buttons and hides the close
        // icon. Other modes do the reverse.
        if (isExitAd) {
            findViewById<ConstraintLayout>(R.id.exitContainer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.closeIcon).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.exitContainer).visibility = View.GONE
            findViewById<ImageView>(R.id.closeIcon).visibility = View.VISIBLE
        }

        // init has to run before show, because show calls presenter.load straight away.
        presenter.init(unitId, launcher)
        show()
    }

    /**
     * A back press does nothing while the presenter refuses to close. Otherwise exit mode returns
     * RESULT_OK and other modes return RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (canCloseDialog()) {
            if (isExitAd) {
                finishWithOk()
            } else {
                finishWithCancel()
            }
        }
    }

    private fun finishWithOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Only closeButton ends with RESULT_OK. The stay button, a tap on the background container and
     * the close icon all end with RESULT_CANCELED. Each listener is gated by canCloseDialog.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            if (canCloseDialog()) {
                finishWithOk()
            }
        }
        findViewById<TextView>(R.id.stayButton).setOnClickListener {
            if (canCloseDialog()) {
                finishWithCancel()
            }
        }
        findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
            if (canCloseDialog()) {
                finishWithCancel()
            }
        }
        findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            if (canCloseDialog()) {
                finishWithCancel()
            }
        }
    }

    /**
     * Both branches paint the spinner with the same color. API 21 and above use setTint, and older
     * versions use an SRC_IN color filter.
     */
    private fun tintProgressBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.setTint(
                ContextCompat.getColor(
                    this,
                    R.color.bzv_gray_darker,
                ),
            )
        } else {
            findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.bzv_gray_darker,
                ),
                PorterDuff.Mode.SRC_IN,
            )
        }
    }

    /**
     * The presenter is released before the Activity's own teardown runs.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Makes the spinner visible and then asks the presenter to load. The outcome comes back
     * through showAd, showError or the loading callbacks.
     */
    fun show() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        presenter.load()
    }

    fun isInitialized(): Boolean {
        return presenter.isInitialized()
    }

    /**
     * Gives the same final visibility state that both showAd variants end with.
     */
    override fun hideLoading() {
        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * SDK path. It builds a binder that maps this layout's views to the renderer's slots, and
     * routes ad clicks to presenter.onClicked with this ad. Rendering uses a BuzzImageLoader tied
     * to this Activity.
     */
    override fun showAd(
        sdkRenderer: SdkRenderer,
        ad: Ad,
    ) {
        val nativeAdView = findViewById<NativeAdView>(R.id.nativeAdView)
        val descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)
        val mediaViewContainer = findViewById<FrameLayout>(R.id.mediaViewContainer)

        val adnViewBinder =
            AdnViewBinder.Builder(
                nativeAdView,
                descriptionTextView,
                mediaViewContainer,
            ).setProfileIconView(findViewById<ImageView>(R.id.iconView))
                .setProfileNameTextView(findViewById<TextView>(R.id.titleTextView))
                .setCtaView(findViewById<FrameLayout>(R.id.ctaViewContainer))
                .setSponsoredLayout(findViewById<LinearLayout>(R.id.sponsoredLayout))
                .setSdkAdClickListener(object : SdkAdClickListener {
                    override fun onAdClicked(view: View) {
                        presenter.onClicked(ad)
                    }
                })
                .build()

        sdkRenderer.render(adnViewBinder, BuzzImageLoader(this))

        // The CTA text and color are set from the ad after rendering, and the color is the theme's
        // primary color resolved from baseContext.
        val ctaTextView = findViewById<TextView>(R.id.ctaTextView)
        ctaTextView.text = ad.callToAction
        ctaTextView.setTextColor(ZenvitecTheme().getZenvitecColorPrimary(this.baseContext))

        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Puts the error placeholder image in place and shows the error layout in place of the ad.
     */
    override fun showError() {
        findViewById<ImageView>(R.id.mediaImagePlaceHolder).setImageResource(R.drawable.bz_error_creative_state)

        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Hides the ad layout and shows the error layout, and leaves the progress bar's visibility as
     * it is.
     */
    override fun showLoading() {
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.VISIBLE
    }

    fun canCloseDialog(): Boolean {
        return presenter.canCloseDialog()
    }

    /**
     * Returns the root container to the presenter.
     */
    override fun getInterstitialView(): View {
        return findViewById<ConstraintLayout>(R.id.container)
    }

    override fun getInterstitialContext(): Context {
        return this
    }

    /**
     * NativeAd path. Each call creates a new MediaView, and the container is emptied first so that
     * earlier media views do not pile up.
     */
    override fun showAd(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        val mediaView = MediaView(getInterstitialContext())
        mediaView.setCreative(ad.creative)
        findViewById<FrameLayout>(R.id.mediaViewContainer).also {
            it.removeAllViews()
            it.addView(mediaView)
        }

        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        titleTextView.text = ad.title
        val descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)
        descriptionTextView.text = ad.description
        val imageLoader: ImageLoader = BuzzImageLoader(mediaView.context)
        val iconImageView = findViewById<ImageView>(R.id.iconView)
        imageLoader.displayImage(ad.iconUrl, iconImageView)
        updateCtaText(nativeAd)

        val nativeAdView = findViewById<NativeAdView>(R.id.nativeAdView)
        nativeAdView.setMediaView(mediaView)
        // Taps on the media, title, description, icon or CTA text are handled by NativeAdView as
        // ad clicks. The media view and clickable views are set before setNativeAd binds the ad.
        nativeAdView.setClickableViews(
            listOf(
                mediaView,
                titleTextView,
                descriptionTextView,
                iconImageView,
                findViewById<TextView>(R.id.ctaTextView),
            ),
        )
        nativeAdView.setNativeAd(nativeAd)

        // Only click and participation events refresh the CTA text. Impression and reward events
        // are ignored.
        nativeAdView.addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
            override fun onImpressed(
                nativeAdView: NativeAdView,
                nativeAd: NativeAd,
            ) {
            }

            override fun onClicked(
                nativeAdView: NativeAdView,
                nativeAd: NativeAd,
            ) {
                updateCtaText(nativeAd)
            }

            override fun onParticipated(
                nativeAdView: NativeAdView,
                nativeAd: NativeAd,
            ) {
                updateCtaText(nativeAd)
            }

            override fun onRewardRequested(
                nativeAdView: NativeAdView,
                nativeAd: NativeAd,
            ) {
            }

            override fun onRewarded(
                nativeAdView: NativeAdView,
                nativeAd: NativeAd,
                rewardResult: RewardResult?,
            ) {
            }
        })

        findViewById<ConstraintLayout>(R.id.errorLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.adLayout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * The first matching case wins. A clicked action ad not yet participated shows the
     * participating text. A participated ad with reward above 0 shows the done text. Otherwise a
     * positive available reward is prefixed to the call to action, so 1500 with "Install" gives
     * "+1,500 Install". Anything else shows the call to action unchanged.
     */
    private fun updateCtaText(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        val callToAction = ad.callToAction
        val availableReward = nativeAd.availableReward
        val reward = ad.reward
        val isParticipated = nativeAd.isParticipated
        val isClicked = nativeAd.isClicked
        val isActionCta = ad.isActionType

        if (isClicked && isActionCta && !isParticipated) {
            findViewById<TextView>(R.id.ctaTextView).text =
                getString(com.zenvitec.buzzad.benefit.nativead.R.string.bz_action_ad_participating)
        } else if (reward > 0 && isParticipated) {
            findViewById<TextView>(R.id.ctaTextView).text =
                getString(com.zenvitec.buzzad.benefit.nativead.R.string.bz_cta_done)
        } else if (availableReward > 0) {
            // The call to action is passed as an argument so a '%' in it is not read as a format specifier
            findViewById<TextView>(R.id.ctaTextView).text =
                String.format(Locale.US, "+%,d %s", availableReward, callToAction)
        } else {
            findViewById<TextView>(R.id.ctaTextView).text = callToAction
        }
    }

    companion object {
        @JvmField
        var KEY_UNIT_ID =
            "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.unitId"

        @JvmField
        var KEY_LAUNCHER =
            "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.launcher"

        @JvmField
        var KEY_IS_EXIT_AD =
            "com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog.isExitAd"
    }
}
