// Stand-in for the Five ad SDK (com.five_corp.ad, not served by the registry): the members
// FiveBannerProvider calls. There is no Five ad server here: a custom-layout ad fills, with a plain
// placeholder view, when the SDK was initialised and the slot id is not blank; otherwise it reports
// NO_AD. Results arrive on the main thread, after loadAdAsync returns.
package com.five_corp.ad

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import java.util.EnumSet

object FiveAd {
    private var config: FiveAdConfig? = null

    @JvmStatic
    fun isInitialized(): Boolean = config != null

    @JvmStatic
    fun initialize(context: Context, config: FiveAdConfig) {
        this.config = config
    }
}

class FiveAdConfig(val appId: String?) {
    var formats: EnumSet<FiveAdFormat> = EnumSet.noneOf(FiveAdFormat::class.java)
    var isTest = false
}

enum class FiveAdFormat { CUSTOM_LAYOUT }

enum class FiveAdState { NOT_LOADED, LOADING, LOADED, ERROR }

interface FiveAdInterface {
    val state: FiveAdState
}

interface FiveAdListener {
    enum class ErrorCode { NO_AD, INTERNAL_ERROR }

    fun onFiveAdLoad(ad: FiveAdInterface)
    fun onFiveAdError(ad: FiveAdInterface, errorCode: ErrorCode)
    fun onFiveAdClick(ad: FiveAdInterface)
    fun onFiveAdClose(ad: FiveAdInterface)
    fun onFiveAdStart(ad: FiveAdInterface)
    fun onFiveAdPause(ad: FiveAdInterface)
    fun onFiveAdResume(ad: FiveAdInterface)
    fun onFiveAdViewThrough(ad: FiveAdInterface)
    fun onFiveAdReplay(ad: FiveAdInterface)
    fun onFiveAdImpressionImage(ad: FiveAdInterface)
    fun onFiveAdStall(ad: FiveAdInterface)
    fun onFiveAdRecover(ad: FiveAdInterface)
}

class FiveAdCustomLayout(context: Context, private val slotId: String?) : FrameLayout(context), FiveAdInterface {
    private var listener: FiveAdListener? = null
    override var state = FiveAdState.NOT_LOADED
        private set

    init {
        setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5))
        minimumHeight = (50 * resources.displayMetrics.density).toInt()
        setOnClickListener { listener?.onFiveAdClick(this) }
    }

    fun setListener(listener: FiveAdListener) {
        this.listener = listener
    }

    fun loadAdAsync() {
        state = FiveAdState.LOADING
        Handler(Looper.getMainLooper()).post {
            if (FiveAd.isInitialized() && !slotId.isNullOrBlank()) {
                state = FiveAdState.LOADED
                listener?.onFiveAdLoad(this)
            } else {
                state = FiveAdState.ERROR
                listener?.onFiveAdError(this, FiveAdListener.ErrorCode.NO_AD)
            }
        }
    }
}
