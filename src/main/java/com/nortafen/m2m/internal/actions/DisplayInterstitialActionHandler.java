/*
 * Shows the interstitial web view activity for a display action, unless the pending engagement has
 * expired. When "sniffandtell" is true, the activity launches without any expiry check. An expired
 * engagement fires analytics, clears the decision data, reports a -400 error to the listeners,
 * writes a device log entry and runs the "dismissed" handlers synchronously. A live engagement
 * stores "dismissed" as a deferred handler and then launches the activity.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.webview.M2MWebViewActivity;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayInterstitialActionHandler extends ActionHandler {

    @Inject
    AnalyticsManager analyticsManager;

    private static String logTag = "inmarket." + DisplayInterstitialActionHandler.class.getSimpleName();

    public DisplayInterstitialActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        Log.v(logTag, "Display action handler with " + config.toString());
        if(config.optBoolean("sniffandtell")) {
            M2MWebViewActivity.launch(context.androidContext());
        } else {
            Object dismissedObj = config.opt("dismissed");
            long timestamp = config.optLong("timestamp");
            long expiration = config.optLong("expiration");
            // Current time in seconds, so timestamp, expiration and expire_dtime are all treated
            // as epoch seconds.
            long currentTime = System.currentTimeMillis()/1000;
            long expireDTime = config.optLong("expire_dtime", -1);
            // expired either by an explicit expiry time or by timestamp + expiration; the latter is
            // skipped when only an explicit expiry time is given
            boolean expired = (expireDTime != -1 && expireDTime <= currentTime)
                    || ((expireDTime == -1 || config.has("expiration")) && timestamp + expiration <= currentTime);

            // Example: no expire_dtime, timestamp 1000, expiration 300, now 1400 gives 1300 <=
            // 1400, so expired. With expire_dtime 2000 and no "expiration" key, only 2000 <= 1400
            // is checked, so not expired. With none of the three keys, 0 + 0 <= now, so expired.
            if(expired) {
                // Injection happens lazily, only on the expired path.
                if(analyticsManager == null) {
                    ComponentManager.
                            instance.
                            getAppComponent(context.androidContext()).
                            inject(this);
                }
                analyticsManager.fireEvent("on_advertisement_expired");
                // Decision data is cleared before listeners hear the error.
                State.singleton().clearDecisionData();
                M2MError error = new M2MError(-400,
                        "The pending engagement has expired");
                Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                State.singleton().getListenerManager().onError(error.toJson());
                String msg = "The pending engagement has expired";
                // The impression id is appended to the log message only when the key exists.
                if(config.has("impression_id")){
                    try {
                        String impressionId = config.getString("impression_id");
                        msg += ", Impression id:"+impressionId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                M2MServiceUtil.sendDeviceLogEntry(context.androidContext(), "log",msg);

                // The expired path builds the "dismissed" handlers with the factory and runs them
                // synchronously. Factory errors and interruption are logged and not rethrown.
                if (dismissedObj != null){
                    try {
                        List<ActionHandler> actionHandlers = ActionHandler.Type.factory(dismissedObj);
                        ExecutorUtil.executeActionHandlersSynchronous(context, actionHandlers);
                    } catch (InterruptedException ex) {
                        Log.e(logTag, "InterruptedException waiting \"dismissed\" ActionHandler objects to finish" , ex);
                    } catch (ActionHandlerFactoryException ex) {
                        Log.e(logTag, "ActionHandlerFactoryException" , ex);
                    }
                }
            } else {
                if (dismissedObj != null) {
                    try {
                        // The live path stores "dismissed" for later instead of running it now.
                        State.singleton().getDecisionData().addDeferredActionHandler(dismissedObj);
                    } catch (JSONException ex) {
                        Log.w(logTag, "JSONException", ex);
                    }
                }
                M2MWebViewActivity.launch(context.androidContext());
            }
        }
    }

}
