/*
 * Gives scan-sense tests a shared fixture. Before each test it resets the Play-services shadows,
 * starts a local server and points the SDK's network task at it through a system property. It then
 * grants fine location, places the device near the store, initialises the beacon monitor and
 * builds an activity. After each test it waits for the SDK's network tasks to finish before
 * clearing the property and stopping the server, so no request in flight reaches a stopped server.
 * The await helper pumps the main looper while polling, and Recorder keeps the latest value of
 * each scan callback for assertions.
 */
package com.nortafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListener;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.nortafen.stubserver.ScanSenseServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The SDK set up as the app does it, against the server stand-in, with the device at a store's door. */
public abstract class ScanSenseTestBase {
    /** Corner Market (store 101) in the stand-in's data. */
    static final double STORE_LAT = 37.7600, STORE_LON = -122.4150;

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ScanSenseServer server;
    protected Activity activity;
    protected final Recorder scan = new Recorder();
    /**
     * Copy-on-write because the monitor reports errors from the SDK's own threads while the test
     * thread reads the list.
     */
    protected final List<JSONObject> m2mErrors = new CopyOnWriteArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        PlayServicesShadows.reset();
        server = ScanSenseServer.start(0);
        // Set before the SDK is initialised, so requests made from init onward see this server's
        // URL.
        System.setProperty(OkNetworkTask.BASE_URL_PROPERTY, server.baseUrl());
        // Granted before the location is simulated and the SDK starts, so location reads during
        // init are permitted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 0.0002 degrees of latitude is about 22 m, so the device is just north of the store's
        // point rather than exactly on it.
        placeDevice(STORE_LAT + 0.0002, STORE_LON);
        M2MBeaconMonitor.initApplication(app, "test-app-id", new M2MListener() {
            @Override
            public void onError(JSONObject error) {
                m2mErrors.add(error);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownSdk() {
        // Fails after 10 s if a request is still running, rather than leaving it to hit the next
        // test's server.
        await("the SDK's requests to finish", () -> !ExecutorUtil.isNetworkTaskActive(OkNetworkTask.class));
        System.clearProperty(OkNetworkTask.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * Feeds the shadow location manager a GPS fix with 10 m accuracy, stamped with the current
     * time, so the fix reads as fresh.
     */
    protected void placeDevice(double lat, double lon) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds (the SDK's calls run on its own threads). */
    protected static void await(String what, BooleanSupplier condition) {
        // The deadline is wall time; each pass idles the main looper, then sleeps 10 ms so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the publisher's scan listener heard. */
    static class Recorder extends M2MScanSenseListener {
        /**
         * Volatile because callbacks may arrive off the test thread while await polls these
         * fields; each field keeps only the latest value.
         */
        volatile JSONArray locations, products;
        volatile JSONObject success, failure, error;
        volatile boolean dismissed;

        @Override public void onAvailableScanLocations(JSONArray a) { locations = a; }
        @Override public void onAvailableProducts(String id, JSONArray a) { products = a; }
        @Override public void onSuccessfulScan(String id, JSONObject product) { success = product; }
        /** As the app does: a failed scan closes the scanner. */
        @Override public void onFailedScan(String id, JSONObject product, JSONObject reason) {
            failure = reason;
            // Because of this call, a failure can be followed by onScanSenseDismissed, which sets
            // dismissed as well.
            M2MScanSense.dismissScanner();
        }
        @Override public void onScanSenseDismissed() { dismissed = true; }
        @Override public void onError(JSONObject e) { error = e; }
    }
}
