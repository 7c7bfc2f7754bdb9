// Stand-in for the IGAW SSP banner view (com.igaworks.ssp, not served by the registry); see IgawSSP.
package com.igaworks.ssp.part.banner

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.igaworks.ssp.AdSize
import com.igaworks.ssp.IgawSSP
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener

class IgawBannerAd(context: Context) : FrameLayout(context) {
    private var placementId: String? = null
    private var listener: IBannerEventCallbackListener? = null
    private var stopped = false

    /** True once a banner was received, until stopAd. */
    var isDisplayed = false
        private set

    init {
        setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47))
        setOnClickListener { listener?.OnBannerAdClicked() }
    }

    fun setPlacementId(placementId: String?) {
        this.placementId = placementId
    }

    fun setAdSize(adSize: AdSize) {
        val density = resources.displayMetrics.density
        minimumHeight = ((if (adSize == AdSize.BANNER_300x250) 250 else 50) * density).toInt()
    }

    fun setRefreshTime(seconds: Int) {
        // Nothing to refresh: the stand-in's banner never changes.
    }

    fun setBannerEventCallbackListener(listener: IBannerEventCallbackListener?) {
        this.listener = listener
    }

    fun loadAd() {
        stopped = false
        Handler(Looper.getMainLooper()).post {
            if (stopped) return@post
            when {
                !IgawSSP.initialized -> listener?.OnBannerAdReceiveFailed(SSPErrorCode.NOT_INITIALIZED)
                placementId.isNullOrBlank() -> listener?.OnBannerAdReceiveFailed(SSPErrorCode.NO_AD)
                else -> {
                    isDisplayed = true
                    listener?.OnBannerAdReceiveSuccess()
                }
            }
        }
    }

    fun stopAd() {
        stopped = true
        isDisplayed = false
    }

    fun onPause() {}

    fun onResume() {}
}
