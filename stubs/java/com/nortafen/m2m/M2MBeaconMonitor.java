// Stand-in for the location-offer SDK's public entry point (not shipped in this tree): set-up,
// publisher ids, location permission and the start/stop of the location service.
package com.nortafen.m2m;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class M2MBeaconMonitor {
    /** The request code the publisher app expects for the location permission dialog. */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 107;

    private static Context appContext;
    private static M2MListenerInterface appListener;
    private static String appId;
    private static String publisherUserId;
    private static String notificationChannelId;
    private static boolean serviceStarted;

    public static void initApplication(Context context, String applicationId, M2MListenerInterface listener) {
        appContext = context.getApplicationContext();
        appId = applicationId;
        appListener = listener;
    }

    public static boolean isServiceInitialized() {
        return appContext != null;
    }

    public static void setNotificationChannelId(String channelId) {
        notificationChannelId = channelId;
    }

    public static String getNotificationChannelId() {
        return notificationChannelId;
    }

    public static void setPublisherUserId(String userId) {
        publisherUserId = userId;
    }

    public static String getPublisherUserId() {
        return publisherUserId;
    }

    public static void startM2MService(M2MListenerInterface listener) {
        if (listener != null) {
            appListener = listener;
        }
        if (!isServiceInitialized() || !checkLocationPermission()) {
            return;
        }
        serviceStarted = true;
        if (appListener != null) {
            appListener.onStartM2MService();
        }
    }

    public static void stopService(Context context) {
        boolean wasStarted = serviceStarted;
        serviceStarted = false;
        if (wasStarted && appListener != null) {
            appListener.onM2MServiceStopped();
        }
    }

    public static boolean checkLocationPermission() {
        return appContext != null && checkLocationPermission(appContext);
    }

    public static boolean checkLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity, boolean background) {
        if (!checkLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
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
