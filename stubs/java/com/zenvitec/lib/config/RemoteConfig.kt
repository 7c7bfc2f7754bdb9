// Stand-in for the ad SDK's remote config (part of the SDK not shipped in this tree). The config
// server can't be had: it holds no values.
package com.zenvitec.lib.config

import android.content.Context
import com.zenvitec.lib.config.domain.model.Config
import io.reactivex.Single

class RemoteConfig(private val context: Context, private val params: ConfigParams) {
    fun fetchConfigs(): Single<Config> = Single.just(Config(emptyMap()))
}
