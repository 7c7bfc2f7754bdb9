/*
 * Holds the state of a profile form that asks for a birth year and a gender, checks the answers
 * and submits them. The view writes birthYear and gender directly, calls init when the form is
 * shown, then calls submit, skip or onDismiss, and observes close, isBirthYearInvalid and
 * isGenderInvalid. submit runs both checks, builds a ProfileInformation and passes it to the
 * submit use case. The Maybe that comes back decides whether a field error flag is shown or the
 * form closes. Each user action and each failed check is also reported to the event tracker.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import com.zenvitec.lib.BuzzLog
import io.reactivex.MaybeObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProfileFormViewModel(
    private val submitUsecase: SubmitProfileInformationUsecase,
    private val setViewClosedUsecase: SetProfileViewClosedUsecase,
    minBirthYear: Int,
    maxBirthYear: Int,
    private val eventTracker: ProfileEventTracker
) : ViewModel() {

    private val birthYearInvalid = MutableLiveData(false)
    private val genderInvalid = MutableLiveData(false)
    private val closeState = MutableLiveData(false)

    private val count = maxBirthYear - minBirthYear
    /**
     * The years run from minBirthYear + 1 up to maxBirthYear inclusive. With 1950 and 1953, count
     * is 3 and the list is "1951", "1952", "1953". If maxBirthYear is not above minBirthYear, the
     * list is empty.
     */
    val birthYears = (1..count).map { minBirthYear + it }.map { "$it" }.toList()

    var birthYear: String? = null
    var gender: Gender? = null

    private fun buildProfileInformation(): ProfileInformation? {
        if (!validateForm()) {
            return null
        }

        // The non-null assertions hold because validateForm has just confirmed that birthYear
        // parses as an Int and that gender is set.
        return ProfileInformation(
            birthYear!!.toInt(),
            gender!!.toGenderValue()
        )
    }

    private fun Gender.toGenderValue(): String {
        return when (this) {
            Gender.MALE -> "MALE"
            Gender.FEMALE -> "FEMALE"
        }
    }

    private fun onSubmitError(error: Throwable) {
        eventTracker.trackEvent(
            ProfileEventTracker.EventType.PROFILE,
            ProfileEventTracker.EventName.SUBMIT_FAILED,
            mapOf(ProfileEventTracker.EventAttributesKey.REASON.toString() to ProfileEventTracker.EventAttributesReasonValue.UNKNOWN.toString())
        )
        BuzzLog.e(TAG, error)
        // A failed request still closes the form. Only an Error value delivered through onSuccess
        // keeps the form open with a field flagged.
        close()
    }

    private fun hideBirthYearError() {
        birthYearInvalid.value = false
    }

    private fun hideGenderError() {
        genderInvalid.value = false
    }

    private fun onSubmitSuccess() {
        eventTracker.trackEvent(
            ProfileEventTracker.EventType.PROFILE,
            ProfileEventTracker.EventName.SUBMIT_SUCCESS
        )
        hideBirthYearError()
        hideGenderError()
        close()
    }

    private fun showBirthYearError() {
        // Each failed birth-year check, whether found here or reported by the use case, sends its
        // own SUBMIT_FAILED event with the reason BIRTH_YEAR.
        eventTracker.trackEvent(
            ProfileEventTracker.EventType.PROFILE,
            ProfileEventTracker.EventName.SUBMIT_FAILED,
            mapOf(ProfileEventTracker.EventAttributesKey.REASON.toString() to ProfileEventTracker.EventAttributesReasonValue.BIRTH_YEAR.toString())
        )
        birthYearInvalid.value = true
    }

    private fun showGenderError() {
        eventTracker.trackEvent(
            ProfileEventTracker.EventType.PROFILE,
            ProfileEventTracker.EventName.SUBMIT_FAILED,
            mapOf(ProfileEventTracker.EventAttributesKey.REASON.toString() to ProfileEventTracker.EventAttributesReasonValue.GENDER.toString())
        )
        genderInvalid.value = true
    }

    private fun validateBirthYear(): Boolean {
        // A null value, or any text that toIntOrNull cannot parse, counts as invalid. A year that
        // parses is not checked against birthYears.
        val isValid = birthYear?.toIntOrNull() != null
        if (isValid) {
            hideBirthYearError()
        } else {
            showBirthYearError()
        }
        return isValid
    }

    private fun validateGender(): Boolean {
        val isValid = gender != null
        if (isValid) {
            hideGenderError()
        } else {
            showGenderError()
        }
        return isValid
    }

    private fun validateForm(): Boolean {
        // Both checks run before their results are combined, rather than short-circuiting with &&.
        // That way both error flags and both failure events can come out of one submit.
        val isBirthYearValid = validateBirthYear()
        val isGenderValid = validateGender()
        return isBirthYearValid && isGenderValid
    }

    val close: LiveData<Boolean>
        get() = closeState

    val isBirthYearInvalid: LiveData<Boolean>
        get() = birthYearInvalid

    val isGenderInvalid: LiveData<Boolean>
        get() = genderInvalid

    fun init() {
        eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SHOW)
        // Resets all three flags to false, so observers start with no field errors shown and the
        // form open.
        birthYearInvalid.value = false
        genderInvalid.value = false
        closeState.value = false
    }

    fun onDismiss() {
        eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.CLOSE)
        // The closed state is recorded through the use case on the io scheduler. Both result
        // callbacks are empty, so completion and failure have no effect here.
        setViewClosedUsecase()
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    fun skip() {
        eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SKIP)
        close()
    }

    private fun close() {
        // Only this method sets closeState to true, and only init sets it back to false.
        closeState.value = true
    }

    fun submit() {
        eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.TRY_SUBMIT)
        // Returns early when a check fails. The fields have already been flagged and the failure
        // tracked.
        val profileInformation = buildProfileInformation() ?: return
        submitUsecase.execute(profileInformation)
            .subscribe(object : MaybeObserver<SubmitProfileInformationUsecase.Error> {
                override fun onSubscribe(d: Disposable) {
                }

                // An emitted Error means the use case rejected a field. The matching flag is shown
                // and the form stays open. Any other Error value is ignored.
                override fun onSuccess(error: SubmitProfileInformationUsecase.Error) {
                    if (error == SubmitProfileInformationUsecase.Error.InvalidBirthYear) {
                        showBirthYearError()
                    } else if (error == SubmitProfileInformationUsecase.Error.InvalidGender) {
                        showGenderError()
                    }
                }

                override fun onError(e: Throwable) {
                    onSubmitError(e)
                }

                // Completing without a value is the success path: both flags are cleared and the
                // form closes.
                override fun onComplete() {
                    onSubmitSuccess()
                }
            })
    }

    enum class Gender {
        MALE,
        FEMALE
    }

    companion object {
        private const val TAG = "ProfileFormViewModel"
    }
}
