// Stand-ins for the ad SDK's feed toolbar menus (part of the SDK not shipped in this tree): the
// inquiry page and the settings page, each offered while its availability check allows it (the
// stand-in's checks have nothing to withhold them for).
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryCheckAvailabilityUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsCheckAvailabilityUseCase

enum class MenuType(val titleRes: Int) {
    INQUIRY(R.string.bz_feed_menu_inquiry),
    SETTINGS(R.string.bz_feed_menu_settings),
}

class FeedToolbarMenuFactory(
    private val inquiry: InquiryCheckAvailabilityUseCase,
    private val settings: SettingsCheckAvailabilityUseCase,
) {
    fun createMenus(): List<MenuType> = listOfNotNull(
        MenuType.INQUIRY.takeIf { inquiry.isAvailable() },
        MenuType.SETTINGS.takeIf { settings.isAvailable() },
    )
}
