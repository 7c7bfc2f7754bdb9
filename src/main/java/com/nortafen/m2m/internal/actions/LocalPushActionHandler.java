/*
 * Posts a local push notification built from the config's "message", but only when local
 * notifications are enabled in State and the app is not in the foreground. Before sending, it
 * records the config as the last local push handler, splits the text into a title and a body, and,
 * unless silent, stores "tapped" as a deferred action handler. Call setSilent before running for
 * it to take effect.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.UiUtil;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * The implementation of local push notifications.
 * The config is expected to be a json object with the following content:
 * <pre>
 *{
 *  "message": "...",
 *  "tapped": { ... }
 *}
 * </pre>
 */
public class LocalPushActionHandler extends ActionHandler {

    @Inject
    AnalyticsManager analyticsManager;

    private static String logTag = "inmarket." + LocalPushActionHandler.class.getCanonicalName();
    private boolean silent = false;

    public static final String TYPE_LOCAL_PUSH_NOTIFICATION = "local_push";
    /**
     * Fixed id passed on every send.
     */
    public static final int NOTIFICATION_ID = 323000002;

    public LocalPushActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        // When disabled, the method returns before anything is recorded or injected.
        if(!State.singleton().getLocalNotificationEnabled())
            return;
        if(analyticsManager == null) {
            ComponentManager.
                    instance.
                    getAppComponent(context.androidContext()).
                    inject(this);
        }
        Log.v(logTag, "Executing local push");
        // Recorded even when no notification follows, for example when the app is in the
        // foreground or the message is null.
        State.singleton().getDecisionData().setLastLocalPushHandler(config);
        String text = config.optString("message");
        // The title is derived from the whole text, and the body from the text together with that
        // title.
        String title = UiUtil.getTitle(text);
        String message = UiUtil.getMessage(text, title);
        if(!silent) {
            // opt returns null when "tapped" is missing, and that null is passed on unchanged.
            Object tappedDataObj = config.opt("tapped");
            try {
                State.singleton().getDecisionData().addDeferredActionHandler(tappedDataObj);
            } catch (JSONException ex) {
                Log.e(logTag, "JSONException", ex);
            }
        }
        try {
            // isNull is true both for a missing key and for a JSON null.
            if(!config.isNull("message")) {
                if(!State.singleton().isForeground(context.androidContext())) {
                    // The silent flag also reaches sendNotification; the analytics event fires
                    // only after a send.
                    UiUtil.sendNotification(context.androidContext(), NOTIFICATION_ID, title, message, silent, TYPE_LOCAL_PUSH_NOTIFICATION);
                    analyticsManager.fireEvent("local_push_notification_sent");
                } else {
                    Log.e(logTag, "App is in Foreground, no local push");
                }
            } else {
                Log.e(logTag, "Message is null");
            }
        } catch (ClassNotFoundException ex) {
           Log.e(logTag, "ClassNotFoundException", ex);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

}
