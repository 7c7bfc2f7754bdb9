/*
 * Walks the store and scanner screens as a signed-in user would. setUp grants location
 * permissions, places the device through the shadowed LocationManager and saves a user id. The
 * test then opens the store list, a store's products and the scanner, and feeds decoded barcodes
 * straight into the scanner activity. The SDK answers on its own threads, so screens are awaited
 * with waitFor rather than a single settle. Scan outcomes are checked both on screen and in the
 * reports the scan server received.
 */
package com.nortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;

import com.bradaria.app.AppDriver;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.ui.other.ContainerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nortafen.m2mss.barcodeScanner.BarcodeResult;
import com.nortafen.m2mss.barcodeScanner.SourceData;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2mss.view.M2MSSActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The store list, a store's products and the scanner, as a signed-in user reaches them in the app. */
@RunWith(RobolectricTestRunner.class)

public class InMarketScreensTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.withServer();
        // Permissions and a simulated GPS fix must be in place before the store list loads,
        // because the fused location shadow reads the last known GPS location.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7601);
        here.setLongitude(-122.4150);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // A client_user_id of u-1001 is the only user data saved for these screens.
        org.json.simple.JSONObject user = new org.json.simple.JSONObject();
        user.put("client_user_id", "u-1001");
        SharedPrefJson.saveUserJsonInfo(user, driver.app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aStoreItsProductsAndAScanThroughTheAppScreens() throws Exception {
        ContainerActivity.startFrag1(ContainerActivity.FragType.INMARKET_LOCATIONS, driver.app);
        waitFor("Corner Market");
        assertTrue(driver.describe(), driver.shows("Green Grocer"));

        driver.tapRow("Corner Market");
        waitFor("Sparkle Soap");
        assertTrue(driver.describe(), driver.shows("Morning Oats"));

        driver.tapRow("Sparkle Soap");
        assertTrue(driver.describe(), driver.activity() instanceof M2MSSActivity);
        assertTrue(driver.shows("Lavender bar soap, 4 oz"));
        // An unrecognised code. The first report must carry scan_status -1, and the dialog must
        // give an invalid UPC reason.
        scan("099999999990");
        waitFor("Reason: Invalid upc , Wrong Product");
        assertEquals(-1, new JSONObject(driver.scanServer.reports().get(0)).getInt("scan_status"));

        // Dismissing the failure dialog returns to the product list, so the same product can be
        // reopened for a good scan.
        driver.dialog().dismiss();
        driver.settle();
        driver.tapRow("Sparkle Soap");
        scan("012345678905");
        // After a good scan the scanner closes itself. This loop settles for up to 30 seconds
        // until something other than the scanner is on top.
        long end = System.currentTimeMillis() + 30_000;
        while (driver.activity() instanceof M2MSSActivity && System.currentTimeMillis() < end) {
            driver.settle();
        }
        assertTrue(driver.describe(), driver.activity() instanceof ContainerActivity);
        assertEquals(1, new JSONObject(driver.scanServer.reports().get(1)).getInt("scan_status"));
        // The closed scanners no longer listen for engagements.
        ShadowLog.clear();
        State.singleton().getListenerManager().engagementNotAvailable();
        assertTrue(ShadowLog.getLogsForTag("inmarket..M2MSSActivity").isEmpty());

        // Goes back from the products to the store list to open a second store's scanner.
        driver.activity().onBackPressed();
        driver.settle();
        driver.tapRow("Green Grocer");
        waitFor("Sun Tea");
        driver.tapRow("Sun Tea");
        scan("099999999990");
        waitFor("Reason: Invalid upc");
        // The failure dialog must be built on the current scanner activity, not on one closed
        // earlier.
        assertSame(driver.activity(), ((ContextWrapper) driver.dialog().getContext()).getBaseContext());
    }

    private void scan(String code) {
        // 64 × 48 × 3 / 2 = 4608 bytes, the size of an NV21 frame of 64 × 48: a 3072-byte Y plane
        // plus 1536 bytes of interleaved chroma. The contents are left at zero.
        byte[] frame = new byte[64 * 48 * 3 / 2];
        ((M2MSSActivity) driver.activity()).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.UPC_A),
                new SourceData(frame, 64, 48, android.graphics.ImageFormat.NV21, 0)));
        // Settles once so the main-thread work the result posts runs before the caller checks the
        // screen.
        driver.settle();
    }

    /** The SDK's calls run on its own threads: settles until the text shows. */
    private void waitFor(String text) {
        long end = System.currentTimeMillis() + 30_000;
        // A null from settle() counts as not ready, as does the text being absent. The loop spins
        // without sleeping until both conditions hold, or throws after 30 seconds.
        while (driver.settle() == null || !driver.shows(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("'" + text + "' never showed on " + driver.describe());
            }
        }
    }
}
