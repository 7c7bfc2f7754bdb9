/*
 * Converts the account reply into the domain account, copying the id and year of birth and turning
 * the gender code into an enum value.
 */
package com.zenvitec.buzzad.benefit.extauth.data.model.mapper

import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthAccount

class GetAccountResponseDataMapper {
    fun transform(accountResponse: GetAccountResponse): ExternalAuthAccount {
        return ExternalAuthAccount(
            accountId = accountResponse.accountId,
            gender = accountResponse.gender.toGender(),
            yearOfBirth = accountResponse.yearOfBirth,
        )
    }

    /**
     * Exact, case-sensitive match: only "M" and "F" map; null, "m" or any other code gives null.
     */
    private fun String?.toGender(): UserProfile.Gender? {
        return when (this) {
            "M" -> UserProfile.Gender.MALE
            "F" -> UserProfile.Gender.FEMALE
            else -> null
        }
    }
}
