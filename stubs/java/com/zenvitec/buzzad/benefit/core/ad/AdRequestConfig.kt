// Stand-ins for the ad SDK's ad request settings (part of the SDK not shipped in this tree): how
// many ads, of which kinds (all kinds when none are named).
package com.zenvitec.buzzad.benefit.core.ad

enum class AdType { NATIVE, WEB, SDK, SDK_BANNER }

class AdRequestConfig private constructor(val count: Int, private val supportedTypes: List<AdType>?) {
    fun supports(type: AdType) = supportedTypes == null || type in supportedTypes

    class Builder {
        private var count = Int.MAX_VALUE
        private var types: List<AdType>? = null
        fun count(count: Int) = apply { this.count = count }
        fun supportedTypes(types: List<AdType>) = apply { this.types = types }
        fun build() = AdRequestConfig(count, types)
    }
}
