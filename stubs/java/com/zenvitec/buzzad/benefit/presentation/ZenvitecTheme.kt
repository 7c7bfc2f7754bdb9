// Stand-in for the ad SDK's theme reader (part of the SDK not shipped in this tree): the app
// theme's primary colour.
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.ColorInt

class ZenvitecTheme {
    @ColorInt
    fun getZenvitecColorPrimary(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)) value.data
        else Color.parseColor("#3F51B5")
    }
}
