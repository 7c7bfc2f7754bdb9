// Stand-in for the OneSignal push SDK (com.onesignal, not served here): app id, tags and the external
// user id are accepted; there is no push service, so the device state has no push token.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    private static final OSDeviceState deviceState = new OSDeviceState();

    public static void initWithContext(Context context) {}

    public static void setAppId(String id) {}

    public static OSDeviceState getDeviceState() { return deviceState; }

    public static void sendTag(String key, String value) {}

    public static void setExternalUserId(String id, OSExternalUserIdUpdateCompletionHandler handler) {
        try {
            handler.onSuccess(new JSONObject().put("push", new JSONObject().put("success", true)));
        } catch (JSONException e) {
            handler.onFailure(new ExternalIdError(e.getMessage()));
        }
    }

    public static void onesignalLog(LOG_LEVEL level, String message) { Log.d("OneSignal", level + " " + message); }

    public static class OSDeviceState {
        public String getPushToken() { return null; }
    }

    public interface OSExternalUserIdUpdateCompletionHandler {
        void onSuccess(JSONObject results);
        void onFailure(ExternalIdError error);
    }

    public static class ExternalIdError {
        private final String message;
        ExternalIdError(String message) { this.message = message; }
        @Override public String toString() { return "ExternalIdError: " + message; }
    }
}
