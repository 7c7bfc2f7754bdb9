/*
 * Caches one session string in the DataStore under a fixed key. cacheSession replaces any previous
 * value, loadSession returns it or null, and resetSession removes it so later loads return null.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource
import javax.inject.Inject

class ExternalAuthSessionLocalDatasource @Inject constructor(
    private val dataStore: DataStore,
) : ExternalAuthSessionDatasource {

    private val sessionKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.KEY_SESSION"

    override fun cacheSession(session: String) {
        dataStore.set(sessionKey, session)
    }

    override fun loadSession(): String? {
        return dataStore.get(sessionKey, String::class.java)
    }

    override fun resetSession() {
        dataStore.delete(sessionKey)
    }

}
