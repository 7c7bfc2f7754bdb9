// Stand-ins for the ad SDK's feed headers (part of the SDK not shipped in this tree): the default
// header with the total reward on offer, and the banner asking for the user's profile (closing it
// calls back).
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R

interface FeedHeaderViewAdapter {
    fun onCreateView(context: Context, parent: ViewGroup): View
    fun onBindView(view: View, totalReward: Int)
    fun onDestroyView()
}

class DefaultFeedHeaderViewAdapter : FeedHeaderViewAdapter {
    override fun onCreateView(context: Context, parent: ViewGroup): View = TextView(context).apply {
        id = R.id.feedHeaderText
        val pad = resources.getDimensionPixelSize(R.dimen.bzv_space_16)
        setPadding(pad, pad, pad, pad)
    }

    override fun onBindView(view: View, totalReward: Int) {
        (view as TextView).text = view.context.getString(R.string.bz_feed_header_total_reward, totalReward)
    }

    override fun onDestroyView() {}
}

class ProfileFeedHeaderViewAdapter(private val unitId: String, private val onClose: OnCloseListener) : FeedHeaderViewAdapter {
    fun interface OnCloseListener {
        fun onClose()
    }

    override fun onCreateView(context: Context, parent: ViewGroup): View = TextView(context).apply {
        setText(R.string.bz_feed_profile_banner)
        val pad = resources.getDimensionPixelSize(R.dimen.bzv_space_16)
        setPadding(pad, pad, pad, pad)
        setOnClickListener { onClose.onClose() }
    }

    override fun onBindView(view: View, totalReward: Int) {}

    override fun onDestroyView() {}
}
