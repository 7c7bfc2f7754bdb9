// Stand-in for the ad SDK's BI events (part of the SDK not shipped in this tree). The BI server
// can't be had: events are logged.
package com.zenvitec.buzzad.benefit

import com.zenvitec.lib.BuzzLog

object BenefitBI {
    @JvmStatic
    fun trackEvent(unitId: String, type: String, name: String, attributes: Map<String, Any>?) {
        BuzzLog.d("BenefitBI", "$unitId $type $name $attributes")
    }
}
