// Stand-in for the location-offer SDK's process state (not shipped in this tree): the app context,
// the M2M listeners, keywords, the locations-fetch retry count
// and the data of the last server decision.
package com.nortafen.m2m.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** Failed locations fetches allowed after each reset before the failure is logged instead. */
    static final int LOCATION_RETRIES = 3;
    private static final State instance = new State();

    private Context context;
    private final M2MListenerManager listenerManager = new M2MListenerManager();
    private final DecisionData decisionData = new DecisionData();
    private final Map<String, String> m2mKeywords = new HashMap<>();
    private int retryLocationCount;

    public static State singleton() {
        return instance;
    }

    public Context getContext() { return context; }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** True while a process of this app is shown to the user. */
    public boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public M2MListenerManager getListenerManager() { return listenerManager; }
    public DecisionData getDecisionData() { return decisionData; }
    public boolean isReadyForEngagement() { return context != null; }
    public boolean getLocalNotificationEnabled() { return true; }
    public boolean isAdNotify() { return true; }
    /** No Bluetooth in this build's SDK part, so nothing to report broken. */
    public boolean isBtBroken() { return false; }
    // This app gives the SDK no publisher link or notification texts.
    public String getPublisherLink() { return null; }
    public String getPublisherNotify() { return null; }
    public String getPublisherNotifyTitle() { return null; }
    public Map<String, String> getM2mKeywords() { return m2mKeywords; }

    public void clearDecisionData() { decisionData.clear(); }

    /** Restarts the wild-range survey count of the sniff-and-tell config. */
    public void clearWildRangeNum() {
        if (context != null) {
            context.getSharedPreferences(M2mConstants.STATE_PREFS, Context.MODE_PRIVATE).edit().remove("wild_range_num").apply();
        }
    }

    public synchronized void resetRetryLocationLoc() { retryLocationCount = 0; }
    public synchronized void incrementRetryLocationCount() { retryLocationCount++; }
    /** The locations-fetch retries left. */
    public synchronized int getRetryLocationLoc() { return LOCATION_RETRIES - retryLocationCount; }

    /** Data of the last decision, kept in the decision-data preferences. */
    public class DecisionData {
        private final List<Object> deferred = new ArrayList<>();

        private SharedPreferences prefs() {
            return context.getSharedPreferences(M2mConstants.DECISION_DATA_PREFS, Context.MODE_PRIVATE);
        }

        /** Values for the {key} fields of links and texts. */
        public JSONObject getActionHandlerReplacementFields() {
            JSONObject fields = new JSONObject();
            try {
                for (Map.Entry<String, String> e : m2mKeywords.entrySet()) {
                    fields.put(e.getKey(), e.getValue());
                }
            } catch (JSONException ignored) {
            }
            return fields;
        }

        /** Keeps handlers (a list, or their JSON definitions) to run when the user acts on an engagement. */
        public synchronized void addDeferredActionHandler(Object handlers) throws JSONException {
            if (handlers != null) {
                deferred.add(handlers);
            }
        }

        /** Runs and forgets the deferred handlers. */
        public void runDeferredActionHandlers(Context context) {
            List<Object> all;
            synchronized (this) {
                all = new ArrayList<>(deferred);
                deferred.clear();
            }
            for (Object o : all) {
                try {
                    List<?> handlers = o instanceof List ? (List<?>) o : ActionHandler.Type.factory(o);
                    for (Object h : handlers) {
                        ExecutorUtil.executeTask(((ActionHandler) h).setContext(new ActionHandlerContext(context)));
                    }
                } catch (ActionHandlerFactoryException e) {
                    Log.w("inmarket.State", "deferred handlers", e);
                }
            }
        }

        public void setLastLocalPushHandler(JSONObject handler) {
            prefs().edit().putString("last_local_push", handler.toString()).apply();
        }

        public void setInterstitialActionHandler(JSONObject handler) throws JSONException {
            prefs().edit().putString("interstitial", handler.toString()).apply();
        }

        public String getCompleteActionPayLoad() {
            return prefs().getString("complete_payload", null);
        }

        public void setCompleteActionPayLoad(String payload) throws JSONException {
            if (payload != null) {
                new JSONObject(payload);
            }
            prefs().edit().putString("complete_payload", payload).apply();
        }

        synchronized void clear() {
            deferred.clear();
            prefs().edit().clear().apply();
        }
    }
}
