// Stand-in for the ad SDK's native-to-feed overlay store contract (part of the SDK not shipped in
// this tree).
package com.zenvitec.buzzad.benefit.presentation.overlay.data

interface NativeToFeedOverlayDataSource {
    fun loadLastShownTimestamp(): Int
    fun saveLastShownTimestamp(timestamp: Int)
}
