/*
 * Sets up OneSignal push messaging and links the device to the app's user. onCreateOneSignal
 * registers the context and sets the app id; setUserId then tags the device with the client user
 * id and sets it as the external user id, with a completion handler that only logs the outcome for
 * each channel. Two helpers report whether notifications are enabled for the app and read the
 * current push token.
 */
package com.bradaria.app.sdk;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.onesignal.OneSignal;
import com.bradaria.app.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalUtil {
    //////////////////////////////////////////////////
    //-----            ATTRIBUTES              -----//
    //////////////////////////////////////////////////
    private static final String logTag = "OneSignalUtil";

    //////////////////////////////////////////////////
    //-----            CONSTRUCTOR             -----//
    //////////////////////////////////////////////////
    private OneSignalUtil() {
        //nothing
    }

    //////////////////////////////////////////////////
    //-----          PRIVATE METHODS           -----//
    //////////////////////////////////////////////////
    private static OneSignal.OSExternalUserIdUpdateCompletionHandler createExternalIdHandler() {
        // A new handler is created for each setUserId call.
        return new OneSignal.OSExternalUserIdUpdateCompletionHandler() {
            @Override
            public void onSuccess(JSONObject results) {
                OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "Set external user id done with results: " + results.toString());

                // The results will contain push and email success statuses
                // Push can be checked for success like this
                try {
                    // Each channel is checked in its own try, so a malformed "push" entry does not
                    // skip the email check; a missing channel or missing "success" key is passed
                    // over without logging.
                    if (results.has("push") && results.getJSONObject("push").has("success")) {
                        // getBoolean accepts true or false and the strings "true" or "false"; any
                        // other value throws JSONException, which is caught below.
                        boolean isPushSuccess = results.getJSONObject("push").getBoolean("success");
                        Log.e(logTag, "Set external user id for push status: " + isPushSuccess);
                    }
                } catch (JSONException e) {
                    String error = e.getMessage();
                    Log.e(logTag, "Error with pushnotif:" + error);
                }

                // Email can be checked in the similar fashion
                try {
                    if (results.has("email") && results.getJSONObject("email").has("success")) {
                        boolean isEmailSuccess = results.getJSONObject("email").getBoolean("success");
                        Log.e(logTag, "Sets external user id for email status: " + isEmailSuccess);
                    }
                } catch (JSONException e) {
                    String error = e.getMessage();
                    Log.e(logTag, "Error with email:" + error);
                }
            }

            @Override
            public void onFailure(OneSignal.ExternalIdError error) {
                // The results will contain channel and external id error statuses
                OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "Set external user id done with error: " + error.toString());
            }
        };
    }

    //////////////////////////////////////////////////
    //-----            GET METHODS             -----//
    //////////////////////////////////////////////////
    public static boolean checkIsNotificationEnabled(final Context context) {
        // Reflects the system-level notification switch for this app, independent of OneSignal's
        // own state.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getGoogleRegId() {
        // Reads the push token from OneSignal's current device state.
        return OneSignal.getDeviceState().getPushToken();
    }

    //////////////////////////////////////////////////
    //-----            ACTION METHODS          -----//
    //////////////////////////////////////////////////
    public static void onCreateOneSignal(final Context context) {
        OneSignal.initWithContext(context);

        // OneSignal Initialization
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }

    public static void setUserId(final UserInfo userInfo) {
        String userId = userInfo.clientUserId;

        // A null clientUserId skips both calls, leaving the tag and external id from any earlier
        // call in place; a null userInfo throws NullPointerException.
        if (userId != null) {
            OneSignal.sendTag("client_user_id", userId);
            OneSignal.setExternalUserId(userId, createExternalIdHandler());
        }
    }
}
