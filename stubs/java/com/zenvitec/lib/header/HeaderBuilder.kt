// Stand-in for the ad SDK's request header builder (part of the SDK not shipped in this tree).
package com.zenvitec.lib.header

class HeaderBuilder(
    val appId: String,
    val sdkName: String,
    val sdkVersion: String,
    val sdkVersionCode: Int,
)
