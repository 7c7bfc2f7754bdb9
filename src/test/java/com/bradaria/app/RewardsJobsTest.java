/*
 * Runs the rewards and invite tabs end to end: @Before launches the app past the start prompts and
 * keeps the server's State and its newest user. Each test then edits that state and drives screens
 * through AppDriver. It checks shown text, toasts, the clipboard and outgoing intents. Helpers
 * find rows of a list or grid by title text, resolve view id names at runtime and pull the catalog
 * with real touch events. Others add issued cards and invitees straight to the server, and decode
 * the shown QR code with ZXing.
 */
package com.bradaria.app;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrolio.ui.other.WebViewActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.stubserver.State;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The rewards and invite jobs, from the app's start against the server stand-in. */
@RunWith(AppTestRunner.class)
public class RewardsJobsTest {
    private final AppDriver d = new AppDriver();
    /**
     * Both are set in home() before each test; user is the last entry of the server's list, the
     * one the app runs as.
     */
    private State st;
    private State.User user;

    @Before
    public void home() throws Exception {
        d.withServer().launch();
        d.tap("launch_button");
        d.tapText("No");
        d.tapText("Accept");
        st = d.server.state();
        user = st.users.get(st.users.size() - 1);
    }

    @After
    public void stop() {
        d.stop();
    }

    private void back() {
        // System back on the current activity, then settle so the previous screen is active.
        d.activity().onBackPressed();
        d.settle();
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private int id(String name) {
        // Resolves an id name to its resource id at runtime, so helpers can take names as the
        // driver does; an unknown name gives 0.
        return d.app.getResources().getIdentifier(name, "id", d.app.getPackageName());
    }

    /** Taps the row of a list or grid whose title view shows this text. */
    private void row(String list, String titleId, String title, String clickId) {
        // Scans only attached children; a null clickId clicks the row itself. A child without the
        // title view throws NullPointerException, and no match throws AssertionError naming the
        // screen.
        ViewGroup g = (ViewGroup) d.find(list);
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (((TextView) c.findViewById(id(titleId))).getText().toString().equals(title)) {
                (clickId == null ? c : c.findViewById(id(clickId))).performClick();
                d.settle();
                return;
            }
        }
        throw new AssertionError("no row " + title + " on " + d.describe());
    }

    private void cell(String brand) {
        row("giftcard_grid", "gc_title", brand, "redeem_view_container");
    }

    private void card(String title) {
        row("card_recycler_view", "card_item_title", title, null);
    }

    private void country(int position) {
        ((Spinner) d.find("country_spinner")).setSelection(position);
        d.settle();
    }

