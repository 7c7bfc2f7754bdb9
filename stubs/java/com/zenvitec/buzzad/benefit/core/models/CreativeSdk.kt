// Stand-in for the ad SDK's ad-network native creative (part of the SDK not shipped in this tree):
// an ad an ad network renders, with the base creative's texts and images.
package com.zenvitec.buzzad.benefit.core.models

open class CreativeSdk : Creative()
