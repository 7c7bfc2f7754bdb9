/*
 * Loads one custom-layout banner through the FiveAd SDK and later places it into a view tree
 * supplied by the host. load initializes the SDK if needed, builds a FiveAdCustomLayout and
 * completes the returned Single from that layout's listener. A successful load also stores the
 * layout in bannerView, which is the state that bind and onDestroy share. bind works only after
 * such a load: it hides everything under containerView, shows the media container again, attaches
 * the stored layout and swaps in a listener that passes reloads, errors and clicks to the binder's
 * listener. onDestroy only drops the reference.
 */
package com.zenvitec.adnadloader.five

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.lib.BuzzLog
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdCustomLayout
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import io.reactivex.Single
import java.util.EnumSet

class FiveBannerProvider(
    private val adnAdLoadData: AdnAdLoadData
) : SdkBannerProvider {
    /**
     * Set only when load's listener sees state LOADED. Cleared on any SDK error or in onDestroy.
     * While it is null, bind reports "No fill".
     */
    private var bannerView: FiveAdCustomLayout? = null

    /**
     * Guarded by isInitialized, so only the first call builds a config. Later calls keep the first
     * publisherId, even when a provider with different load data calls it. Only the custom layout
     * format is enabled, and test mode is off.
     */
    private fun initializeSdk(context: Context) {
        if (!FiveAd.isInitialized()) {
            val config = FiveAdConfig(adnAdLoadData.publisherId)
            config.formats = EnumSet.of(FiveAdFormat.CUSTOM_LAYOUT)
            config.isTest = false
            FiveAd.initialize(context, config)
        }
    }

    /**
     * A View can have only one parent, and addView throws if the child already has one. The view
     * is detached from its current ViewGroup parent first.
     */
    private fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * This runs at bind time and again on every later onFiveAdLoad, so the binder's listener can
     * get onAdLoaded more than once for one bind. Clearing the container first leaves exactly this
     * banner inside it.
     */
    private fun attachBanner(view: View, viewBinder: AdnBannerViewBinder) {
        removeFromParent(view)
        viewBinder.mediaViewContainer.removeAllViews()
        viewBinder.mediaViewContainer.addView(view)
        viewBinder.bannerAdEventListener?.onAdLoaded()
    }

    /**
     * Depth-first, this sets every descendant to GONE. The group passed in keeps its own
     * visibility.
     */
    private fun hideChildren(viewGroup: ViewGroup) {
        viewGroup.children.forEach {
            it.visibility = View.GONE

            if (it is ViewGroup) {
                hideChildren(it)
            }
        }
    }

    /**
     * Example: for containerView > A > mediaViewContainer plus a sibling B of A, everything below
     * containerView becomes GONE. Then mediaViewContainer, A, containerView and every ancestor
     * above it become VISIBLE again, while B stays GONE.
     */
    private fun prepareContainer(viewBinder: AdnBannerViewBinder) {
        hideChildren(viewBinder.containerView)

        var view: View? = viewBinder.mediaViewContainer

        // Make the media view container and every ancestor view visible again.
        while (view != null) {
            view.visibility = View.VISIBLE

            val parent = view.parent
            // The parent is a ViewParent. At the root it is not a View, and it is null when the
            // view is detached, so in either case the walk ends.
            view = when (parent) {
                is View -> {
                    parent
                }
                else -> {
                    null
                }
            }
        }
    }

    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {
        val banner = bannerView
        // This is null when load never succeeded, when a later SDK error cleared it, or after
        // onDestroy.
        if (banner == null) {
            viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("No fill"))
            return
        }

        prepareContainer(viewBinder)
        attachBanner(banner, viewBinder)

        // This replaces the listener installed in load, so the Single's emitter gets no further
        // callbacks. Each later successful load of the same layout re-attaches it. An error clears
        // bannerView, so the next bind reports "No fill".
        banner.setListener(object : FiveAdListener {
            override fun onFiveAdLoad(ad: FiveAdInterface) {
                attachBanner(banner, viewBinder)
            }

            override fun onFiveAdError(ad: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                bannerView = null
                viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("FiveBannerProvider ${errorCode.name}"))
            }

            override fun onFiveAdClick(ad: FiveAdInterface) {
                viewBinder.bannerAdEventListener?.onAdClicked()
            }

            override fun onFiveAdClose(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdImpressionImage(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdRecover(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdStall(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdPause(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdReplay(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdStart(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdViewThrough(ad: FiveAdInterface) {
                // do nothing
            }

            override fun onFiveAdResume(ad: FiveAdInterface) {
                // do nothing
            }
        })
    }

    /**
     * The SDK is initialized at call time, outside the Single, even if nobody subscribes. Each
     * subscription creates a new layout and starts a new load.
     */
    override fun load(context: Context): Single<View> {
        initializeSdk(context)
        return Single.create {
            val customLayout = FiveAdCustomLayout(context, adnAdLoadData.placementId)
            customLayout.setListener(object : FiveAdListener {
                override fun onFiveAdLoad(ad: FiveAdInterface) {
                    // A load callback whose state is anything other than LOADED is turned into an
                    // error, and bannerView is left unchanged.
                    if (ad.state == FiveAdState.LOADED) {
                        bannerView = customLayout
                        // Once the subscriber has disposed, emission is skipped, but bannerView is
                        // still set, so a later bind can use this layout.
                        if (!it.isDisposed) it.onSuccess(customLayout)
                    } else {
                        BuzzLog.e("FiveBannerProvider", "AD not loaded: ${ad.state}")
                        if (!it.isDisposed) it.onError(IllegalStateException("FiveBannerProvider AD not loaded: ${ad.state}"))
                    }
                }

                override fun onFiveAdError(ad: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    BuzzLog.d("FiveBannerProvider", errorCode.name)
                    bannerView = null
                    if (!it.isDisposed) it.onError(IllegalStateException("FiveBannerProvider ${errorCode.name}"))
                }

                override fun onFiveAdStall(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdStart(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdClick(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdResume(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdClose(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdImpressionImage(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdRecover(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdPause(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdReplay(ad: FiveAdInterface) {
                    // do nothing
                }

                override fun onFiveAdViewThrough(ad: FiveAdInterface) {
                    // do nothing
                }
            })

            // The result arrives only through the listener above.
            customLayout.loadAdAsync()
        }
    }

    override fun onPause() {
        // do nothing
    }

    override fun onResume() {
        // do nothing
    }

    /**
     * Only the reference is dropped. The layout stays in whatever container bind last attached it
     * to.
     */
    override fun onDestroy() {
        bannerView = null
    }

    companion object
}
