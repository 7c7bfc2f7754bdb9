/*
 * Shows a frameless lowest price dialog with no background dim, using its own theme for both style
 * and window animations. It closes when either the background layout or the close button is
 * tapped.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecButton

class FeedLowestPriceDialog : DialogFragment() {
    companion object {
        const val TAG = "om.zenvitec.buzzad.benefit.presentation.feed.FeedLowestPriceDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, so the layout draws its own background.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Zenvitec_FeedLowestPriceDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.bzv_dialog_feed_lowest_price, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window is read in onStart because the dialog and its window exist by then. Setting
        // dimAmount to 0 removes the dim behind the dialog.
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.dimAmount = 0f
            window.attributes = params
            window.setWindowAnimations(R.style.Theme_Zenvitec_FeedLowestPriceDialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.backgroundLayout)?.setOnClickListener {
            // dismissAllowingStateLoss avoids an exception if the tap comes after the state was
            // saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ZenvitecButton>(R.id.closeButton)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
