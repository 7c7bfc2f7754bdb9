// Stand-ins for the ad SDK's pop opt-in button types (part of the SDK not shipped in this tree). The
// pop module isn't integrated, so no command or handler is made; the button stays hidden.
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

interface OptInAndShowCommand {
    fun isEnabled(): Boolean
}

interface OptInAndShowPopButtonHandler {
    fun init(unitId: String, command: OptInAndShowCommand)
    fun getOptInAndShowPopButtonText(context: Context): String
    fun onOptInAndShowPopButtonClick(view: View)
}

/** Hides while the feed scrolls one way (dx > 0), shows again the other way. */
class OptInAndShowPopButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var enabled = false

    fun onScroll(dx: Int) {
        if (enabled) visibility = if (dx > 0) View.GONE else View.VISIBLE
    }

    fun show() {
        enabled = true
        visibility = View.VISIBLE
    }

    fun hide() {
        enabled = false
        visibility = View.GONE
    }
}
