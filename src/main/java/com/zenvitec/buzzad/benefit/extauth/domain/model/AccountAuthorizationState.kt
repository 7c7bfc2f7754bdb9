package com.zenvitec.buzzad.benefit.extauth.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * [granted] 어카운트 데이터를 받을 준비가 되었는지 여부
 * [message] 인증 상태에 대한 메세지
 * */
@Keep
data class AccountAuthorizationState(
    @SerializedName("granted")
    val granted: Boolean = false,
    @SerializedName("message")
    val message: String?,
)
