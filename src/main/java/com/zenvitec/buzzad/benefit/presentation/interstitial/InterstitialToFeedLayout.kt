/*
 * Builds a LinearLayout that inflates the interstitial ad link layout into itself and colors its
 * navigation icon and title text with the primary color from ZenvitecTheme. All the work happens
 * once, during construction: the init block inflates, then the theme pass finds both child views
 * by id and gives them the same color.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme

class InterstitialToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // The layout must be inflated into this view before applyZenvitecTheme runs, because that
        // method looks up the icon and title by id.
        inflate(context, R.layout.bz_view_interstitial_ad_link, this)
        applyZenvitecTheme()
    }

    private fun applyZenvitecTheme() {
        val zenvitecColorPrimary = ZenvitecTheme().getZenvitecColorPrimary(context)
        val navigationIconImageView = findViewById<ImageView>(R.id.navigationIcon)
        // mutate() gives this drawable its own state, so the tint does not reach other views that
        // load the same drawable resource.
        DrawableCompat.wrap(navigationIconImageView.drawable).mutate().apply {
            // SRC_ATOP keeps the icon's alpha shape and paints the tint color over its opaque
            // pixels.
            DrawableCompat.setTintMode(this, PorterDuff.Mode.SRC_ATOP)
            DrawableCompat.setTint(this, zenvitecColorPrimary)
        }

        findViewById<TextView>(R.id.navigationTitleText).setTextColor(zenvitecColorPrimary)
    }
}
