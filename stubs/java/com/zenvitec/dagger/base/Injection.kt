// Stand-in for the ad SDK's component registry (part of the SDK not shipped in this tree): the
// component providers the SDK's modules find each other by.
package com.zenvitec.dagger.base

object Injection {
    @JvmField
    val providerMap: MutableMap<String, Any> = HashMap()

    @JvmStatic
    fun getProviderMap(): MutableMap<String, Any> = providerMap
}
