// Stand-ins for the ad SDK's ext-auth domain models (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.extauth.domain.model

data class ExternalAuthProvider(val id: String, val pointName: String)

/** Posted on the SDK's bus when the ext-auth login view closes. */
class RxBusEventExternalAuthClosed
