// Stand-in for the ad SDK's native-ad ticker (part of the SDK not shipped in this tree): shows the
// ticker's message under the ad.
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.media.TickerView

class NativeAdTickerManager {
    fun setTickerView(tickerView: TickerView, messageView: TextView, message: String) {
        messageView.text = message
        tickerView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }
}
