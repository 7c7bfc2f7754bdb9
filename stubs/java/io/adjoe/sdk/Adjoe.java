// Stand-in for the Adjoe playtime SDK (io.adjoe.sdk, not served here): init, terms and usage-permission
// answers, user id and the partner-app lists as the app calls them. Its campaigns come from the asset
// adjoe/partner_apps.json (installed ones are those whose package is on the device); it has no offerwall
// and never grants a reward. Answers are posted on the main thread, as from the SDK.
package io.adjoe.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class Adjoe {
    private static final String PREFS = "adjoe_stand_in";
    private static final String TOS = "tos";
    private static final String USAGE = "usage";
    private static final String USER = "user_id";
    private static boolean initialised;
    /** Set by a host to stand for the Adjoe service being out of reach: init and campaign requests then fail with it. */
    public static volatile Exception outage;

    private Adjoe() {}

    public static class Options {
        String userId;

        public Options setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * The params are dropped here, while the SDK's options carry them into initialisation.
         */
        public Options setParams(AdjoeParams params) { return this; }
    }

    private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static void check() throws AdjoeNotInitializedException {
        if (!initialised) throw new AdjoeNotInitializedException("Adjoe is not initialised");
    }

    public static void init(Context context, String sdkHash, AdjoeInitialisationListener listener) {
        init(context, sdkHash, new Options(), listener);
    }

    /** A user id given in the options is kept; else one is made on first init. */
    public static void init(Context context, String sdkHash, Options options, AdjoeInitialisationListener listener) {
        SharedPreferences p = prefs(context);
        String id = options.userId != null ? options.userId : p.getString(USER, UUID.randomUUID().toString());
        p.edit().putString(USER, id).apply();
        Exception down = outage;
        initialised = down == null;
        post(() -> {
            if (down == null) {
                listener.onInitialisationFinished();
            } else {
                listener.onInitialisationError(down);
            }
        });
    }

    public static String getUserId(Context context) {
        return initialised ? prefs(context).getString(USER, null) : null;
    }

    public static boolean hasAcceptedTOS(Context context) { return prefs(context).getBoolean(TOS, false); }

    public static boolean hasAcceptedUsagePermission(Context context) { return prefs(context).getBoolean(USAGE, false); }

    public static void setTosAccepted(Context context, AdjoeInitialisationListener listener) throws AdjoeNotInitializedException {
        check();
        prefs(context).edit().putBoolean(TOS, true).apply();
        post(listener::onInitialisationFinished);
    }

    public static void setUsagePermissionAccepted(Context context, AdjoeInitialisationListener listener) throws AdjoeNotInitializedException {
        check();
        prefs(context).edit().putBoolean(USAGE, true).apply();
        post(listener::onInitialisationFinished);
    }

    /** No offerwall in this stand-in. */
    public static boolean canShowOfferwall(Context context) { return false; }

    public static void setOfferwallListener(AdjoeOfferwallListener listener) {}

    public static Intent getOfferwallIntent(Context context, AdjoeParams params) throws AdjoeException {
        check();
        throw new AdjoeException("no offerwall");
    }

    public static void requestInstalledPartnerApps(Context context, AdjoeParams params, AdjoeCampaignListener listener) throws AdjoeNotInitializedException {
        campaigns(context, true, listener);
    }

    public static void requestPartnerApps(Context context, FrameLayout view, AdjoeParams params, AdjoeCampaignListener listener) throws AdjoeNotInitializedException {
        campaigns(context, false, listener);
    }

    /** The asset's campaigns whose package is (installed) or is not on the device. */
    private static void campaigns(Context c, boolean installed, AdjoeCampaignListener listener) throws AdjoeNotInitializedException {
        check();
        List<AdjoePartnerApp> apps = new ArrayList<>();
        Exception error = outage;
        try (InputStream in = c.getAssets().open("adjoe/partner_apps.json")) {
            JSONArray a = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; error == null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                PackageInfo pi = null;
                try {
                    pi = c.getPackageManager().getPackageInfo(o.getString("packageName"), 0);
                } catch (Exception notInstalled) {
                }
                if ((pi != null) != installed) continue;
                apps.add(new AdjoePartnerApp(o.getString("name"), o.getString("packageName"), o.optString("description"),
                        o.optString("iconURL"), o.optString("landscapeImageURL"), o.optString("videoURL", null),
                        pi == null ? null : new Date(pi.firstInstallTime),
                        new AdjoePartnerApp.RewardLevel(o.getLong("rewardValue"), o.getLong("rewardSeconds"))));
            }
        } catch (Exception e) {
            error = e;
        }
        Exception failed = error;
        post(() -> {
            if (failed == null) {
                listener.onCampaignsReceived(new AdjoeCampaignResponse(apps));
            } else {
                listener.onCampaignsReceivedError(new AdjoeCampaignResponseError(failed));
            }
        });
    }

    /**
     * Only the initialisation check is kept here: the profile goes nowhere, whereas the SDK passes
     * it on to the Adjoe service.
     */
    public static void setProfile(Context context, String partnerUserId, AdjoeGender gender, Date birthday) throws AdjoeNotInitializedException {
        check();
    }

    /**
     * Like the overload below, this only checks initialisation, so the event and extra reach no
     * server, unlike the SDK, which reports user events to Adjoe.
     */
    public static void sendUserEvent(Context context, int event, Object extra) throws AdjoeNotInitializedException {
        check();
    }

    public static void sendUserEvent(Context context, int event, Object extra, AdjoeParams params) throws AdjoeNotInitializedException {
        check();
    }
}
