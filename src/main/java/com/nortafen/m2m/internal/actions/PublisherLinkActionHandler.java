/*
 * Opens the publisher link held in State as an activity when this action runs. The link first has
 * its fields filled in through the action context. The work is then handed to ExecutorUtil, which
 * only posts it to the main looper, so the intent is built and started on the main thread. A link
 * that parses as an intent URI is launched as that intent; otherwise it becomes an ACTION_VIEW
 * intent on the parsed URI. A missing target activity is logged, not thrown.
 */
package com.nortafen.m2m.internal.actions;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class PublisherLinkActionHandler extends ActionHandler {
    private static String logTag = "inmarket." + PublisherLinkActionHandler.class.getCanonicalName();

    public PublisherLinkActionHandler(JSONObject config) {
        super(config);
    }

    /**
     * The InlinedApi warning concerns FLAG_ACTIVITY_CLEAR_TASK, which is only added when
     * M2mConstants.GTE_HONEYCOMB holds.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void handle(final ActionHandlerContext actionContext) {
        // When replaceFields returns null the handler does nothing, and nothing is logged.
        String pubLink = actionContext.replaceFields(State.singleton().getPublisherLink());

        if (pubLink != null) {
            final String publisherLink = pubLink;
            ExecutorUtil.executeTask(new Runnable() {
                @Override
                public void run() {
                    final Context context = actionContext.androidContext();
                    // Only startActivity runs on the main thread; the background task does nothing
                    // but post this Runnable.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // create the intent
                                Intent intent = null;

                                // With flags 0, parseUri either returns an intent or throws; a
                                // URISyntaxException is logged and leaves intent null.
                                try {
                                    // try to parse the publisher link as an intent
                                    intent = Intent.parseUri(publisherLink, 0);
                                } catch (URISyntaxException use) {
                                    Log.w(logTag, "Unable to parse url " + publisherLink, use);
                                }

                                // if the publisher link isn't an intent, handle it as a url
                                if (null == intent) {
                                    // Reached only when parseUri threw, so a string it rejects is
                                    // still tried as a plain ACTION_VIEW URI.
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(publisherLink));
                                }

                                // add our startup flags
                                if (M2mConstants.GTE_HONEYCOMB) {
                                    // NEW_TASK lets startActivity run from a context that is not
                                    // an Activity; CLEAR_TASK also clears the target task on API
                                    // levels that define it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                // now launch activity
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                // Only ActivityNotFoundException is caught here, so a link with no
                                // handling app just logs a warning.
                                Log.w(logTag, "PublisherLinkActionHandler::handle() - Unable to find activity for publisher link " + publisherLink, anfe);
                            }
                        }
                    });
                }
            });
        }
    }
}
