/*
 * Stores the time the native-to-feed overlay was last shown, as an Int, in the DataStore under one
 * fixed key.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.data

import com.zenvitec.buzzad.benefit.core.io.DataStore
import javax.inject.Inject

class NativeToFeedOverlayLocalDataSource @Inject constructor(
    private val dataStore: DataStore
) : NativeToFeedOverlayDataSource {

    override fun loadLastShownTimestamp(): Int {
        // Returns 0 when nothing has been stored yet.
        return dataStore.get(KEY_LAST_SHOWN_TIMESTAMP, Int::class.java) ?: 0
    }

    override fun saveLastShownTimestamp(timestamp: Int) {
        dataStore.set(KEY_LAST_SHOWN_TIMESTAMP, timestamp)
    }

    companion object {
        private const val KEY_LAST_SHOWN_TIMESTAMP: String = "com.zenvitec.buzzad.benefit.presentation.feedoverlay.KEY_LAST_SHOWN_TIMESTAMP"
    }
}
