// Stand-ins for the ad SDK's profile-form use cases (part of the SDK not shipped in this tree). The
// profile server can't be had: a submitted profile that it would take (a birth year from 1900 to
// this year, a known gender) becomes the SDK's user profile; one it would refuse gives the error.
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.Calendar

class SubmitProfileInformationUsecase(private val authManager: AuthManager) {
    enum class Error { InvalidBirthYear, InvalidGender }

    /** Completes on success; gives the Error the server reports otherwise. */
    fun execute(profileInformation: ProfileInformation): Maybe<Error> = Maybe.fromCallable {
        val gender = UserProfile.Gender.values().firstOrNull { it.name == profileInformation.gender }
        when {
            profileInformation.birthYear !in 1900..Calendar.getInstance()[Calendar.YEAR] -> Error.InvalidBirthYear
            gender == null -> Error.InvalidGender
            else -> {
                authManager.setUserProfile(
                    UserProfile.Builder(authManager.userProfile).birthYear(profileInformation.birthYear).gender(gender).build()
                )
                null
            }
        }
    }
}

/** Records when the user closed the profile form. */
class SetProfileViewClosedUsecase(private val dataStore: DataStore) {
    operator fun invoke(): Completable = Completable.fromAction {
        dataStore.set("com.zenvitec.buzzad.benefit.profile.KEY_VIEW_CLOSED_AT", System.currentTimeMillis())
    }
}
