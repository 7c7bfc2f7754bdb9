/*
 * Runs one profile form view model through a refused submission and then an accepted one, under
 * Robolectric. The form is built from two usecases, a submit usecase that takes the test
 * component's auth manager and a closed-state usecase backed by a preference store named
 * "profile", plus the ints 1900 and 2010 and an event tracker. Its invalid flags and close flag
 * are read after each submit, and the accepted input is then read back from BuzzAdBenefit's user
 * profile.
 */
package com.zenvitec.buzzad.benefit.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.ZenvitecTestSupport;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase;
import com.zenvitec.buzzad.benefit.profile.presentation.viewmodel.ProfileFormViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile form refuses a birth year that isn't a number and a missing gender, and submits good input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileFormViewModelTest {

    @Test
    public void refusesBadInputAndSubmitsGoodInput() {
        // The returned Application backs the preference store, and init runs before component() is
        // read inside the constructor call.
        Application app = ZenvitecTestSupport.init();
        // Sets a profile with user id "u-6" so that the last two assertions have a profile to read
        // the submitted year and gender from.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder().userId("u-6").build());
        ProfileFormViewModel form = new ProfileFormViewModel(
                new SubmitProfileInformationUsecase(ZenvitecTestSupport.component().getAuthManager()),
                new SetProfileViewClosedUsecase(new PreferenceStore(app, "profile")), 1900, 2010, new ProfileEventTracker());
        // The assertions pass getValue() straight into assertTrue and assertFalse, which take a
        // boolean, so a flag that still held null would throw NullPointerException on unboxing.
        form.init();

        // "19x0" holds a letter, so it does not parse as a number, and no gender has been set yet,
        // so both flags are expected to be true.
        form.setBirthYear("19x0");
        form.submit();
        assertTrue(form.isBirthYearInvalid().getValue());
        assertTrue(form.isGenderInvalid().getValue());
        assertFalse(form.getClose().getValue());

        // The same form instance is reused, so this submit must clear the flags that the first one
        // raised. The year 1990 lies between the 1900 and 2010 passed to the constructor.
        form.setBirthYear("1990");
        form.setGender(ProfileFormViewModel.Gender.FEMALE);
        form.submit();
        assertFalse(form.isBirthYearInvalid().getValue());
        assertFalse(form.isGenderInvalid().getValue());
        assertTrue(form.getClose().getValue());
        assertEquals(1990, BuzzAdBenefit.getUserProfile().getBirthYear());
        // The profile keeps the enum constant's name, "FEMALE", as its gender string.
        assertEquals("FEMALE", BuzzAdBenefit.getUserProfile().getGender());
    }
}