    /** Pulls the catalog down with a finger, as for a refresh. */
    private void pull() throws Exception {
        // A vertical drag at x = 300 from y = 100 to 1000 in 50 px steps, long enough to pass the
        // swipe layout's refresh trigger.
        ViewGroup v = (ViewGroup) d.find("swipe_refresh_gc");
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 150; y <= 1000; y += 50) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 1000, 0));
        // No frames are drawn here: the spinner's settle animation is ended as a frame would end it.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < v.getChildCount(); i++) if (v.getChildAt(i).getAnimation() != null) end.invoke(v.getChildAt(i));
        d.settle();
    }

    @Test
    @Config(qualifiers = "en-rCA")
    @SuppressWarnings("unchecked")
    public void catalogFiltersByCountry() throws Exception {
        // The list is emptied but a copy kept, so the tab first opens on the empty catalog;
        // restoring the items and pulling loads them.
        List<Object> cards = (List<Object>) st.data.get("gift_cards"), all = new ArrayList<>(cards);
        cards.clear();
        d.tap("navigation_rewards");
        assertTrue(d.describe(), d.shows("No rewards yet") && d.shows("support@"));
        cards.addAll(all);
        pull();
        // The en-rCA locale set on this test makes Canada the default country, which filters
        // PayPal out of the grid.
        assertEquals("Canada", text("tv_country"));
        assertTrue(d.describe(), d.shows("Amazon") && !d.shows("PayPal"));
        country(0);
        assertTrue(d.describe(), d.shows("500 pts - 1000 pts") && d.shows("PayPal") && d.shows("Google Play"));
        // Germany is picked and pulled, and the refresh spinner must have stopped; position 4 then
        // leaves the grid empty.
        country(3);
        pull();
        assertEquals("Germany", text("tv_country"));
        assertFalse(((SwipeRefreshLayout) d.find("swipe_refresh_gc")).isRefreshing());
        country(4);
        assertEquals(View.VISIBLE, d.find("giftcard_main_empty_layout").getVisibility());
    }

    private void credit(int points) {
        // Credits points on the server with a history entry titled "Test credit".
        st.credit(user, points, "Test credit", "");
    }

    @Test
    public void redeemGivesACardAndTheBonus() {
        credit(1200);
        d.tap("navigation_rewards");
        cell("Amazon");
        // 1200 points cover the $10 Amazon card: the server takes 1000 points, adds a "-1000"
        // history entry and issues one card.
        assertTrue(d.describe(), d.shows("$5") && d.shows("$10") && d.shows("Redeem"));
        d.tapText("$10");
        assertEquals("Amazon.com $10", text("redeem_detail_denom_and_name"));
        assertEquals("Redeem bonus: +50 pts", text("gc_redeem_bonus"));
        d.tap("redeem_gift_card_fab_btn");
        d.tapText("OK");
        assertTrue(d.describe(), d.shows("Redeem bonus!") && d.shows("-1000 pts"));
        d.tap("bonus_ok_btn");
        assertTrue(d.describe(), d.shows("Amazon.com $10"));
        assertEquals(1, user.cards.size());
        assertTrue(user.history.stream().anyMatch(e -> e.points == -1000));
        // The hint over the my-rewards FAB shows after the first redeem and must be gone once that
        // screen has been opened once.
        back();
        assertEquals(View.VISIBLE, d.find("ftue_reward_fab_msg_container").getVisibility());
        d.tap("myrewards_fab_btn");
        back();
        assertEquals(View.GONE, d.find("ftue_reward_fab_msg_container").getVisibility());
    }

    @Test
    public void redeemRefusedForPointsStockAndEmail() {
        credit(600);
        d.tap("navigation_rewards");
        cell("Google Play");
        // An out-of-stock card shows "Out of stock" on a redeem button that can't be clicked.
        assertEquals("Out of stock", text("redeem_gift_card_fab_btn"));
        assertFalse(d.find("redeem_gift_card_fab_btn").isClickable());
        back();
        cell("Amazon");
        d.tapText("$10");
        d.tap("redeem_gift_card_fab_btn");
        // With 600 points and a 1000-point card the toast names the gap, 1000 − 600 = 400.
        assertEquals("You need 400 more points.", d.toast());
        back();
        cell("PayPal");
        d.tap("redeem_gift_card_fab_btn");
        ((TextView) d.find("text_edit_id")).setText("not-an-email");
        d.tapText("OK");
        // An invalid email is refused before any card is issued; a valid one must end up on the
        // issued card.
        assertEquals("Please enter a valid email address.", d.toast());
        assertTrue(user.cards.isEmpty());
        d.tap("redeem_gift_card_fab_btn");
        ((TextView) d.find("text_edit_id")).setText("me@mail.example");
        d.tapText("OK");
        d.tap("bonus_ok_btn");
        assertEquals("me@mail.example", user.cards.get(0).email);
    }

    /** A card withdrawn after the catalog loaded: its stock stays unknown, redeem stays off, a denomination tap works. */
    @Test
    public void unknownStockKeepsRedeemOff() {
        d.tap("navigation_rewards");
        ((List<?>) st.data.get("gift_cards")).removeIf(c -> "gc_amazon_us_10".equals(((Map<?, ?>) c).get("gc_str_id")));
        cell("Amazon");
        assertTrue(d.describe(), d.shows("This gift card doesn't exist."));
        d.dialog().dismiss();
        // Stock stays unknown, so even after a denomination tap the button must stay "Out of
        // stock" and unclickable.
        d.tapText("$10");
        assertEquals("Out of stock", text("redeem_gift_card_fab_btn"));
        assertFalse(d.find("redeem_gift_card_fab_btn").isClickable());
    }

    /** A card the server issued earlier, locked for the given minutes. */
    @SuppressWarnings("unchecked")
    private void issued(String gcId, int lockMinutes) {
        State.Card k = new State.Card();
        // Ids follow the card count, card0, card1, …, with codes "CODE-cardN". get() throws when
        // the catalog holds no such gc_str_id. The lock time is multiplied as long, so 60 minutes
        // gives 3,600,000 ms.
        k.id = "card" + user.cards.size();
        k.code = "CODE-" + k.id;
        k.pin = "1234";
        k.choice = ((List<Map<String, Object>>) st.data.get("gift_cards")).stream().filter(c -> gcId.equals(c.get("gc_str_id"))).findFirst().get();
        k.issued = System.currentTimeMillis();
        k.unlockAt = k.issued + lockMinutes * 60_000L;
        user.cards.add(k);
    }

    @Test
    public void myRewardsListDetailCopyOpenArchive() throws Exception {
        // card0 locks for an hour; card1 and card2 are unlocked at once.
        issued("gc_amazon_us_10", 60);
        issued("gc_googleplay_us_10", 0);
        issued("gc_amazon_us_5", 0);
        d.tap("navigation_rewards");
        d.tap("myrewards_fab_btn");
        assertTrue(d.describe(), d.shows("Amazon.com $10") && d.shows("Google Play $10") && d.shows("Amazon.com $5"));
        card("Amazon.com $10");
        String left = text("card_holder_detail_number");
        // Opened moments after issue, the countdown reads under an hour; after real sleep plus
        // driver.advance its text must differ.
        assertTrue(left, left.startsWith("Unlocks in 00:59:"));
        Thread.sleep(1100);
        d.advance(Duration.ofSeconds(1));
        assertFalse(left.equals(text("card_holder_detail_number")));
        // Archiving the locked card must bring up no dialog.
        shadowOf(d.activity()).clickMenuItem(R.id.action_card_detail_archive);
        assertNull(d.dialog());
        back();
        card("Google Play $10");
        d.tap("card_holder_detail_number_container");
        // The unlocked Google Play card opens a redeem URL carrying its code, while the Amazon
        // card copies its code to the clipboard.
        assertEquals("https://play.google.com/redeem?code=CODE-card1", d.external.get(0).getData().toString());
        back();
        card("Amazon.com $5");
        d.tap("card_holder_detail_number_container");
        assertEquals("Copied to clipboard", d.toast());
        ClipboardManager cm = (ClipboardManager) d.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-card2", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Archive, confirm and see the result dialog; pausing and resuming while it is up must
        // keep it, and its OK must then archive card2 on the server and drop it from the list.
        shadowOf(d.activity()).clickMenuItem(R.id.action_card_detail_archive);
        d.tapText("OK");
        assertTrue(d.describe(), d.shows("The card was archived."));
        d.top().pause().resume(); // the screen comes back while the dialog is up
        d.settle();
        d.tapText("OK");
        assertTrue(user.cards.get(2).archived);
        assertTrue(d.describe(), d.shows("Google Play $10") && !d.shows("Amazon.com $5"));
    }

    private void register(int invitees) {
        // Each call adds invitees friend0…friend(n−1) pointing to this user, so calls add up:
        // register(0) then register(120) gives 120.
        user.registered = true;
        user.username = user.code = "alice";
        user.email = "alice@mail.example";
        for (int i = 0; i < invitees; i++) {
            State.User x = st.newUser();
            x.registered = true;
            x.username = x.code = "friend" + i;
            x.inviter = user;
            x.invited = System.currentTimeMillis();
        }
    }

    private String clip() {
        return ((ClipboardManager) d.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String qr(View image) throws Exception {
        // Reads the ImageView's bitmap as ARGB ints and decodes it with ZXing; a missing code
        // makes decode throw.
        Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    @Test
    public void inviteTabCopiesSharesAndOpensStats() throws Exception {
        register(3);
        d.tap("navigation_invite");
        String link = "https://invite.bradaria.example/alice";
        assertTrue(d.describe(), d.shows("alice") && d.shows(link) && d.shows("from 3 friends"));
        d.tap("invite_main_referrer_code_container");
        assertEquals("alice", clip());
        d.tap("invite_main_referrer_link_container");
        assertEquals(link, clip());
        assertEquals("Copied to clipboard", d.toast());
        d.tap("invite_main_qr_code_container");
        assertEquals(link, qr(d.find("gr_img_view")));
        d.tap("qr_code_cancel");
        d.tap("share_link_fab_btn");
        // The sent intent is a chooser, so the actual share intent sits under EXTRA_INTENT, as
        // Intent.createChooser builds it.
        Intent share = d.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("alice invites you to Bradaria", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        d.tap("invite_main_become_vip");
        assertTrue(d.activity() instanceof WebViewActivity);
        // The VIP link must open WebViewActivity with the VIP URL in its extras.
        assertTrue(d.activity().getIntent().getExtras().toString().contains("https://www.bradaria.example/vip"));
        back();
        d.tap("invite_main_invite_stats_container");
        assertTrue(d.describe(), d.shows("friend2") && d.shows("3"));
    }

    @Test
    public void inviteTabOffersSignUpToAnonymousUsers() {
        d.tap("navigation_invite");
        // An anonymous user sees no share buttons, only account creation, which must open
        // SignUpActivity.
        assertEquals(View.GONE, d.find("invite_main_buttons").getVisibility());
        d.tap("invite_main_create_account_btn");
        assertTrue(d.activity() instanceof SignUpActivity);
    }

    @Test
    public void inviteStatsSharesThenPages() throws Exception {
        register(0);
        d.tap("navigation_invite");
        d.tap("invite_main_invite_stats_container");
        assertTrue(d.describe(), d.shows("No invites yet"));
        // Even with no invites the stats page shows the invite link as a QR code and shares it.
        assertEquals("https://invite.bradaria.example/alice", qr(d.find("gr_img_view")));
        d.tap("share_link_btn");
        assertEquals("alice invites you to Bradaria", ((Intent) d.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        back();
        register(120);
        d.tap("invite_main_invite_stats_container");
        GridView grid = (GridView) d.find("lv_invite_status_holder");
        // With 120 invitees the grid first holds 100 items; selecting the last loaded one
        // (position 99) loads the other 20.
        assertEquals(100, grid.getAdapter().getCount());
        grid.setSelection(99);
        d.settle();
        assertEquals(120, grid.getAdapter().getCount());
        assertEquals("https://invite.bradaria.example/alice", qr(d.find("gr_img_view")));
    }
}
