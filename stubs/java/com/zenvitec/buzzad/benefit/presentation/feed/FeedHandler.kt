// Stand-in for the ad SDK's feed handler (part of the SDK not shipped in this tree), named by the
// feed component.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context

class FeedHandler(private val context: Context, val unitId: String)

class FeedViewModelFactory
