/*
 * Account and profile tests that drive the real screens through AppDriver, with a test server
 * whose State they seed before acting and read afterwards. Helpers create registered accounts,
 * reach the home screen as a guest or as a signed-in user, type into form containers and pick
 * app-bar menu items only when they are visible. Assertions check toasts, dialog texts and the
 * activity reached. They also check the app's stored UserInfo and the server's records (outbox,
 * user fields, history), so each flow is verified on both sides.
 */
package com.bradaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrolio.ui.other.WebViewActivity;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.ui.activity.BadgeDetailActivity;
import com.bradaria.app.ui.activity.SignInActivity;
import com.bradaria.app.ui.activity.UpdateMainActivity;
import com.bradaria.app.ui.bootup.BootUpActivity;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.stubserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Account and profile jobs, each run from the launcher through the app's own screens against the server stand-in. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver and
     * server.
     */
    private final AppDriver d = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Starts the server before the app is launched in any test.
        d.withServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no server outlives its test.
        d.stop();
    }

    /**
     * The live server state: fields changed here affect the app's next requests.
     */
    private State st() {
        return d.server.state();
    }

    private UserInfo user() {
        // The user the app has stored locally; null after log out.
        return SharedPrefJson.getUserInfo(d.app);
    }

    private String str(int id) {
        return d.app.getString(id);
    }

    /** A registered account on the server. */
    private State.User account(String name) {
        // Registered so that sign-in accepts it. Email and password derive from the name, for
        // example "bob" gets "bob-pass".
        State.User u = st().newUser();
        u.registered = true;
        u.username = u.code = name;
        u.email = name + "@mail.example";
        u.password = name + "-pass";
        return u;
    }

    private Activity anonHome() {
        // A guest reaches home by answering No to having an account and then accepting.
        d.launch();
        d.tap("launch_button");
        d.tapText("No");
        return d.tapText("Accept");
    }

    /** Fills the sign-in form and confirms. */
    private Activity signIn(String email, String pwd) {
        type("et_email_container", email);
        type("et_password_container", pwd);
        d.tap("signin_btn");
        // When the server asks to confirm the sign-in, OK confirms it. Otherwise the current
        // screen is returned, which may carry a toast or an error dialog.
        return d.dialog() != null && d.shows(str(R.string.auth_confirm_sign_in_title)) ? d.tapText("OK") : d.activity();
    }

    /** From the launcher, "have an account? Yes" → sign in → home. */
    private Activity home(State.User u) {
        d.launch();
        d.tap("launch_button");
        d.tapText("Yes");
        signIn(u.email, u.password);
        while (d.shows("Awesome!")) d.tapText("Awesome!"); // badge notices
        return d.activity();
    }

    /** The home menu's sign-in (shown to anonymous users). */
    private Activity switchTo(State.User u) {
        // The home tab comes first because appBarMenu reads the home bar only while it is shown.
        d.tap("navigation_home");
        menu(R.id.action_signin);
        Activity a = signIn(u.email, u.password);
        assertTrue(d.describe(), a instanceof MainActivity);
        return a;
    }

    private void type(String container, String text) {
        View c = d.find(container);
        // describe() puts the current screen into the failure message.
        assertNotNull(container + " on " + d.describe(), c);
        ((EditText) c.findViewById(R.id.text_edit_id)).setText(text);
    }

    /** The shown app bar's menu: the home tab's bar or the other tabs' one. */
    private android.view.Menu appBarMenu() {
        // The home tab and the other tabs each have their own bar, and only one is shown at a
        // time.
        View bar = d.find("appbar_home").isShown() ? d.find("appbar_home") : d.find("appbar_default");
        return ((Toolbar) bar.findViewById(R.id.tabanim_toolbar)).getMenu();
    }

    private boolean menuShows(int id) {
        MenuItem item = appBarMenu().findItem(id);
        // A hidden item counts as absent, as it does for a user.
        return item != null && item.isVisible();
    }

    /** Picks an item of the app bar's menu, as a user does from the overflow. */
    private Activity menu(int id) {
        // Asserting visibility first makes a test fail rather than trigger an action a user could
        // not reach.
        assertTrue("menu item " + d.app.getResources().getResourceEntryName(id), menuShows(id));
        appBarMenu().performIdentifierAction(id, 0);
        // settle() lets the action finish and returns the activity then in front.
        return d.settle();
    }

    private Activity back() {
        d.activity().onBackPressed();
        return d.settle();
    }

    private String url(String key) {
        // The same server strings the app receives, so expected links always match what the server
        // sent.
        return (String) ((java.util.Map<?, ?>) st().data.get("strings_info")).get(key);
    }

    private void assertWebPage(String key) {
        assertTrue(d.describe(), d.activity() instanceof WebViewActivity);
        // The web screen receives its page through the "web_link" extra; going back returns to the
        // help or tab screen.
        assertEquals(url(key), d.activity().getIntent().getStringExtra("web_link"));
        back();
    }

    private void assertOpensLink(String key) {
        // The last external intent is removed, so the next check only sees intents sent after it.
        assertEquals(url(key), d.external.remove(d.external.size() - 1).getDataString());
    }

    @Test
    public void signInChecksTheFormAsksToVerifyThenReplacesTheUser() {
        State.User bob = account("bob");
        st().requireVerifiedSignin = true;
        anonHome();
        d.tap("navigation_profile");
        assertTrue(d.tap("profile_sign_in_btn") instanceof SignInActivity);
        signIn("bob.mail.example", "bob-pass");
        // Without an "@", the format check fails before any request is sent.
        assertEquals(str(R.string.auth_error_invalid_email_format), d.toast());
        signIn("bob@mail.example", "");
        assertEquals(str(R.string.auth_error_empty_password), d.toast());
        signIn("bob@mail.example", "abc");
        // "abc" is three characters, below the six-character minimum.
        assertEquals(str(R.string.auth_error_password_too_short), d.toast());
        signIn("bob@mail.example", "wrong12");
        // A wrong password reaches the server and comes back as its own dialog message.
        assertTrue(d.describe(), d.shows("The email or password is incorrect."));
        d.tapText("OK");
        System.setProperty("app.server.url", "http://127.0.0.1:1"); // nothing listens: the retry fails on its own
        signIn("bob@mail.example", "bob-pass");
        // An unreachable server gives the generic failure, not the wrong-password text, so the two
        // cases stay apart.
        assertTrue(d.describe(), d.shows("Sign In Failed.") && !d.shows("The email or password is incorrect."));
        d.tapText("OK");
        // The real server URL is restored before the verify step.
        System.setProperty("app.server.url", d.server.baseUrl());
        signIn("bob@mail.example", "bob-pass");
        assertTrue(d.describe(), d.shows("Please verify your email"));
        d.tapText(str(R.string.button_verify_account));
        assertTrue(d.describe(), d.shows("We sent a verification email to b***@mail.example."));
        // The verify request puts one mail of kind "verify" in the server outbox.
        assertEquals("verify", st().outbox.get(st().outbox.size() - 1).kind);
        d.tapText("OK");
        // Asking to verify leaves the guest in place; the stored user is not replaced.
        assertFalse(user().isRegistered);

        st().requireVerifiedSignin = false;
        assertTrue(signIn("bob@mail.example", "bob-pass") instanceof MainActivity);
        // A successful sign-in swaps the stored guest for the account's own clientUserId.
        assertEquals(bob.clientUserId, user().clientUserId);
        assertTrue(user().isRegistered);
        d.tap("navigation_home");
        // A registered account whose email is not yet verified sees the verify row and no sign-up
        // row.
        assertTrue(d.describe(), d.shows("Verify your email") && !d.shows("Sign up"));
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        account("cat");
        d.launch();
        d.tap("launch_button");
        d.tapText("Yes");
        assertTrue(d.tap("forgot_pwd") instanceof ContainerActivity);
        type("user_email_container", "cat-at-mail");
        d.tap("reset_pwd_submit_btn");
        // The reset form checks the email format on the device first.
        assertEquals(str(R.string.auth_error_invalid_email_format), d.toast());
        type("user_email_container", "cat@mail.example");
        d.tap("reset_pwd_submit_btn");
        assertTrue(d.describe(), d.shows("We sent a password reset link to c***@mail.example."));
        // The reset request leaves one mail of kind "reset" in the server outbox.
        assertEquals("reset", st().outbox.get(st().outbox.size() - 1).kind);
        assertTrue(d.tapText("OK") instanceof SignInActivity);
    }

    @Test
    public void signUpFromRowTabAndMenuChecksTheFormThenTakesTheReferrer() {
        account("dan");
        anonHome();
        String anon = user().clientUserId;
        // Sign-up opens from three places: the home row, the profile button and the home menu.
        assertTrue(d.tapRow("Sign up") instanceof SignUpActivity);
        back();
        d.tap("navigation_profile");
        assertTrue(d.tap("profile_sign_up_btn") instanceof SignUpActivity);
        back();
        d.tap("navigation_home");
        assertTrue(menu(R.id.action_signup) instanceof SignUpActivity);
        type("et_email_container", "eve@mail.example");
        type("et_username_container", "eve!");
        type("et_password_container", "secret5");
        d.tap("signup_btn");
        // "!" breaks the character rule.
        assertEquals(str(R.string.auth_error_username_restrictions), d.toast());
        type("et_username_container", "eve_has_a_long_name");
        d.tap("signup_btn");
        // This name is 19 characters, over the length limit.
        assertEquals(str(R.string.auth_error_username_char_limit), d.toast());
        type("et_username_container", "eve");
        type("et_password_container", "abc");
        d.tap("signup_btn");
        assertEquals(str(R.string.auth_error_password_too_short), d.toast());
        type("et_password_container", "secret5");
        d.tap("signup_btn");
        d.tapText("OK");
        assertTrue(user().isRegistered);
        // Signing up keeps the guest's clientUserId, so the guest account itself becomes
        // registered.
        assertEquals(anon, user().clientUserId);
        type("input_referrer_container", "dan");
        assertTrue(d.tapText(str(R.string.button_submit)) instanceof MainActivity);
        // The referrer entered after sign-up is stored locally as the inviter.
        assertEquals("dan", user().getInviterUserName());
    }

    @Test
    public void accountSettingsChangeEmailPasswordAndNotifications() {
        anonHome();
        menu(R.id.action_settings);
        // Guests get no email or password rows, and the email notification option is hidden from
        // them.
        assertEquals(View.GONE, d.find("setting_email_layout").getVisibility());
        assertEquals(View.GONE, d.find("setting_change_pwd_layout").getVisibility());
        d.tap("setting_notification_layout");
        assertEquals(View.INVISIBLE, d.find("update_not_email_layout").getVisibility());
        back();
        // Two backs leave the notifications screen, then settings.
        back();

        State.User hal = account("hal");
        switchTo(hal);
        menu(R.id.action_settings);
        assertTrue(d.describe(), d.shows("h***@mail.example"));
        d.tap("setting_email_layout");
        type("et_email_container", "zed@other.example");
        d.tap("update_email_save_btn");
        assertTrue(d.describe(), d.shows("Your email is now zed@other.example"));
        assertTrue(d.tapText("OK") instanceof ContainerActivity);
        assertEquals("z***@other.example", user().obscuredEmail);
        // The change shows in both places: the stored user holds the masked form and the server
        // holds the full address.
        assertEquals("zed@other.example", hal.email);

        d.tap("setting_change_pwd_layout");
        type("update_pwd_old_password_container", "hal-pass");
        type("update_pwd_new_password1_container", "abcde");
        type("update_pwd_new_password2_container", "abcde");
        d.tap("change_password_save_btn");
        // Five characters fail the same minimum as sign-in.
        assertEquals(str(R.string.auth_error_password_too_short), d.toast());
        type("update_pwd_new_password1_container", "newpass");
        d.tap("change_password_save_btn");
        // Once the length passes, the two new passwords must match.
        assertEquals(str(R.string.settings_error_password_mismatch), d.toast());
        type("update_pwd_old_password_container", "wrong88");
        type("update_pwd_new_password2_container", "newpass");
        d.tap("change_password_save_btn");
        // A wrong current password is rejected by the server, not by the form.
        assertTrue(d.describe(), d.shows("Your current password is incorrect."));
        d.tapText("OK");
        type("update_pwd_old_password_container", "hal-pass");
        d.tap("change_password_save_btn");
        assertTrue(d.describe(), d.shows("Your password was changed."));
        assertTrue(d.tapText("OK") instanceof ContainerActivity);
        // The server now holds the new password.
        assertEquals("newpass", hal.password);

        d.tap("setting_notification_layout");
        // The click clears the email option; push stays on, as the last check shows.
        d.find("can_email").performClick();
        d.tap("notifications_save_btn");
        assertTrue(d.activity() instanceof ContainerActivity);
        assertFalse(hal.canEmail);
        assertFalse(user().canEmail);
        assertTrue(user().canPush);
    }

    @Test
    public void verifyStatusFromTheProfileSendsTheMail() {
        home(account("ivy"));
        d.tap("navigation_profile");
        assertTrue(d.tap("profile_email_verify_status") instanceof UpdateMainActivity);
        assertTrue(d.describe(), d.shows("We sent a verification link to i***@mail.example."));
        // Opening the screen already sent one mail, so the count is taken here to show the button
        // adds exactly one more.
        int mails = st().outbox.size();
        d.tap("verify_now_btn");
        assertTrue(d.describe(), d.shows("We sent a verification email to i***@mail.example."));
        assertEquals(mails + 1, st().outbox.size());
        assertTrue(d.tapText("OK") instanceof MainActivity);
    }

    @Test
    public void enterReferrerAfterAnInvalidCode() {
        anonHome();
        // For a guest, the enter-referrer screen offers to create an account instead.
        assertTrue(menu(R.id.action_enter_inviter) instanceof UpdateMainActivity);
        assertTrue(d.tap("invite_main_create_account_btn") instanceof SignUpActivity);
        back();
        back();

        account("kim");
        State.User jay = account("jay");
        switchTo(jay);
        assertTrue(menu(R.id.action_enter_inviter) instanceof UpdateMainActivity);
        d.tap("enter_referrer_submit_btn");
        // An empty code and the user's own name each end in an error dialog before any link is
        // made.
        assertTrue(d.describe(), d.shows(str(R.string.profile_error_empty_referrer)));
        d.tapText("OK");
        type("new_inviter_container", "jay");
        d.tap("enter_referrer_submit_btn");
        assertTrue(d.describe(), d.shows(str(R.string.profile_error_referrer_cannot_be_self)));
        d.tapText("OK");
        type("new_inviter_container", "kim");
        assertTrue(d.tap("enter_referrer_submit_btn") instanceof MainActivity);
        assertEquals("kim", jay.inviter.username);
        assertEquals("kim", user().getInviterUserName());
        // Once an inviter is set, the menu item is hidden.
        assertFalse(menuShows(R.id.action_enter_inviter));
    }

    @Test
    public void profileTabShowsHeaderBadgesAndNotices() {
        State.User lee = account("lee");
        home(lee);
        // The email is verified on the server directly, so the next profile load shows the
        // verified state and a new badge notice.
        st().verify(st().sendMail(lee, "verify").token);
        d.tap("navigation_profile");
        assertTrue(d.describe(), d.shows("Awesome!"));
        d.tapText("Awesome!");
        assertEquals("lee", ((TextView) d.find("profile_username")).getText().toString());
        // The balance reads as the server's point count followed by " pts".
        assertEquals(lee.points + " pts", ((TextView) d.find("balance_current_value")).getText().toString());
        assertEquals("l***@mail.example", ((TextView) d.find("profile_email")).getText().toString());
        assertEquals(str(R.string.profile_verified), ((TextView) d.find("profile_email_verify_status")).getText().toString());
        assertTrue(d.describe(), d.shows("Getting started") && d.shows("Welcome friend") && d.shows("Lucky paw"));
    }

    @Test
    public void badgeDetailShortcutsOpenTheirScreens() {
        home(account("mia"));
        d.tap("navigation_profile");
        assertTrue(d.tapRow("Member") instanceof BadgeDetailActivity);
        // For the Member badge, a registered account gets no shortcut link and is shown the unlock
        // view.
        assertEquals(View.GONE, d.find("badge_detail_get_badge_link").getVisibility());
        assertTrue(d.find("badge_detail_unlock").isShown());
        back();
        d.tapRow("Verified");
        // Each remaining badge's link opens the screen that earns it: verify, enter referrer, then
        // the profile survey.
        assertTrue(d.describe(), d.shows("Verify your email"));
        assertTrue(d.tap("badge_detail_get_badge_link") instanceof UpdateMainActivity);
        assertTrue(d.find("verify_now_btn").isShown());
        back();
        d.tapRow("Welcome friend");
        assertTrue(d.tap("badge_detail_get_badge_link") instanceof UpdateMainActivity);
        assertTrue(d.find("enter_referrer_submit_btn").isShown());
        back();
        d.tapRow("All about me");
        d.tap("badge_detail_get_badge_link");
        assertTrue(d.find("submit_profile_btn").isShown());
        d.tap("cancel_profile_btn");
        back();
        back(); // log out, start again as a guest
        d.tapText("OK");
        d.launch();
        d.tap("launch_button");
        d.tapText("No");
        d.tapText("Accept");
        d.tap("navigation_profile");
        d.tapRow("Member");
        // For a guest, the Member badge link leads to sign-up, and Early bird leads back to home.
        assertTrue(d.tap("badge_detail_get_badge_link") instanceof SignUpActivity);
        back();
        d.tapRow("Early bird");
        assertTrue(d.tap("badge_detail_get_badge_link") instanceof MainActivity);
    }

    private void pick(String dropdown, int position) {
        android.widget.AutoCompleteTextView list = d.find(dropdown).findViewById(R.id.dropdown_text_id);
        // The dropdown's click listener is called directly, with the position also passed as the
        // id and a null parent.
        list.getOnItemClickListener().onItemClick(null, list, position, position);
    }

    @Test
    public void profileSurveyFromTheHomeRowAndTheBadge() {
        State.User ned = account("ned");
        home(ned);
        d.tapRow("Tell us about you");
        d.tap("submit_profile_btn");
        // Missing fields are reported one at a time, in the order gender, month, year.
        assertEquals(str(R.string.profile_error_no_gender_submitted), d.toast());
        d.tap("gender_male");
        d.tap("submit_profile_btn");
        assertEquals(str(R.string.profile_error_no_month_submitted), d.toast());
        pick("dropdown_month", 2);
        d.tap("submit_profile_btn");
        assertEquals(str(R.string.profile_error_no_year_submitted), d.toast());
        pick("dropdown_year", 8);
        d.tap("submit_profile_btn");
        // Month position 2 is March, and year position 8 is 2000, so the list starts at 2008 and
        // counts down; position 58 below gives 2008 − 58 = 1950.
        assertTrue(d.describe(), d.shows("03/2000"));
        d.tapText("OK");
        assertEquals("male", user().genderVal);
        assertEquals(2000, user().birthYear);
        assertEquals(3, ned.birthMonth);
        // After submitting, the home row for the survey is gone.
        assertFalse(d.describe(), d.shows("Tell us about you"));

        State.User ola = account("ola");
        // Back on home asks to log out, and OK confirms, before the next account signs in.
        back();
        d.tapText("OK");
        home(ola);
        d.tap("navigation_profile");
        d.tapRow("All about me");
        d.tap("badge_detail_get_badge_link");
        d.tap("gender_female");
        pick("dropdown_year", 58);
        d.tap("submit_profile_btn");
        assertTrue(d.tapText("OK") instanceof MainActivity);
        assertEquals("female", user().genderVal);
        assertEquals(1950, ola.birthYear);
    }

    @Test
    public void earningHistoryShowsPageTwo() {
        State.User pat = account("pat");
        // 130 one-point credits, so the history is longer than one page.
        for (int i = 1; i <= 130; i++) st().credit(pat, 1, "Entry " + i, "test");
        home(pat);
        assertTrue(d.tapRow(pat.points + " pts") instanceof ContainerActivity);
        android.widget.GridView grid = (android.widget.GridView) d.find("point_main_activity_grid");
        // The first page holds 100 entries.
        assertEquals(100, grid.getAdapter().getCount());
        grid.setSelection(99);
        d.settle();
        // Selecting the 100th row loads the next page. The total is compared with the server's
        // history, which may contain entries beyond the 130 credits.
        assertEquals(pat.history.size(), grid.getAdapter().getCount());
        grid.setSelection(pat.history.size() - 1);
        d.settle();
        // The oldest credit is at the end, so the list runs newest first.
        assertTrue(d.describe(), d.shows("Entry 1"));
        back();
        d.tap("navigation_profile");
        assertTrue(d.tap("balance_current_value") instanceof ContainerActivity);
        // The profile balance opens the same history, with the newest credit shown.
        assertTrue(d.describe(), d.shows("Entry 130"));
    }

    @Test
    public void helpOpensFaqTermsPrivacyAndRateUs() {
        anonHome();
        assertTrue(menu(R.id.action_help) instanceof ContainerActivity);
        d.tap("faq_btn");
        // FAQ and terms open inside the app's web screen; privacy and rating leave the app through
        // an external intent.
        assertWebPage("faq_url");
        d.tap("term_btn");
        assertWebPage("terms_url");
        d.tap("privacy_btn");
        assertOpensLink("privacy_url");
        d.tap("rate_btn");
        assertOpensLink("playstore_appclient_url");
    }

    @Test
    public void logOutOnBackForgetsTheUser() {
        home(account("quin"));
        back();
        // Back on home asks to confirm logging out.
        assertTrue(d.describe(), d.shows(str(R.string.profile_confirm_logout)));
        d.tapText("OK");
        assertNull(user());
        // Logging out clears the stored user, empties the activity stack and sends the home-screen
        // intent.
        assertTrue(d.stack.isEmpty());
        assertTrue(d.external.get(d.external.size() - 1).hasCategory(android.content.Intent.CATEGORY_HOME));
        // The next launch starts at boot-up again, with the launch button shown.
        assertTrue(d.launch() instanceof BootUpActivity);
        assertTrue(d.find("launch_button").isShown());
    }

    @Test
    public void tabMenusFollowTheUserAndOpenTheServersPages() {
        anonHome();
        // A guest's home menu offers sign-in, sign-up and entering an inviter.
        assertTrue(menuShows(R.id.action_signin) && menuShows(R.id.action_signup) && menuShows(R.id.action_enter_inviter));
        menu(R.id.action_faq_info);
        // Each tab's info item opens that tab's page from the server strings.
        assertWebPage("faq_url");
        d.tap("navigation_rewards");
        assertTrue(menuShows(R.id.action_signin) && menuShows(R.id.action_signup));
        menu(R.id.action_rewards_info);
        assertWebPage("rewards_info_url");
        d.tap("navigation_profile");
        menu(R.id.action_profile_info);
        assertWebPage("profile_info_url");
        d.tap("navigation_invite");
        assertTrue(menuShows(R.id.action_signup));
        menu(R.id.action_invite_info);
        assertWebPage("invite_info_url");
        d.tap("navigation_home");

        switchTo(account("rae"));
        assertFalse(menuShows(R.id.action_signin) || menuShows(R.id.action_signup));
        // After sign-in, the sign-in and sign-up items are hidden, but entering an inviter stays
        // while the account has none.
        assertTrue(menuShows(R.id.action_enter_inviter));
    }
}
