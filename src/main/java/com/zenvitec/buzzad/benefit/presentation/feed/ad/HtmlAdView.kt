/*
 * Shows an ad's HTML creative in a WebView and reports impression, load, failure and click events
 * to one listener. `show` checks the creative type, restarts impression tracking and stores the
 * ad. It returns early when the same HTML is already loaded; otherwise `setupWebView` sizes the
 * WebView to the creative's ratio and loads the markup. When the page finishes, an injected script
 * counts the body's child nodes and calls back through a JavaScript bridge to choose loaded or
 * failed. The listener and session id are read when each event fires, so they apply to any event
 * after they are set.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.ImpressionUrlBuilder
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.browser.BuzzAdWebChromeClient

class HtmlAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read once when the view is constructed, so the base singleton must already be initialised
     * before this view is inflated.
     */
    private val campaignEventDispatcher = BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher

    /**
     * Declared before `impressionTracker` because property initialisers run in order and the
     * tracker's constructor receives this listener.
     */
    private val impressListener = createImpressListener()

    /**
     * A `var` because `resetImpressionTracker` replaces it on every `show`.
     */
    private var impressionTracker: ImpressionTracker = ImpressionTracker(this, impressListener)

    private var htmlEventListener: HtmlAdEventListener? = null

    private var sessionId: String? = null

    var launcher: Launcher? = null

    private var ad: Ad? = null

    /**
     * Set in `onPageFinished` and compared in `show` to skip reloading identical markup; it is set
     * even if the body later turns out empty.
     */
    private var lastLoadedHtml: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.bzv_view_html_ad, this)
    }

    /**
     * Contract for the bridge object registered as `bzvJsInterface`; the page-finished script
     * calls `childCount` on it.
     */
    abstract class HtmlJavascriptInterface {
        @JavascriptInterface
        abstract fun childCount(count: Int)
    }

    fun setOnHtmlAdEventListener(htmlAdEventListener: HtmlAdEventListener) {
        this.htmlEventListener = htmlAdEventListener
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    /**
     * Fires beacons at most once per ad object: `sendImpressionBeacons` marks the ad impressed
     * first, so later callbacks hit the early return.
     */
    private fun createImpressListener() = object : ImpressionTracker.OnImpressListener {
        override fun onImpress(view: View) {
            if (ad?.isImpressed == true) return

            sendImpressionBeacons()
            htmlEventListener?.onImpressed()
        }
    }

    private fun buildImpressionUrl(url: String): String {
        return ImpressionUrlBuilder.Builder(url)
            .sessionId(sessionId)
            .build()
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility", "AddJavascriptInterface")
    private fun setupWebView(creative: CreativeWeb, webView: WebView) {
        val layoutParams = webView.layoutParams as ConstraintLayout.LayoutParams
        // The "H" ratio derives height from width; a 320:100 creative in a 1080 px wide view gets
        // about 1080 * 100 / 320 = 337 px of height.
        layoutParams.dimensionRatio = "H, ${creative.width}:${creative.height}"
        webView.layoutParams = layoutParams
        webView.invalidate()
        webView.clearCache(true)
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.javaScriptEnabled = true
        // mixedContentMode exists only from API 21, hence the check for API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures are reported, so a broken image or script inside the
                // creative does not fail the ad. This overload is called only from API 23.
                if (request?.isForMainFrame == true) htmlEventListener?.onHtmlLoadFailed(RuntimeException(error?.toString().orEmpty()))
            }

            // Every non-null URL goes to the view's launcher, or the singleton's if none is set,
            // with the ad attached. Returning true stops the WebView from navigating. If launching
            // throws, the default handling runs instead.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    try {
                        (launcher ?: BuzzAdBenefitBase.getInstance().launcher)
                            .launch(
                                context,
                                LaunchInfo.Builder(Uri.parse(url)).ad(ad).build()
                            )

                        return true
                    } catch (e: Exception) {
                    }

                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Forwards to the string overload so both API paths launch in the same way.
                return shouldOverrideUrlLoading(webView, request?.url?.toString())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                lastLoadedHtml = creative.html
                // The bridge result arrives later on a WebView background thread, not here.
                webView.loadUrl("javascript: var count = document.body.childNodes; bzvJsInterface.childCount(count.length);")
            }
        }

        webView.addJavascriptInterface(object : HtmlJavascriptInterface() {
            @JavascriptInterface
            override fun childCount(count: Int) {
                // Bridge methods run off the UI thread, so listener calls are posted to this
                // view's thread. A count of 0 (an empty body) is reported as a failure.
                if (count > 0) {
                    post(object : Runnable {
                        override fun run() {
                            htmlEventListener?.onHtmlLoaded()
                        }
                    })
                } else {
                    post(object : Runnable {
                        override fun run() {
                            htmlEventListener?.onHtmlLoadFailed(RuntimeException("empty response"))
                        }
                    })
                }
            }
        }, "bzvJsInterface")

        webView.webChromeClient = BuzzAdWebChromeClient()
        // No base URL is given, so the creative loads as raw data.
        webView.loadDataWithBaseURL(
            null,
            creative.html,
            "text/html",
            "UTF-8",
            null
        )

        // A set-up touch counts as a click only when the finger lifts less than 500 ms after going
        // down. A 120 ms tap sends beacons; a 700 ms press does not. Returning false lets the
        // WebView still handle the touch, for example to follow links.
        webView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val pressDuration = event.eventTime - event.downTime

                if (event.action == MotionEvent.ACTION_UP &&
                    pressDuration < 500
                ) {
                    sendClickBeacons()
                    htmlEventListener?.onClicked()
                }
                return false
            }
        })
    }

    private fun sendClickBeacons() {
        // Sends every click beacon again on each qualifying tap.
        ad?.clickBeacons?.forEach {
            campaignEventDispatcher.requestClickBeacon(it)
        }
    }

    private fun sendImpressionBeacons() {
        ad?.markAsImpressed()
        ad?.getImpressionUrls()
            ?.forEach {
                campaignEventDispatcher.requestImpression(buildImpressionUrl(it))
            }
    }

    /**
     * Destroys the old tracker so it stops reporting for the previous ad, then binds a fresh one
     * to this view.
     */
    private fun resetImpressionTracker() {
        impressionTracker.destroy()
        impressionTracker = ImpressionTracker(this, impressListener)
    }

    @SuppressLint("CheckResult")
    fun show(ad: Ad) {
        // The type check runs first, so an invalid ad leaves the previous ad and tracker
        // untouched.
        if (ad.creative !is CreativeWeb) {
            htmlEventListener?.onHtmlLoadFailed(IllegalArgumentException("Invalid Ad type"))
            return
        }

        resetImpressionTracker()

        this.ad = ad
        val webCreative = ad.creative as CreativeWeb
        // Identical HTML reports loaded at once without reloading, but the tracker was still reset
        // and the new ad stored.
        if (webCreative.html == lastLoadedHtml) {
            htmlEventListener?.onHtmlLoaded()
            return
        }
        setupWebView(webCreative, findViewById(R.id.webView))
    }

    /**
     * Releases the impression tracker; call when the view is discarded.
     */
    fun onDestroy() {
        impressionTracker.destroy()
    }

    /**
     * `onHtmlLoadFailed` comes from an invalid creative type, a main-frame error or an empty body.
     * `onHtmlLoaded` comes either from `show` directly or from the bridge after posting.
     */
    interface HtmlAdEventListener {
        fun onImpressed()
        fun onHtmlLoaded()
        fun onHtmlLoadFailed(throwable: Throwable)
        fun onClicked()
    }
}
