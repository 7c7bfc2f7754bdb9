/*
 * Runs the app's ad integration end to end under Robolectric in a single test. It initialises the
 * SDK through the app's helper, sets a user, registers the session-ready receiver and waits for
 * the broadcast before checking the synced profile. It then turns on the native-ad preference
 * flag, fetches the home list's ads, and keeps the fetched rows for the last step. Finally it
 * inflates the home row layout, binds the first fetched ad, and checks the texts, the impression,
 * the click callback and the badge after rebinding.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradaria.app.R;
import com.bradaria.app.http_request.BuzzAdNativeRequest;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.model.BuzzAdData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.BuzzAdUtil;
import com.bradaria.app.ui.home.home_adapter.BuzzAdNativeEntryViewUtil;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The SDK as the app runs it: SDK init and profile sync, home-list ads, the native row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBuzzAdJobsTest {

    /**
     * Only the id, name, gender and birth year matter to this test; the positional booleans and
     * nulls fill the constructor's remaining fields.
     */
    private static UserInfo user(String gender, int birthYear) {
        return new UserInfo("client-9", "client-9", 9, null, null, null, null, null, "name", null, null, null,
                true, true, true, true, null, null, gender, birthYear, 0, false, null);
    }

    @Test
    public void profileSyncAdsAndRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Application app = activity.getApplication();
        BuzzAdUtil.initBuzzAd(app);
        // Set before waiting, so the profile read after the broadcast reflects this user; "male"
        // is expected back as "MALE", and 1985 as the birth year.
        BuzzAdUtil.setUserInfo(user("male", 1985), activity);
        BuzzAdUtil.registerSessionReadyReceiver(activity);
        List<Intent> ready = new ArrayList<>();
        // A second local receiver on the SDK's filter lets the test see the broadcast; the wait
        // gives up after 500 polls of at least 5 ms each, about 2.5 s.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { ready.add(i); }
        }, BuzzAdBenefit.getSessionReadyIntentFilter());
        ZenvitecTestSupport.await(() -> !ready.isEmpty());
        UserProfile profile = BuzzAdBenefit.getUserProfile();
        assertEquals("client-9", profile.getUserId());
        assertEquals("MALE", profile.getGender());
        assertEquals(1985, profile.getBirthYear());

        // Home list: of the four ads served, the one without reward and the received one are left out.
        SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.ENABLE_NATIVE_BUZZAD, true, app);
        // The preference flag above is set first; the listener copies every returned row, and any
        // failure becomes a test failure.
        List<BuzzAdData> rows = new ArrayList<>();
        new BuzzAdNativeRequest().fetchBuzzAds(new BuzzAdNativeRequest.IRequestResponse() {
            public void onSuccess(BuzzAdNativeRequest.ResponseInfo respInfo) { rows.addAll(respInfo.buzzAdList); }
            public void onFail(String message) { throw new AssertionError(message); }
            public void onStartService() {}
        }, app);
        // Runs the request's main-thread work so rows is filled before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.size());

        // The native row: texts, badge; a tap is the ad's click, and participation reaches the app.
        View item = activity.getLayoutInflater().inflate(R.layout.home_adapter, null);
        RelativeLayout entry = item.findViewById(R.id.buzzad_item_view_container);
        activity.setContentView(item);
        entry.setVisibility(View.VISIBLE);
        // Both home lists are saved empty before binding, giving the row a known, empty home
        // state.
        DbHome.saveHomeList(DbHome.HomeType.PRIMARY, new ArrayList<>());
        DbHome.saveHomeList(DbHome.HomeType.SECONDARY, new ArrayList<>());
        List<String> participated = new ArrayList<>();
        BuzzAdData row = rows.get(0);
        // The callback fires on participation; recording each call shows that one click produces
        // exactly one entry.
        BuzzAdNativeEntryViewUtil.initBuzzAdView(entry, row, () -> participated.add("yes"), activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(row.nativeAd.getAd().getTitle(), ((TextView) entry.findViewById(R.id.buzz_text_title)).getText().toString());
        assertEquals("2", ((TextView) entry.findViewById(R.id.buzzad_points)).getText().toString());
        // Binding plus the looper idle above is what marks the ad as impressed.
        assertTrue(row.nativeAd.isImpressed());
        entry.performClick();
        assertEquals(List.of("yes"), participated);
        // After the click the ad no longer offers a reward, which is why the badge is hidden on
        // the next bind.
        assertFalse(row.shouldShowOffer());
        // Bound again, the participated ad shows no badge.
        BuzzAdNativeEntryViewUtil.initBuzzAdView(entry, row, () -> { }, activity);
        assertEquals(View.GONE, entry.findViewById(R.id.buzzad_points_container).getVisibility());
    }
}
