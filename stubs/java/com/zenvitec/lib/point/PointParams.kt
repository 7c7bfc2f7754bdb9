// Stand-in for the ad SDK's point-service parameters (part of the SDK not shipped in this tree).
package com.zenvitec.lib.point

class PointParams private constructor(
    val appId: String,
    val url: String,
    val sdkName: String?,
    val sdkVersion: String?,
    val sdkVersionCode: Int,
    val authToken: String?,
) {
    class Builder(private val appId: String, private val url: String) {
        private var sdkName: String? = null
        private var sdkVersion: String? = null
        private var sdkVersionCode = 0
        private var authToken: String? = null

        fun sdkName(name: String) = apply { sdkName = name }
        fun sdkVersion(version: String) = apply { sdkVersion = version }
        fun sdkVersionCode(code: Int) = apply { sdkVersionCode = code }
        fun authToken(token: String) = apply { authToken = token }
        fun build() = PointParams(appId, url, sdkName, sdkVersion, sdkVersionCode, authToken)
    }
}
