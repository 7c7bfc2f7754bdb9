/*
 * Sends analytics events and user identity to Mixpanel and starts Firebase. Each tracking method
 * obtains the Mixpanel instance through getMixPanel, builds a JSONObject of properties and calls
 * track with an event name. Most events start from buildUserProperties, which gathers ids, device
 * details, the stored advertising id and current points from a UserInfo, then add their own
 * fields; the offer wall, remove-offer, share and sign-in-view events load that UserInfo from
 * SharedPrefJson rather than taking it as a parameter. Errors are mostly swallowed, with a few
 * paths reporting to CrashUtil or tracking a fallback event.
 */
package com.bradaria.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.belrolio.localcache.preference.LibSharedPrefString;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.TimeUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.MyUtil;

import java.util.Date;

import org.json.JSONObject;

public class MixpanelUtil {
    //////////////////////////////////////////////////
    //-----            ATTRIBUTES              -----//
    //////////////////////////////////////////////////
    private static final String logTag = "MixpanelUtil";

    //////////////////////////////////////////////////
    //-----            CONSTRUCTOR             -----//
    //////////////////////////////////////////////////
    private MixpanelUtil() {
        //nothing
    }

    //////////////////////////////////////////////////
    //-----          PRIVATE METHODS           -----//
    //////////////////////////////////////////////////
    private static String getLocaleCountry(final Context context) {
        // Falls back to "Unknown" so the Locale property is never null.
        final String localeCountry = DeviceUtil.determineLocaleCountry(context);

        if (localeCountry == null) {
            return "Unknown";
        } else {
            return localeCountry;
        }
    }

    private static String getMacAddress(final Context context) {
        // Same fallback for the MAC address; the Android ID in buildUserProperties and
        // trackFirstLaunch has no fallback, and org.json's put drops a key whose value is null, so
        // a null Android ID leaves that key out.
        final String macAddress = DeviceUtil.determineMacAddress(context);

        if (macAddress == null) {
            return "Unknown";
        } else {
            return macAddress;
        }
    }

    //////////////////////////////////////////////////
    //-----            GET METHODS             -----//
    //////////////////////////////////////////////////
    private static JSONObject buildUserProperties(final UserInfo userInfo, final String lastSeenTime, final Context context) {
        // Created before the try so that whatever was filled in survives an exception: a null
        // userInfo throws at the first put and an empty object is returned, and callers then add
        // their own fields and still track the event.
        final JSONObject properties = new JSONObject();

        try {
            properties.put("User ID", userInfo.userId);
            // userId is an int, sent both as a number and as its decimal string.
            properties.put("User ID (str)", Integer.toString(userInfo.userId));
            properties.put("User ID (Client)", userInfo.clientUserId);
            properties.put("Username", userInfo.mixpanelUsername);
            // mixpanelUsername goes under both "Username" and Mixpanel's reserved "$name"
            // property.
            properties.put("$name", userInfo.mixpanelUsername);
            // The advertising id comes from shared preferences, with "Unknown" when none is
            // stored.
            final String googleId = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, "Unknown", context);
            properties.put("Google ID", googleId);

            // "Referred By" is only added when an inviter name is present; otherwise the key is
            // absent.
            if (userInfo.getInviterUserName() != null) {
                properties.put("Referred By", userInfo.getInviterUserName());
            }

            properties.put("Locale", getLocaleCountry(context));

            final String androidId = DeviceUtil.determineAndroidId(context);
            properties.put("Android ID", androidId);
            final String macAddress = getMacAddress(context);
            properties.put("MAC Address", macAddress);
            properties.put("Current Points", userInfo.currentPoints);
            properties.put("Last Seen - Time", lastSeenTime);
        } catch (Exception ex) {
            //ignore
        }

