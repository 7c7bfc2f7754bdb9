// Stand-in for the ad SDK's point-service parameters (part of the SDK not shipped in this tree).
package com.zenvitec.lib.point

class PointParams private constructor(val authToken: String?) {
    class Builder(appId: String, url: String) {
        private var authToken: String? = null

        fun sdkName(name: String) = this
        fun sdkVersion(version: String) = this
        fun sdkVersionCode(code: Int) = this
        fun authToken(token: String) = apply { authToken = token }
        fun build() = PointParams(authToken)
    }
}
