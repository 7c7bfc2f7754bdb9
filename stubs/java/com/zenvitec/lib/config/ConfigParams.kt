// Stand-in for the ad SDK's remote-config parameters (part of the SDK not shipped in this tree).
package com.zenvitec.lib.config

class ConfigParams private constructor(val appId: String, val url: String, val ifa: String?, val authToken: String?) {
    class Builder(private val appId: String, private val url: String) {
        private var ifa: String? = null
        private var authToken: String? = null

        fun ifa(adId: String) = apply { ifa = adId }
        fun sdkName(name: String) = this
        fun sdkVersion(version: String) = this
        fun sdkVersionCode(code: Int) = this
        fun authToken(token: String) = apply { authToken = token }
        fun build() = ConfigParams(appId, url, ifa, authToken)
    }
}
