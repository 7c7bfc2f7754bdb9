// Stand-in for the ad SDK's ext-auth provider names (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.extauth.provider

enum class BuzzAdBenefitExternalAuthProvider(val providerName: String) {
    NAVERPAY("naverpay"),
}
