// Stand-in for the ad SDK's ext-auth config lookup (part of the SDK not shipped in this tree): the
// ext-auth config the app set in the SDK's config, if any.
package com.zenvitec.buzzad.benefit.extauth.presentation.util

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.extauth.BuzzAdBenefitExtauthConfig

object ConfigUtil {
    @JvmStatic
    fun getConfig(): BuzzAdBenefitExtauthConfig? =
        BuzzAdBenefitBase.getInstance().config?.getFeatureConfig(ConfigurableFeature.EXTAUTH, BuzzAdBenefitExtauthConfig::class.java)
}
