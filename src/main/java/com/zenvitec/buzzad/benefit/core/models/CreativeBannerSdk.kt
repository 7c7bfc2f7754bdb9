/*
 * Describes a banner creative loaded through an external ad network SDK, read by Gson from the
 * network, bg_url, placement_id, publisher_id and referrer_url fields. From these it derives the
 * loader's network enum and its load data.
 */
package com.zenvitec.buzzad.benefit.core.models

import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.AdnAdLoadData.AdnNetwork
import com.google.gson.annotations.SerializedName

data class CreativeBannerSdk(
    @SerializedName("network") var network: String,
    @SerializedName("bg_url") val background: String? = null,
    @SerializedName("placement_id") val placementId: String,
    @SerializedName("publisher_id") val publisherId: String? = null,
    @SerializedName("referrer_url") val referrerUrl: String? = null
) : Creative() {

    val adnAdLoadData: AdnAdLoadData
        get() = AdnAdLoadData.Builder(adnNetwork, placementId).setReferralUrl(referrerUrl)
            .setPublisherId(publisherId).build()

    /**
     * Four server names map to differently named constants. Any other value must match an
     * AdnNetwork constant name exactly, or valueOf throws IllegalArgumentException.
     */
    val adnNetwork: AdnNetwork
        get() = when (network) {
            "FIVE" -> AdnNetwork.FIVE_BANNER
            "ADFIT" -> AdnNetwork.ADFIT_BANNER
            "IGAW_NATIVE" -> AdnNetwork.IGAWORKS_NATIVE
            "IGAW_BANNER" -> AdnNetwork.IGAWORKS_BANNER
            else -> AdnNetwork.valueOf(network)
        }
}
