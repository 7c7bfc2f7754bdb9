/*
 * Shows a local notification built from the publisher notify title and text held in State, but
 * only when local notifications are enabled and the app is not in the foreground. Before that, any
 * "tapped" action in the config is built and registered as a deferred action handler in the
 * decision data, so it can run later. The AnalyticsManager is injected on first use and records
 * one event for each notification sent.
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

// send a pub push notification
public class PublisherPushActionHandler extends ActionHandler {
    private static String logTag = "inmarket." + PublisherPushActionHandler.class.getCanonicalName();
    /**
     * Type tag passed to UiUtil.sendNotification for notifications posted by this handler.
     */
    public static final String TYPE_PUBLISHER_PUSH_NOTIFICATION = "pub_push";

    @Inject AnalyticsManager analyticsManager;

    public PublisherPushActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext actionContext) {
        // With local notifications off, nothing happens, not even registration of the tapped
        // action.
        if (!State.singleton().getLocalNotificationEnabled()) {
            return;
        }
        // Injection runs once per instance; later calls reuse the injected manager.
        if (analyticsManager == null) {
            ComponentManager.instance.getAppComponent(actionContext.androidContext()).inject(this);
        }
        String pubPushTitle = actionContext.replaceFields(State.singleton().getPublisherNotifyTitle());
        String pubPush      = actionContext.replaceFields(State.singleton().getPublisherNotify());
        // opt returns null for a missing key, so configs without "tapped" skip registration. A
        // tapped value that fails to build is logged, and the notification still goes ahead.
        Object tappedObj = config.opt("tapped");
        if (tappedObj != null) {
            try {
                try {
                    State.singleton().getDecisionData().addDeferredActionHandler(ActionHandler.Type.factory(tappedObj));
                } catch (JSONException jsone) {
                    Log.w(logTag, "JSONException", jsone);
                }
            } catch (ActionHandlerFactoryException ahfe) {
                Log.e(logTag, "ClassNotFoundException", ahfe);
            }
        }
        try {
            if (!State.singleton().isForeground(actionContext.androidContext())) {
                // A null title suppresses both the notification and the analytics event, while a
                // null message is replaced by the empty string.
                if (pubPushTitle != null) {
                    // if the pubPush message is missing, set it to an empty string so we properly show the notification
                    if (pubPush == null) {
                        pubPush = "";
                    }
                    // send the notification.  use a constant notification id so we don't get floods of these
                    UiUtil.sendNotification(actionContext.androidContext(), 323000001, pubPushTitle, pubPush, false, PublisherPushActionHandler.TYPE_PUBLISHER_PUSH_NOTIFICATION);
                    // send an analytics event
                    analyticsManager.fireEvent("publisher_push_notification_sent");
                }
            }
        } catch (ClassNotFoundException cnfe) {
            Log.e(logTag, "ActionHandlerFactoryException", cnfe);
        }
    }
}
