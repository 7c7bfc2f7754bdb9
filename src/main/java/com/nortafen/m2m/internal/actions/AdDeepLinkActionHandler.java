/*
 * Opens the action's "url" as an Android intent, but only while the interstitial web view is not
 * showing. handle does nothing for an empty url. Otherwise it hands a task to the shared executor.
 * That task posts to the main looper, which parses the url into an intent, restricts that intent
 * and starts the activity.
 */
package com.nortafen.m2m.internal.actions;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.webview.M2MWebView;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * This action handler will fire off an ad deep link, i.e. start a new activity by intent.
 */
public class AdDeepLinkActionHandler extends ActionHandler {

    private static String logTag = "inmarket." + AdDeepLinkActionHandler.class.getCanonicalName();

    public AdDeepLinkActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    public boolean canRun(ActionHandlerContext context) {
        // Returns false only while the web view state is SHOWING; the base class always returns
        // true.
        M2MWebView.State state = M2MWebView.getState();
        return (state != M2MWebView.State.SHOWING);
    }

    public String getUrl() {
        return config.optString("url");
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void handle(ActionHandlerContext actionContext) {
        final String url = getUrl();
        // optString yields "" when "url" is missing, so a missing or empty url starts nothing.
        if (url.length() > 0) {
            // The executor task only posts to the main looper, so startActivity always runs on the
            // UI thread.
            ExecutorUtil.executeTask(new Runnable() {
                @Override
                public void run() {
                    final Context context = actionContext.androidContext();
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = null;
                                try {
                                    // Parses the url as an intent URI with no flags. A syntax
                                    // error is logged and leaves intent null, which selects the
                                    // plain ACTION_VIEW fallback below.
                                    intent = Intent.parseUri(url, 0);
                                } catch (URISyntaxException uriEx) {
                                    Log.w(logTag, "Unable to parse url " + url, uriEx);
                                }
                                if (intent != null) {
                                    // The parsed intent gets the BROWSABLE category, loses any
                                    // explicit component and selector, and has every URI grant
                                    // flag cleared. It can then resolve only to activities that
                                    // accept browsable links, and it carries no URI permissions.
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                }
                                if (intent == null) {
                                    // Fallback when parsing failed: a generic view intent for the
                                    // raw url.
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                }
                                if (M2mConstants.GTE_HONEYCOMB) {
                                    // NEW_TASK allows starting an activity from a non-Activity
                                    // context. CLEAR_TOP with SINGLE_TOP reuses an existing
                                    // instance of the target activity at the top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                                // Only ActivityNotFoundException is caught and logged; any other
                                // exception from startActivity propagates.
                                context.startActivity(intent);

                            } catch (ActivityNotFoundException ex) {
                                Log.w(logTag, "AdDeepLinkActionHandler::handle() - Unable to find activity for deeplink " + url, ex);
                            }
                        }
                    });
                }
            });
        }
    }
}
