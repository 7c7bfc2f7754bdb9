/*
 * Checks that starting the M2M service adds exactly one PendingIntent location request and calls
 * onStartM2MService. It then checks that stopping the service removes that request, calls
 * onM2MServiceStopped and leaves no stored geofences. Every check reads the lists that
 * PlayServicesShadows keeps.
 */
package com.nortafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest extends ScanSenseTestBase {

    @Test
    public void theLocationServiceStartsAndStops() throws Exception {
        new com.bradaria.app.AppDriver().registerManifestReceivers();
        // Stopped first so that any request left from earlier work is removed before counting
        // begins.
        M2MBeaconMonitor.stopService(app);
        await("a clean start", PlayServicesShadows.LOCATION_REQUESTS::isEmpty);
        // An array, because the anonymous listener can only change captured effectively final
        // locals through their contents.
        boolean[] heard = new boolean[2];
        M2MListener listener = new M2MListener() {
            @Override public void onStartM2MService() { heard[0] = true; }
            @Override public void onM2MServiceStopped() { heard[1] = true; }
        };

        M2MBeaconMonitor.startM2MService(listener);
        await("location updates", () -> PlayServicesShadows.LOCATION_REQUESTS.size() == 1);
        assertTrue(heard[0]);

        M2MBeaconMonitor.stopService(app);
        await("no location updates", PlayServicesShadows.LOCATION_REQUESTS::isEmpty);
        assertTrue(heard[1]);
        // The Geofencing shadow's removeGeofences clears the whole list, so any geofence added on
        // start must be gone.
        assertEquals(0, PlayServicesShadows.GEOFENCE_REQUESTS.size());
    }
}
