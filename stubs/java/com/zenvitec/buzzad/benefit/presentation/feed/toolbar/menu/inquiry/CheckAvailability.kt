// Stand-ins for the ad SDK's menu availability checks (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

class InquiryCheckAvailabilityUseCase {
    fun isAvailable() = true
}

class SettingsCheckAvailabilityUseCase {
    fun isAvailable() = true
}
