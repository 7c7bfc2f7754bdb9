/*
 * Passes the last-shown timestamp straight through to the data source and supplies a fixed minimum
 * display interval.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.data

import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayRepository
import javax.inject.Inject

class NativeToFeedOverlayRepositoryImpl @Inject constructor(
    private val dataSource: NativeToFeedOverlayDataSource
) : NativeToFeedOverlayRepository {

    override fun loadLastShownTimestamp(): Int {
        return dataSource.loadLastShownTimestamp()
    }

    override fun saveLastShownTimestamp(timestamp: Int) {
        dataSource.saveLastShownTimestamp(timestamp)
    }

    /**
     * The use case compares this against the elapsed time from TimeService. So 59 elapsed is too
     * soon, and 60 or more allows the overlay.
     */
    override fun loadMinimumDisplayInterval(): Int = 60
}
