// Stand-in for the ad SDK's profile form data (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.profile.domain.model

/** gender: "MALE" or "FEMALE". */
data class ProfileInformation(val birthYear: Int, val gender: String)
