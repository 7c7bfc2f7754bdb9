/*
 * Converts the authorization-state reply into the domain state, mapping success to granted and
 * passing the message through unchanged.
 */
package com.zenvitec.buzzad.benefit.extauth.data.model.mapper

import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.domain.model.AccountAuthorizationState

class GetAccountAuthorizationStateResponseDataMapper {
    /**
     * A null message stays null in the result.
     */
    fun transform(accountAuthorizationStateResponse: GetAccountAuthorizationStateResponse): AccountAuthorizationState {
        return AccountAuthorizationState(
            granted = accountAuthorizationStateResponse.success,
            message = accountAuthorizationStateResponse.message,
        )
    }
}