        return properties;
    }

    //////////////////////////////////////////////////
    //-----            ACTION METHODS          -----//
    //////////////////////////////////////////////////
    private static void trackInviteSent(final String inviteMethod, final Activity activity) {
        // Private, and called in this file only by trackInviteSentNone with "None".
        final MixpanelAPI mixpanel = MixpanelUtil.getMixPanel(activity);

        try {
            final JSONObject properties = new JSONObject();
            properties.put("Last Seen - Time", MyUtil.returnDateStringUTC(new Date()));
            properties.put("Invite Method", inviteMethod);
            mixpanel.track("Invite Sent", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static String getDistinctId(Context context) {
        final MixpanelAPI mixpanel = getMixPanel(context);

        try {
            // Any exception is reported to Crashlytics and turned into an empty string, so callers
            // get no exception from this method.
            return mixpanel.getDistinctId();
        } catch (Exception ex) {
            CrashUtil.log(ex);
            return "";
        }
    }

    public static MixpanelAPI getMixPanel(final Context context) {
        // Every method in this class goes through here, so all events and identities use this one
        // token.
        return MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
    }

    public static void identifyIdAndPeople(final UserInfo userInfo, final Context context) {
        try {
            final MixpanelAPI mixpanel = getMixPanel(context);
            final MixpanelAPI.People people = mixpanel.getPeople();
            // The same MixPanel id is used for event identity and for the People profile; a null
            // userInfo throws and is ignored, leaving both unchanged.
            mixpanel.identify(userInfo.getMixPanelId());
            people.identify(userInfo.getMixPanelId());
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void initFireBase(final Context context) {
        // FirebaseApp.initializeApp returns null when no default Firebase options can be found in
        // the app's resources; that case is only logged.
        if (FirebaseApp.initializeApp(context) == null) {
            Log.d(logTag, "mixpanel firebase error");
        } else {
            Log.d(logTag, "mixpanel firebase success");
        }
    }

    public static void trackAdjoeClickError(final UserInfo userInfo, final AdjoeData adjoeData, final String debugStr, final Context context) {
        try {
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, context);
            // A null adjoeData or mAdjoeApp throws here after the user properties are built, and
            // the event is not sent.
            properties.put("App Name", adjoeData.mAdjoeApp.getName());
            properties.put("Package Name", adjoeData.mAdjoeApp.getPackageName());
            properties.put("Error Debug", debugStr);
            final MixpanelAPI mixpanel = getMixPanel(context);
            mixpanel.track("Adjoe Click Error", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackAdjoeError(final UserInfo userInfo, final String errorTypeStr, final String errorDetailStr, final Context context) {
        try {
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, context);
            properties.put("Error Type", errorTypeStr);
            properties.put("Error Detail", errorDetailStr);
            final MixpanelAPI mixpanel = getMixPanel(context);
            mixpanel.track("Adjoe Error", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackAppUsageEnabled(final UserInfo userInfo, final Exception exception, final boolean isAutoRedirect, final Context context) {
        try {
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, context);

            // A null exception records "Success" with no detail; otherwise "Error" plus the
            // exception message, and that detail key is dropped when the message is null.
            if (exception == null) {
                properties.put("Adjoe Response", "Success");
            } else {
                properties.put("Adjoe Response", "Error");
                properties.put("Adjoe Response Detail", exception.getMessage());
            }

            if (isAutoRedirect) {
                properties.put("Auto Redirect", true);
            } else {
                properties.put("Auto Redirect", false);
            }

            final MixpanelAPI mixpanel = getMixPanel(context);
            mixpanel.track("Usage Enabled", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackFirstLaunch(final Context context) {
        // Fetched outside the try so the catch block can still send the fallback event.
        final MixpanelAPI mixpanel = getMixPanel(context);

        try {
            final String androidId = DeviceUtil.determineAndroidId(context);
            final String macAddress = getMacAddress(context);
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());

            final JSONObject properties = new JSONObject();
            properties.put("Last Seen - Time", lastSeenTime);
            properties.put("Android ID", androidId);
            properties.put("MAC Address", macAddress);
            final String googleId = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, "Unknown", context);
            properties.put("Google ID", googleId);
            mixpanel.track("First Launch", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashUtil.log(ex);
            // On any failure the event is still tracked, with no properties.
            mixpanel.track("First Launch", null);
        }
    }

    public static void trackInviteSentNone(final Activity activity) {
        trackInviteSent("None", activity);
    }

    public static void trackOfferWallView_Normal(final int offerTotalCount, final double fetchDuration, final Activity activity) {
        try {
            // The duration is passed through TimeUtil.convertToSeconds, so the sent value is in
            // seconds.
            final double fetchDurationDouble = TimeUtil.convertToSeconds(fetchDuration);
            // With no stored UserInfo, buildUserProperties returns an empty object and the event
            // carries only the offer count and duration.
            final UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, activity);
            properties.put("Offer Count Total", offerTotalCount);
            properties.put("Fetch Duration Home", fetchDurationDouble);
            final MixpanelAPI mixpanel = getMixPanel(activity);
            mixpanel.track("Offer Wall View", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackOfferWallView_Timeout(final double fetchDuration, final Activity activity) {
        try {
            final double fetchDurationDouble = TimeUtil.convertToSeconds(fetchDuration);
            final UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, activity);
            // The timeout variant sends the fetch duration but no offer count.
            properties.put("Fetch Duration Home", fetchDurationDouble);
            final MixpanelAPI mixpanel = getMixPanel(activity);
            mixpanel.track("Offer Wall View (timeout)", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackOfferWallView_Zero(final double fetchDuration, final Activity activity) {
        try {
            final double fetchDurationDouble = TimeUtil.convertToSeconds(fetchDuration);
            final UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, activity);
            // The zero variant sends a literal 0 count instead of taking one as a parameter.
            properties.put("Offer Count Total", 0);
            properties.put("Fetch Duration Home", fetchDurationDouble);
            final MixpanelAPI mixpanel = getMixPanel(activity);
            mixpanel.track("Offer Wall View (Zero)", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackPasswordUpdate(final UserInfo userInfo, final Context context) {
        try {
            final MixpanelAPI mixpanel = getMixPanel(context);
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, context);
            properties.put("Pwd Update Method", "Change Password");
            mixpanel.track("Password Update", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackRemoveOffer(final OfferData offerData, final String lastSeenTime, final Activity activity) {
        final MixpanelAPI mixpanel = getMixPanel(activity);

        try {
            UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
            // Unlike the other events, the "Last Seen - Time" value is supplied by the caller
            // rather than taken from the current time.
            JSONObject properties = buildUserProperties(userInfo, lastSeenTime, activity);
            properties.put("Offer Name", offerData.title);
            mixpanel.track("Remove Offer", properties);
        } catch (Exception e) {
            //nothing
        }
    }

    public static void trackShareOffer(final OfferData offerData, final Context context) {
        final MixpanelAPI mixpanel = MixpanelUtil.getMixPanel(context);

        try {
            final String lastSeenTimeUtc = MyUtil.returnDateStringUTC(new Date());
            final UserInfo userInfo = SharedPrefJson.getUserInfo(context);
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTimeUtc, context);
            properties.put("Share Object", "Offer");
            properties.put("Share Object Detail", offerData.title);
            properties.put("Share Method", "General");
            // Share points are always sent as 0 for this event.
            properties.put("Share Points", 0);
            mixpanel.track("Shared", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure a separate error event with no properties is tracked instead of "Shared".
            mixpanel.track("Error:Shared:General", null);
        }
    }

    public static void trackSignInEvent(final UserInfo userInfo, final String anonAccountStr, final String email, final Context context) {
        final MixpanelAPI mixpanel = MixpanelUtil.getMixPanel(context);

        try {
            JSONObject properties = buildUserProperties(userInfo, MyUtil.returnDateStringUTC(new Date()), context);

            // "$email" is a reserved Mixpanel property; a null email removes the key.
            properties.put("$email", email);
            properties.put("Anon Account", anonAccountStr);

            mixpanel.track("Sign In", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }

    public static void trackSignInView(final Activity activity) {
        final MixpanelAPI mixpanel = MixpanelUtil.getMixPanel(activity);

        try {
            final JSONObject properties = new JSONObject();
            final UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

            // This event uses a minimal property set, only current points when a stored user
            // exists plus the time, and reports failures to Crashlytics.
            if (userInfo != null) {
                properties.put("Current Points", userInfo.currentPoints);
            }

            properties.put("Last Seen - Time", MyUtil.returnDateStringUTC(new Date()));
            mixpanel.track("Sign In View", properties);
        } catch (Exception ex) {
            CrashUtil.log(ex);
        }
    }

    public static void trackSignUpView(final UserInfo userInfo, final Activity activity) {
        final MixpanelAPI mixpanel = MixpanelUtil.getMixPanel(activity);

        try {
            final String lastSeenTime = MyUtil.returnDateStringUTC(new Date());
            final JSONObject properties = buildUserProperties(userInfo, lastSeenTime, activity);
            // Sends only the properties from buildUserProperties, with nothing event-specific
            // added.
            mixpanel.track("Sign Up View", properties);
        } catch (Exception ignored) {
            //nothing
        }
    }
}
