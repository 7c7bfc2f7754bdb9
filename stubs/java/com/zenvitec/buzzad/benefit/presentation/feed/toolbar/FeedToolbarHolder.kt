// Stand-ins for the ad SDK's feed toolbar (part of the SDK not shipped in this tree): the title, the
// total reward on offer, and a text button per menu the menu factory offers.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType

interface FeedToolbarHolder {
    fun getView(activity: Activity, unitId: String): View
    fun onTotalRewardUpdated(totalReward: Int) {}
}

class BuzzToolbarHolder : FeedToolbarHolder {
    interface MenuClickListener {
        fun onClick(menuType: MenuType)
    }

    private var menuFactory: FeedToolbarMenuFactory? = null
    private var clickListener: MenuClickListener? = null
    private var rewardText: TextView? = null

    fun setToolbarMenuFactory(factory: FeedToolbarMenuFactory) {
        menuFactory = factory
    }

    fun setToolbarMenuClickListener(listener: MenuClickListener) {
        clickListener = listener
    }

    /** The stand-in's menus carry no notification badges. */
    fun updateNotificationBadges() {}

    override fun onTotalRewardUpdated(totalReward: Int) {
        rewardText?.let { it.text = it.context.getString(R.string.bz_feed_toolbar_reward, totalReward) }
    }

    override fun getView(activity: Activity, unitId: String): View = LinearLayout(activity).apply {
        gravity = Gravity.CENTER_VERTICAL
        val pad = resources.getDimensionPixelSize(R.dimen.bzv_space_8)
        setPadding(pad, pad, pad, pad)
        addView(TextView(activity).apply { setText(R.string.bz_feed_title) }, LinearLayout.LayoutParams(0, -2, 1f))
        rewardText = TextView(activity).also { addView(it) }
        menuFactory?.createMenus().orEmpty().forEach { menu ->
            addView(TextView(activity).apply {
                setText(menu.titleRes)
                setTextColor(ZenvitecTheme().getZenvitecColorPrimary(activity))
                setPadding(pad, 0, 0, 0)
                setOnClickListener { clickListener?.onClick(menu) }
            })
        }
    }
}
