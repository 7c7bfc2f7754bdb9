// Stand-ins for the ad SDK's native-to-feed overlay contracts (part of the SDK not shipped in this
// tree). Times are in seconds.
package com.zenvitec.buzzad.benefit.presentation.overlay.domain

interface NativeToFeedOverlayRepository {
    fun loadLastShownTimestamp(): Int
    fun saveLastShownTimestamp(timestamp: Int)
    fun loadMinimumDisplayInterval(): Int
}

interface TimeService {
    fun getElapsedTimeFrom(timestamp: Int): Int
    fun getCurrentTimestamp(): Int
}
