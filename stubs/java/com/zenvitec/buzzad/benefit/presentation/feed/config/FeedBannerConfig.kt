// Stand-in for the ad SDK's feed banner settings (part of the SDK not shipped in this tree): where
// the feed's banner goes.
package com.zenvitec.buzzad.benefit.presentation.feed.config

class FeedBannerConfig(val placement: Placement) {
    enum class Placement { NONE, HEADER, OVERLAY }
}
