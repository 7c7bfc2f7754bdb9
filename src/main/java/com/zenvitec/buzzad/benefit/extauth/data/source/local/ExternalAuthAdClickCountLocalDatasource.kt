/*
 * Counts ad clicks in the DataStore as one Long under a fixed key, with increment built on top of
 * load.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAdClickCountDatasource
import javax.inject.Inject

class ExternalAuthAdClickCountLocalDatasource @Inject constructor(
    private val dataStore: DataStore,
) : ExternalAuthAdClickCountDatasource {

    private val adClickCountKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.AD_CLICK_COUNT"

    /**
     * Read then write. With no stored value, load gives 0, so the first call stores 1 and the next
     * stores 2.
     */
    override fun incrementAdClickCount() {
        val currentAdClickCount = loadAdClickCount()
        dataStore.set(adClickCountKey, currentAdClickCount + 1)
    }

    override fun loadAdClickCount(): Long {
        return dataStore.get(adClickCountKey, Long::class.java)
            ?: 0L
    }

    /**
     * After the delete, load falls back to 0.
     */
    override fun resetAdClickCount() {
        dataStore.delete(adClickCountKey)
    }
}
