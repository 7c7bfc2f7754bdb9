// Stand-in for the ad SDK's resource module's snackbar styling (part of the SDK not shipped in
// this tree): lets the message wrap to two lines.
package com.zenvitec.buzzresource

import android.content.Context
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

fun Snackbar.materialStyle(context: Context): Snackbar = apply {
    view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = 2
}
