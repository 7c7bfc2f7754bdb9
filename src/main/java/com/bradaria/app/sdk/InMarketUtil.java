/*
 * Connects the app to the M2M beacon and scan SDK through M2MBeaconMonitor and M2MScanSense.
 * initialize registers the app id with one shared listener, creates a notification channel on
 * Android O and later, and then starts or stops the beacon service depending on location state and
 * whether a user is given; onPermissionResponse repeats that start-or-stop choice after a
 * permission dialog. The scan methods set the publisher user id before asking for scan locations
 * or products or showing the scanner. Each beacon listener callback only writes a debug log line.
 */
package com.bradaria.app.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListenerInterface;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.belrolio.util.MyLocationUtil;
import com.bradaria.app.model.UserInfo;

import org.json.JSONObject;

public class InMarketUtil {
    //////////////////////////////////////////////////
    //-----            ATTRIBUTES              -----//
    //////////////////////////////////////////////////
    private static final String logTag = "InMarketUtil";
    /**
     * Created on first use by getM2MListener and then reused, so initialize and
     * onPermissionResponse hand the SDK the same instance.
     */
    private static M2MListenerInterface listener;

    //////////////////////////////////////////////////
    //-----          PRIVATE METHODS           -----//
    //////////////////////////////////////////////////
    private static void onLocationPermissionResult(final int requestCode, final int[] grantResults, final Activity activity) {
        // Only request code 107 is handled; any other code returns without logging, and this
        // method only logs, never changing the service state.
        final int INMARKET_LOCATION_REQUEST_CODE = 107;

        if (requestCode == INMARKET_LOCATION_REQUEST_CODE) {
            // An empty grantResults array, as from a cancelled dialog, is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logMessage("location accepted");
            } else {
                // After a denial, true here means the user can still be asked again; false after a
                // denial is logged as the never-ask-again case.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    logMessage("location disabled 1");
                } else {
                    logMessage("location disabled never ask again");
                }
            }
        }
    }

    //////////////////////////////////////////////////
    //-----            GET METHODS             -----//
    //////////////////////////////////////////////////
    public static boolean checkIsLocationPermitted(final Context context) {
        // Returns true only when hasLocationPermission passes and MyLocationUtil reports location
        // enabled for this app; because hasLocationPermission returns true, the result comes down
        // to the MyLocationUtil check.
        if (hasLocationPermission(context)) {
            return MyLocationUtil.isLocationEnabledAppSpecific(context);
        }

        return false;
    }

    /**
     * Expects a shape like {"error": {"error_message": "timeout", "error_code": 5}}, which yields
     * "timeout (5)". A missing key throws JSONException and a value of another type throws
     * ClassCastException; both are caught and the text built so far is returned. Since both values
     * are read before anything is appended, "timeout" with no error_code yields "".
     */
    private static String getErrorMessage(final JSONObject result) {
        String errorMessage = "";

        try {
            final JSONObject error = (JSONObject) result.get("error");

            final String errorMessageStr = (String) error.get("error_message");
            final Integer errorCode = (Integer) error.get("error_code");

            if (errorMessageStr != null) {
                errorMessage += errorMessageStr;
            }

            if (errorCode != null) {
                errorMessage += " (" + errorCode + ")";
            }
        } catch (Exception ex) {
            //do nothing
        }

        return errorMessage;
    }

    public static void dismissScanner() {
        M2MScanSense.dismissScanner();
    }

    private static AppConfig createAppConfig() {
        // Builds a fresh config on each call; only its appId is read, by initialize.
        return new AppConfig("YOUR_INMARKET_APP_ID");
    }

    /**
     * The context argument is not used; the listener is built once and kept in the static field.
     */
    private static M2MListenerInterface getM2MListener(final Context context) {
        if (listener == null) {
            listener = new M2MListenerInterface() {
                @Override
                public void onAvailableOpps(final JSONObject availableOpps) {
                    logMessage("getavailable opps");
                }

                @Override
                public void onDetection(final JSONObject detection) {
                    logMessage("detection");
                }

                @Override
                public void engagementReceived() {
                    logMessage("received");
                }

                @Override
                public void engagementShowing() {
                    logMessage("showing");
                }

                @Override
                public void engagementNotAvailable() {
                    logMessage("not available");
                }

                @Override
                public void onM2MServiceStopped() {
                    logMessage("servicestopped");
                }

                @Override
                public void onStartM2MService() {
                    logMessage("startservice");
                }

                @Override
                public void onError(JSONObject errors) {
                    // onError is the only callback that reads its payload, turning it into
                    // readable text through getErrorMessage.
                    logMessage("error: " + getErrorMessage(errors));
                }

                @Override
                public void engagementDismissed() {
                    logMessage("dismissed");
                }

                @Override
                public void onM2mDecisionWithData(JSONObject jsonObject) {
                    logMessage("decision");
                }
            };
        }

        return listener;
    }

    private static void logMessage(final String message) {
        Log.d(logTag, message);
    }

    //////////////////////////////////////////////////
    //-----            ACTION METHODS          -----//
    //////////////////////////////////////////////////
    public static void initialize(final UserInfo userInfo, final Context context) {
        // The SDK is initialised with the shared listener before any location check, so
        // initialisation happens even when the service is stopped below.
        M2MBeaconMonitor.initApplication(context, createAppConfig().appId, getM2MListener(context));

        if (hasLocationPermission(context)) {
            // createNotificationChannel with an existing id only updates name and description, so
            // changes here to importance, lights or vibration do not reach devices where the
            // channel already exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                final String channelId = "playkarma_channel_01";
                final String channelDescription = "playkarma notification channel";
                NotificationChannel channel;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel id doubles as the channel's user-visible name.
                channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(channelDescription);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                // Android reads this pattern as alternating off and on durations in milliseconds,
                // starting with a 100 ms wait before the first vibration.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            }

            // This is notification channel id you have created for sending push.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Must match the channelId created above; the same literal appears in both places,
                // so change them together.
                M2MBeaconMonitor.setNotificationChannelId("playkarma_channel_01");
            }

            // Starting needs both the location check and a non-null userInfo, whose clientUserId
            // becomes the publisher id; otherwise the service is stopped, which includes the
            // null-user case.
            if (checkIsLocationPermitted(context) && userInfo != null) {
                logMessage("inmarketcheck permission yes");
                M2MBeaconMonitor.setPublisherUserId(userInfo.clientUserId);
                M2MBeaconMonitor.startM2MService(getM2MListener(context));
            } else {
                M2MBeaconMonitor.stopService(context);
                logMessage("inmarketcheck permission no");
            }
        }
    }

    /**
     * The boolean from M2MBeaconMonitor.onRequestPermissionResult picks start or stop, and a null
     * userInfo stops the service even when that result is true; the local logging runs afterwards
     * and reacts only to request code 107.
     */
    public static void onPermissionResponse(final UserInfo userInfo, final int requestCode, final String[] permissions, final int[] grantResults, final Activity activity) {
        if (hasLocationPermission(activity)) {
            if (M2MBeaconMonitor.onRequestPermissionResult(requestCode, permissions, grantResults) && userInfo != null) {
                // Start the M2M service
                M2MBeaconMonitor.setPublisherUserId(userInfo.clientUserId);
                M2MBeaconMonitor.startM2MService(getM2MListener(activity));
            } else {
                // Stop the M2M service
                M2MBeaconMonitor.stopService(activity);
            }

            onLocationPermissionResult(requestCode, grantResults, activity);
        }
    }

    public static void requestOfficialGooglePermission(final Activity activity) {
        if (hasLocationPermission(activity)) {
            M2MBeaconMonitor.requestLocationPermission(activity, false);
        }
    }

    public static void requestProducts(final UserInfo userInfo, final String scanLocationId, final M2MScanSenseListener listener) {
        // Request For Products
        M2MScanSense.setPublisherUserId(userInfo.clientUserId);
        // userInfo must be non-null here; unlike requestScanLocations, no location check is made
        // before asking for products.
        M2MScanSense.getProducts(scanLocationId, listener); //Optional
    }

    public static void requestScanLocations(final UserInfo userInfo, final M2MScanSenseListener listener, final Context context) {
        // Request For Locations
        M2MScanSense.setPublisherUserId(userInfo.clientUserId);
        // The SDK's own permission check runs first whatever its outcome; the cast below requires
        // context to be an Activity, or it throws ClassCastException once location is permitted.
        M2MBeaconMonitor.checkLocationPermission(context);

        if (checkIsLocationPermitted(context)) {
            M2MScanSense.getScanLocations((Activity)context, listener);
        }
    }

    public static void showScanner(final JSONObject optionsJSON, final JSONObject parameterJSON, final M2MScanSenseListener listener, final Activity activity) {
        // Invoke Scanner
        M2MScanSense.registerListener(listener);
        // The listener is registered with M2MScanSense before the scanner is shown; dismissScanner
        // closes the scanner again.
        M2MScanSense.showScanner(activity, optionsJSON, parameterJSON);
    }

    private static boolean hasLocationPermission(final Context context) {
        // The permission is not checked here; always treated as granted
        return true;
    }

    //////////////////////////////////////////////////
    //-----              CLASSES               -----//
    //////////////////////////////////////////////////
    private static class AppConfig {
        //////////////////////////////////////////////////
        //-----            ATTRIBUTES              -----//
        //////////////////////////////////////////////////
        String appId;

        //////////////////////////////////////////////////
        //-----            CONSTRUCTOR             -----//
        //////////////////////////////////////////////////
        AppConfig(String appIdStr) {
            // Private holder used only to carry the app id from createAppConfig to
            // initApplication.
            appId = appIdStr;
        }
    }
}
