// Stand-in for the ad SDK's stored ext-auth provider (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.extauth.data.model

import com.google.gson.annotations.SerializedName

data class ExternalAuthProvider(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("point_name") val pointName: String,
    @SerializedName("point_unit") val pointUnit: String,
    @SerializedName("description") val description: String,
    @SerializedName("icon_url") val iconUrl: String,
)
