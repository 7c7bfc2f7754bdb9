// Stand-in for the ad SDK's themed button (part of the SDK not shipped in this tree): a button in
// the app theme's primary colour.
package com.zenvitec.buzzad.benefit.presentation.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme

class ZenvitecButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        setTextColor(ZenvitecTheme().getZenvitecColorPrimary(context))
    }
}
