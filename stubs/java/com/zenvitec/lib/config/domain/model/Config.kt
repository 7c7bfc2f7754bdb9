// Stand-in for the ad SDK's remote-config values (part of the SDK not shipped in this tree).
package com.zenvitec.lib.config.domain.model

class Config(private val values: Map<String, String>) {
    fun getValue(key: String): String? = values[key]
}
