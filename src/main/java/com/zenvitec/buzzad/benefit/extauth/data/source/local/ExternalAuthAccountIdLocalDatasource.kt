/*
 * Keeps a single account id in the shared DataStore under one fixed key: save overwrites, load
 * reads it back, and reset deletes it.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource
import javax.inject.Inject

class ExternalAuthAccountIdLocalDatasource @Inject constructor(
    private val dataStore: DataStore
) : ExternalAuthAccountIdDatasource {

    private val accountIdKey = "com.zenvitec.buzzad.benefit.extauth.data.source.local.KEY_ACCOUNT_ID"

    /**
     * Returns null when no id has been saved, or after reset.
     */
    override fun loadAccountId(): String? {
        return dataStore.get(accountIdKey, String::class.java)
    }

    override fun saveAccountId(accountId: String) {
        dataStore.set(accountIdKey, accountId)
    }

    override fun resetAccountId() {
        dataStore.delete(accountIdKey)
    }
}
