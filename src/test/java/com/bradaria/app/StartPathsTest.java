/*
 * Drives the app's start-up through AppDriver against the local server. Each test launches the
 * launcher and taps through its screens by id or by visible text. It then checks the activity it
 * ends on, what is on screen, the users the server recorded and what the app saved locally. setUp
 * starts the server before every test and tearDown stops the driver after it, so each test begins
 * with no users on the server.
 */
package com.bradaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.ui.bootup.BootUpActivity;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.stubserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The app's start as its users meet it: first run, consent, no network, returning user, invite link, forced update. */
@RunWith(AppTestRunner.class)
public class StartPathsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.withServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Taps the launcher, answers "No" on the next prompt, then accepts the consent. Callers expect
     * this to end on MainActivity with one new user on the server.
     */
    private void anonymousAccount() {
        driver.tap("launch_button");
        driver.tapText("No");
        driver.tapText("Accept");
    }

    @Test
    public void firstRunCreatesAnAnonymousAccountAndShowsTheServersHomeList() {
        assertTrue(driver.launch() instanceof BootUpActivity);
        anonymousAccount();

        assertTrue(driver.describe(), driver.activity() instanceof MainActivity);
        // The server's first user is the one this run created, since setUp began with none. Its id
        // must match the one saved in shared preferences.
        State.User user = driver.server.state().users.get(0);
        assertEquals(user.clientUserId, SharedPrefJson.getUserInfo(driver.app).clientUserId);
        assertTrue(driver.describe(), driver.shows("Galaxy Farm"));
    }

    @Test
    public void declinedConsentReturnsToTheLauncherPanel() {
        driver.launch();
        driver.tap("launch_button");
        driver.tapText("No");
        driver.tapText("Decline");

        assertTrue(driver.activity() instanceof BootUpActivity);
        assertEquals(View.VISIBLE, driver.find("launch_button").getVisibility());
        // Declining the consent must not create an account on the server.
        assertTrue(driver.server.state().users.isEmpty());
    }

    @Test
    public void noConnectionOffersARetryThatRerunsBootUp() {
        // The working URL is kept so it can be put back before the retry.
        String serverUrl = System.getProperty("app.server.url");
        // Points boot-up at a local address the test expects to be unreachable, so the
        // no-connection dialog appears.
        System.setProperty("app.server.url", "http://127.0.0.1:9");
        driver.launch();
        assertNotNull(driver.describe(), driver.dialog());

        // Restored before the tap, so the rerun of boot-up reaches the working server and the
        // launcher panel appears.
        System.setProperty("app.server.url", serverUrl);
        driver.tapText(driver.app.getString(com.belrolio.R.string.button_try_again));
        assertEquals(driver.describe(), View.VISIBLE, driver.find("launcher_container").getVisibility());
    }

    @Test
    public void aReturningUserGoesStraightHome() {
        driver.launch();
        anonymousAccount();
        // Finishing and settling ends the first session. The second launch must then skip the
        // launcher and create no second user.
        driver.activity().finish();
        driver.settle();

        assertTrue(driver.launch() instanceof MainActivity);
        assertEquals(1, driver.server.state().users.size());
    }

    @Test
    public void anInviteLinkLeadsAnInvitedUserToSignUp() {
        // The inviter must exist on the server before launch, so the link's referrer_code friend01
        // resolves to a registered user whose username is shown in the welcome text.
        State.User friend = driver.server.state().newUser();
        friend.registered = true;
        friend.code = "friend01";
        friend.username = "friend01";
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.bradaria.app://invite?referrer_code=friend01")));

        driver.tap("launch_button");
        assertTrue(driver.describe(), driver.shows("friend01 invited you!"));
        driver.tap("invite_welcome_btn_ok");
        driver.tapText("Accept");

        assertTrue(driver.describe(), driver.activity() instanceof SignUpActivity);
    }

    @Test
    public void anOldClientGetsTheForcedUpdate() {
        // A minimum version the test expects to be above the app's own, so boot-up demands an
        // update.
        driver.server.state().minVersion = "9.0.0";
        driver.launch();

        assertTrue(driver.describe(), driver.shows("Update required"));
        driver.tapText("Update");
        // The store intent is caught in driver.external rather than started. Its data must name
        // the app's package.
        assertTrue(driver.external.get(0).getDataString().contains("com.bradaria.app"));
    }
}
