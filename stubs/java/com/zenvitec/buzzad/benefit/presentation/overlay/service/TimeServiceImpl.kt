// Stand-in for the ad SDK's clock (part of the SDK not shipped in this tree): wall-clock seconds.
package com.zenvitec.buzzad.benefit.presentation.overlay.service

import com.zenvitec.buzzad.benefit.presentation.overlay.domain.TimeService
import javax.inject.Inject

class TimeServiceImpl @Inject constructor() : TimeService {
    override fun getCurrentTimestamp(): Int = (System.currentTimeMillis() / 1000).toInt()
    override fun getElapsedTimeFrom(timestamp: Int): Int = getCurrentTimestamp() - timestamp
}
