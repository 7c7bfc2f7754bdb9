// Stand-in for the ad SDK's theme reader (part of the SDK not shipped in this tree): the app
// theme's primary colour, and the reward icon (a framework star: the app's theme names none).
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

class ZenvitecTheme {
    @ColorInt
    fun getZenvitecColorPrimary(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)) value.data
        else Color.parseColor("#3F51B5")
    }

    @DrawableRes
    fun getZenvitecRewardIcon(context: Context): Int = android.R.drawable.btn_star_big_on
}
