/*
 * Exercises the scan SDK's calls directly, without the app's screens. The activity, the scan
 * callback whose locations, products, success, failure and error fields the tests read, the scan
 * server and await all come from ScanSenseTestBase. One test opens a scanner by the same steps the
 * app takes and scans away from the store. The other shows a second product request being refused
 * while the first is still running.
 */
package com.nortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.barcodeScanner.BarcodeResult;
import com.nortafen.m2mss.barcodeScanner.SourceData;
import com.nortafen.m2mss.view.M2MSSActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanSenseJobsTest extends ScanSenseTestBase {

    @Test
    public void aScanAwayFromTheStoreFails() throws Exception {
        // 2 km from the store: still listed, but outside the 500 ft scan radius.
        placeDevice(STORE_LAT + 0.018, STORE_LON);
        M2MSSActivity scanner = openScanner();
        scanner.barcodeResult(scanned("012345678905"));
        // Waits for the report, because the scan's outcome arrives from the SDK's own threads.
        await("the scan report", () -> server.reports().size() == 1);

        // The callback's failure carries error code -6002 and there is no success. The server's
        // report records status -2 with the distance reason.
        assertEquals(-6002, scan.failure.getJSONObject("error").getInt("error_code"));
        JSONObject report = new JSONObject(server.reports().get(0));
        assertEquals(-2, report.getInt("scan_status"));
        assertEquals("You are too far away from the store", report.getString("failure_reason"));
        assertNull(scan.success);
    }

    @Test
    public void aSecondProductRequestWhileOneIsActiveIsRefused() throws Exception {
        M2MScanSense.getScanLocations(activity, scan);
        await("scan locations", () -> scan.locations != null);

        M2MScanSense.getProducts("101", scan);
        // Idling the main looper gets the first request under way. The second call then finds it
        // still active and is refused at once with -230, while the first later delivers two
        // products.
        shadowOf(Looper.getMainLooper()).idle();
        M2MScanSense.getProducts("102", scan);

        assertNotNull(scan.error);
        assertEquals(-230, scan.error.getJSONObject("error").getInt("error_code"));
        await("products", () -> scan.products != null);
        assertEquals(2, scan.products.length());
    }

    /** As the app does: the store list, Corner Market's products, then the scanner for its first product. */
    private M2MSSActivity openScanner() throws Exception {
        M2MScanSense.getScanLocations(activity, scan);
        await("scan locations", () -> scan.locations != null);
        JSONObject store = null;
        for (int i = 0; i < scan.locations.length(); i++) {
            // Picks the store with id 101 from the whole list. If none matches, store stays null
            // and the next getString throws.
            if (scan.locations.getJSONObject(i).getInt("id") == 101) {
                store = scan.locations.getJSONObject(i);
            }
        }
        M2MScanSense.getProducts(store.getString("id"), scan);
        await("products", () -> scan.products != null);

        // Robolectric records the intent that showScanner starts instead of launching it, so the
        // test builds the scanner activity from that intent itself.
        M2MScanSense.showScanner(activity, store, scan.products.getJSONObject(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(M2MSSActivity.class.getName(), intent.getComponent().getClassName());
        // The product must travel to the scanner as a non-empty string extra.
        assertFalse(intent.getStringExtra("product").isEmpty());
        return Robolectric.buildActivity(M2MSSActivity.class, intent).setup().get();
    }

    /** What the camera would hand over for a decoded code: the code and a small grey NV21 frame. */
    private static BarcodeResult scanned(String code) {
        // 4608 bytes, an NV21 frame for 64 × 48. Filling it with 0x80 gives a flat grey image.
        byte[] frame = new byte[64 * 48 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0x80);
        return new BarcodeResult(new Result(code, null, null, BarcodeFormat.UPC_A),
                new SourceData(frame, 64, 48, ImageFormat.NV21, 0));
    }
}
