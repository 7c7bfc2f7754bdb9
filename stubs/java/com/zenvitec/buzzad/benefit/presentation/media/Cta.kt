// Stand-ins for the ad SDK's call-to-action view and its presenter (part of the SDK not shipped in
// this tree): the CTA label, with the reward still to be had ("+N") in front of it, and the
// participating / done labels once the user took part.
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import java.util.Locale

class CtaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val rewardImage = ImageView(context)
    private val rewardText = TextView(context)
    private val ctaText = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val color = ZenvitecTheme().getZenvitecColorPrimary(context)
        rewardText.setTextColor(color)
        ctaText.setTextColor(color)
        addView(rewardImage)
        addView(rewardText)
        addView(ctaText)
        showRewardImage(null)
        setRewardText(null)
    }

    fun setCallToActionText(text: String?) {
        ctaText.text = text
    }

    fun showRewardImage(drawable: Drawable?) {
        rewardImage.setImageDrawable(drawable)
        rewardImage.visibility = if (drawable == null) View.GONE else View.VISIBLE
    }

    fun setRewardText(text: String?) {
        rewardText.text = text
        rewardText.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}

class CtaPresenter(private val view: CtaView) {
    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        val context = view.context
        view.setRewardText(null)
        when {
            nativeAd.isClicked && ad.isActionType && !nativeAd.isParticipated ->
                view.setCallToActionText(context.getString(R.string.bz_action_ad_participating))
            ad.reward > 0 && nativeAd.isParticipated -> view.setCallToActionText(context.getString(R.string.bz_cta_done))
            else -> {
                if (nativeAd.availableReward > 0) view.setRewardText(String.format(Locale.US, "+%,d ", nativeAd.availableReward))
                view.setCallToActionText(ad.callToAction)
            }
        }
    }
}
