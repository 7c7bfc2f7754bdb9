package com.nortafen.m2mss.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility class to get permissions.
 *
 */
public class Permissions {

    /**
     * Pending listeners, keyed by permission name. Each permission holds at most one listener, so
     * a second request for the same permission before its result arrives replaces the first
     * listener.
     */
    private static Map<String, Listener> listeners = new HashMap<>();

    public interface Listener {
        // wasImmediatelyRemembered is true when the result arrived less than 200 ms after the request,
        // which indicates the system answered without showing a dialog.
        void onResult(boolean isGranted, boolean wasImmediatelyRemembered);
    }

    /**
     * Every request made here uses this code. onActivityPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_CODE = 130;

    /**
     * The current time after calling requestPermission(). This is used for indicating
     * whether the resulting permission denial is "immediate" or "follow-up" for the
     * builtin "Never ask again" feature of the permissions system.
     */
    private static long lastRequestTime = 0;


    /**
     * Handles the call to "request permission". Immediately passes back a result if permission
     * was already granted, otherwise it kicks off a native dialog. When the user responds,
     * the result is handled through onActivityPermissionsResult.
     */
    private static void requestPermission(Activity activity, String permission, @Nullable Listener listener) {
        // If the permission is already granted, the listener is called synchronously with (true,
        // false). No dialog is shown and nothing is stored.
        boolean isGranted = checkPermission(activity, permission);
        if (isGranted) {
            if (listener != null) {
                listener.onResult(true, false);
            }
        } else {
            if (listener != null) {
                // A null listener is not stored, but the request and its timestamp still go ahead.
                listeners.put(permission, listener);
            }

            // The time is taken just before the dialog is requested, so the 200 ms window in the
            // result handler starts here.
            lastRequestTime = System.currentTimeMillis();

            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    REQUEST_CODE);
        }
    }

    /**
     * Register a callback that receives read call logs permission result.
     *
     * @param listener The listener that will receive the permission result.
     */
    public static void askForCallLogsPermission(Activity activity, @Nullable Listener listener) {
        requestPermission(activity, Manifest.permission.READ_CALL_LOG, listener);
    }

    /**
     * Register a callback that receives camera permission result.
     *
     * @param listener The listener that will receive the permission result.
     */
    public static void askForCameraPermission(Activity activity, @Nullable Listener listener) {
        requestPermission(activity, Manifest.permission.CAMERA, listener);
    }


    public static void askForLocationPermission(Activity activity, @Nullable Listener listener) {
        requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, listener);
    }

    public static void askForPhoneCallPermisison(Activity activity, @Nullable Listener listener) {
        requestPermission(activity, Manifest.permission.CALL_PHONE, listener);
    }

    public static void askForSms(Activity activity, @Nullable Listener listener) {
        requestPermission(activity, Manifest.permission.READ_SMS, listener);
    }


    /**
     * A null activity counts as not granted.
     */
    private static boolean checkPermission(final Activity activity, String permission) {
        if (activity == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if the direct caller has call logs permission.
     *
     * @return {@code true} if the permission is granted and {@code false} if denied.
     */
    public static boolean hasCallLogsPermission(final Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_CALL_LOG);
    }

    /**
     * Check if the direct caller has camera permission.
     *
     * @return {@code true} if the permission is granted and {@code false} if denied.
     */
    public static boolean hasCameraPermission(final Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA);
    }

    /**
     * Check if the direct caller has location permission.
     *
     * @return {@code true} if the permission is granted and {@code false} if denied.
     */
    public static boolean hasLocationPermission(final Activity activity) {
        return checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Check if the direct caller has call permission.
     *
     * @return {@code true} if the permission is granted and {@code false} if denied.
     */
    public static boolean hasPhoneCallPermission(final Activity activity) {
        return checkPermission(activity, Manifest.permission.CALL_PHONE);
    }

    /**
     * Check if the direct caller has sms permission.
     *
     * @return {@code true} if the permission is granted and {@code false} if denied.
     */
    public static boolean hasSmsPermission(final Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_SMS);
    }


    /**
     * Handles the results of all permissions requests made through this class.
     * <p>
     * If the code in {@code requestCode} does not match {@code REQUEST_CODE}, nothing will be done.
     *
     * @param requestCode  a request code passed to Context.requestPermissions()
     * @param permissions  an array of requested permissions passed to Context.requestPermissions()
     * @param grantResults an array with either {@code PackageManager.PERMISSION_GRANTED} or {@code PackageManager.PERMISSION_DENIED}
     */
    public static void onActivityPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // permissions and grantResults are read as parallel arrays, index for index. If the
            // system returns empty arrays, no listener is called and any stored listener stays
            // registered.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                Listener listener = listeners.get(permission);
                boolean isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                // Example: a request at t=1000 ms and a result at t=1150 ms gives 150 < 200, so
                // the result counts as immediately remembered. A result at 1250 ms does not.
                boolean wasImmediatelyRemembered = (System.currentTimeMillis() - lastRequestTime < 200L);
                if (listener != null) {
                    listener.onResult(isGranted, wasImmediatelyRemembered);
                }

                // The entry is removed even when no listener was stored, so the next request for
                // this permission starts clean.
                listeners.remove(permission);
            }
        }
    }

}
