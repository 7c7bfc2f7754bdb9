/*
 * Loads an IgawBannerAd and places it into a view tree supplied by the host, sharing the loaded ad
 * through bannerAd. Each subscription to load initializes IgawSSP and creates a 300x250 banner.
 * The first receive callback then completes the Single and stores or clears the ad. bind needs a
 * stored ad whose isDisplayed is true; it hides the container's other views, moves the banner into
 * the media container and centers it there. It then replaces the callback listener with one that
 * reports to the binder's listener. Pause, resume and destroy are passed on to the stored ad.
 */
package com.zenvitec.adnadloader.igaworks

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnBannerViewBinder
import com.zenvitec.adnadloader.SdkBannerProvider
import com.igaworks.ssp.AdSize
import com.igaworks.ssp.IgawSSP
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.banner.IgawBannerAd
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener
import io.reactivex.Single

class IgaworksBannerProvider(
    private val adnAdLoadData: AdnAdLoadData
) : SdkBannerProvider {
    /**
     * Set on a successful receive in load. Cleared on any receive failure and in onDestroy.
     */
    private var bannerAd: IgawBannerAd? = null

    private fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun hideChildren(viewGroup: ViewGroup) {
        viewGroup.children.forEach {
            it.visibility = View.GONE

            if (it is ViewGroup) {
                hideChildren(it)
            }
        }
    }

    private fun prepareContainer(viewBinder: AdnBannerViewBinder) {
        hideChildren(viewBinder.containerView)

        var view: View? = viewBinder.mediaViewContainer

        // Make the media view container and every ancestor view visible again.
        while (view != null) {
            view.visibility = View.VISIBLE

            val parent = view.parent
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

    /**
     * addView gives the banner layout params of the container's own type, so each cast matches its
     * branch's container check. Containers of any other type get no centering.
     */
    private fun attachBanner(viewBinder: AdnBannerViewBinder, banner: View) {
        viewBinder.mediaViewContainer.removeAllViews()
        viewBinder.mediaViewContainer.addView(banner)

        if (viewBinder.mediaViewContainer is FrameLayout) {
            val layoutParams = banner.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.CENTER
            banner.layoutParams = layoutParams
        } else if (viewBinder.mediaViewContainer is ConstraintLayout) {
            val layoutParams = banner.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            banner.layoutParams = layoutParams
        }
    }

    @SuppressLint("CheckResult")
    override fun bind(context: Context, viewBinder: AdnBannerViewBinder) {
        val banner = bannerAd
        // A stored banner whose isDisplayed is false is reported as "No fill", the same as no
        // banner at all.
        if (banner == null || !banner.isDisplayed) {
            viewBinder.bannerAdEventListener?.onAdFailed(IllegalStateException("No fill"))
            return
        }

        prepareContainer(viewBinder)
        // Unlike the other path, attachBanner here does not detach the view. It must be removed
        // from any earlier container before it is added.
        removeFromParent(banner)

        attachBanner(viewBinder, banner)
        // onAdLoaded is reported once here, and again for every later OnBannerAdReceiveSuccess
        // from the new listener.
        viewBinder.bannerAdEventListener?.onAdLoaded()

        // This replaces the load-time listener. A later failure stops the ad and clears bannerAd,
        // so the next bind reports "No fill".
        bannerAd?.setBannerEventCallbackListener(object : IBannerEventCallbackListener {
            override fun OnBannerAdReceiveFailed(errorCode: SSPErrorCode?) {
                banner.stopAd()
                bannerAd = null
                viewBinder.bannerAdEventListener?.onAdFailed(IgaworksException(errorCode?.errorMessage))
            }

            override fun OnBannerAdReceiveSuccess() {
                viewBinder.bannerAdEventListener?.onAdLoaded()
            }

            override fun OnBannerAdClicked() {
                viewBinder.bannerAdEventListener?.onAdClicked()
            }
        })
    }

    override fun load(context: Context): Single<View> {
        // IgawSSP.init and ad creation run inside the Single, so each subscription repeats both.
        return Single.create {
            IgawSSP.init(context)

            val ad = IgawBannerAd(context)
            ad.setPlacementId(adnAdLoadData.placementId)
            ad.setAdSize(AdSize.BANNER_300x250)
            ad.setRefreshTime(30)

            ad.setBannerEventCallbackListener(object : IBannerEventCallbackListener {
                override fun OnBannerAdReceiveSuccess() {
                    // The listener stays attached after success. Later successes reassign the same
                    // ad, and RxJava ignores any emission after the first terminal one.
                    bannerAd = ad
                    if (!it.isDisposed) it.onSuccess(ad)
                }

                override fun OnBannerAdReceiveFailed(code: SSPErrorCode?) {
                    bannerAd = null
                    if (!it.isDisposed) it.onError(IgaworksException(code?.errorMessage))
                    // The failed ad is detached from its listener and stopped, so it sends no
                    // further callbacks.
                    ad.setBannerEventCallbackListener(null)
                    ad.stopAd()
                }

                override fun OnBannerAdClicked() {
                    // do nothing
                }
            })
            ad.loadAd()
        }
    }

    /**
     * This does nothing when no ad is stored.
     */
    override fun onPause() {
        bannerAd?.onPause()
    }

    override fun onResume() {
        bannerAd?.onResume()
    }

    /**
     * The ad is stopped before the reference is dropped. Its view stays in the last container it
     * was bound to.
     */
    override fun onDestroy() {
        bannerAd?.stopAd()
        bannerAd = null
    }

    companion object
}
