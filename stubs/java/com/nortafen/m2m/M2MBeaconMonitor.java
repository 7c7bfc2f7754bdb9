// Stand-in for the location-offer SDK's public entry point (not shipped in this tree): set-up,
// publisher ids, listeners, location permission and the start/stop of the location service.
package com.nortafen.m2m;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;

public class M2MBeaconMonitor {
    /** The request code the publisher app expects for the location permission dialog. */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 107;

    private static String notificationChannelId;
    private static String pendingPublisherUserId;

    public static void initApplication(Context context, String applicationId, M2MListenerInterface listener) {
        State.singleton().setContext(context);
        M2MSvcConfig config = M2MSvcConfig.instance(context).setAppId(applicationId);
        if (pendingPublisherUserId != null) {
            config.setPublisherUserId(pendingPublisherUserId);
        }
        config.commit(context);
        registerListener(listener);
        ComponentManager.instance.getAppComponent(context).inject(new M2MBeaconMonitorDependencies());
    }

    public static boolean isServiceInitialized() {
        M2MSvcConfig config = M2MSvcConfig.instance();
        return config != null && config.getAppId() != null;
    }

    public static void registerListener(M2MListenerInterface listener) {
        State.singleton().getListenerManager().addListener(listener);
    }

    public static void unregisterListener(M2MListenerInterface listener) {
        State.singleton().getListenerManager().removeListener(listener);
    }

    public static void setNotificationChannelId(String channelId) {
        notificationChannelId = channelId;
    }

    public static String getNotificationChannelId() {
        return notificationChannelId;
    }

    public static void setPublisherUserId(String userId) {
        pendingPublisherUserId = userId;
        M2MSvcConfig config = M2MSvcConfig.instance();
        if (config != null) {
            config.setPublisherUserId(userId).commit(State.singleton().getContext());
        }
    }

    /** Starts location monitoring; the listeners hear onStartM2MService. */
    public static void startM2MService(M2MListenerInterface listener) {
        registerListener(listener);
        Context context = State.singleton().getContext();
        if (!isServiceInitialized()) {
            Log.PUB_INFO.e(M2mConstants.M2M_TAG, M2mConstants.NOT_INITED_MESG);
            return;
        }
        LocationManager.startService(context);
        M2MServiceUtil.initialiseForScanSense(context, true);
    }

    public static void stopService(Context context) {
        if (State.singleton().getContext() == null) {
            State.singleton().setContext(context);
        }
        LocationManager.stopService(context);
        State.singleton().getListenerManager().onM2MServiceStopped();
    }

    public static boolean checkLocationPermission() {
        Context context = State.singleton().getContext();
        return context != null && checkLocationPermission(context);
    }

    public static boolean checkLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for fine and coarse location (both, as Android 12+ needs), with background location on Android 10+ when asked to. */
    public static void requestLocationPermission(Activity activity, boolean background) {
        String[] permissions = background && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!checkLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, permissions, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /** True when this is the SDK's location request and fine location was granted. */
    public static boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return false;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
