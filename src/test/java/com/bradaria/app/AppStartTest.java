package com.bradaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bradaria.app.ui.bootup.BootUpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts under MyApplication (SDK setup done) and a new user sees the onboarding slides. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void launcherShowsTheOnboardingToANewUser() throws Exception {
        assertTrue(driver.app instanceof MyApplication);
        Activity first = driver.withServer().launch();

        assertTrue(first instanceof BootUpActivity);
        assertFalse(MyApplication.isInBackground());
        assertEquals(View.VISIBLE, driver.find("launcher_container").getVisibility());
        assertTrue(driver.describe(), driver.shows(first.getString(R.string.button_get_started)));
    }
}
