// Stand-in for the location-offer SDK's service helpers (not shipped in this tree): the SDK's
// preferences, its device log (kept in the log here), the detection notice, and the local set-up
// of the instance ids that ScanSense needs.
package com.nortafen.m2m.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2mss.data.M2MScanState;

import org.json.JSONObject;

public class M2MServiceUtil {
    private static final String TAG = "inmarket.M2MServiceUtil";

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(M2mConstants.MISC_PREFS, Context.MODE_PRIVATE);
    }

    public static void notifyAMIBeacon(JSONObject info) {
        if (info != null) {
            State.singleton().getListenerManager().onDetection(info);
        }
    }

    public static void sendDeviceLogEntry(Context context, String type, String entry) {
        Log.d(TAG, type + ": " + entry);
    }

    public static void sendDeviceLogEntry(Context context, String type, Exception e) {
        Log.w(TAG, type, e);
    }

    /**
     * A component started by the system before initApplication ran: picks the app up again when
     * it was set up before (true when it wasn't, and the caller gives up).
     */
    public static boolean handleServiceNotInitialized(Context context, Class<?> component, String where) {
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        if (config.getAppId() == null) {
            Log.PUB_INFO.e(M2mConstants.M2M_TAG, component.getSimpleName() + "." + where + ": " + M2mConstants.NOT_INITED_MESG);
            return true;
        }
        State.singleton().setContext(context);
        return false;
    }

    /** Gives this installation its instance id and signature, then tells the listeners the service runs. */
    public static void initialiseForScanSense(Context context, boolean fromService) {
        State.singleton().setContext(context);
        M2MSvcConfig.instance(context).ensureInstanceId(context);
        State.singleton().getListenerManager().onStartM2MService();
        M2MScanState.singleton().getListenerManager().onStartM2MService();
    }
}
