/*
 * Holds constants shared across the M2M library: log tags built from one prefix, string keys and
 * names, an intent action string, a URL pattern, pool limits, a user-facing message and a timing
 * value. It also holds an enum of init reasons and two flags for the Android version the app runs
 * on. Every field is static and final, and the class adds no instance behavior.
 */
package com.nortafen.m2m.internal.data;

import android.os.Build;

import com.nortafen.m2m.data.Constants_BuildGenerated;

public final class M2mConstants extends Constants_BuildGenerated {

    public enum initReason {
        M2M_START,
        M2M_PUBLISHER_USER_ID,
        M2M_WAIT_FOR_READY,
        M2M_OTHER,
        M2M_STOP,
        M2M_SCANSENSE
    }

    public static final String M2M_TAG = "inmarket.M2M";
    public static final String TAG_PREFIX = "inmarket.";

    public static final String BEACON_REGION_PREFIX = "m2m-";
    public static final String ACTION_DISPLAY_INTERSTITIAL = "com.nortafen.m2m.internal.M2MWebViewActivity.DISPLAY_INTERSTITIAL";

    /**
     * Both flags are computed once, when the class is initialized, from the SDK level of the
     * running device. They can differ between devices but never change within one process.
     */
    public static final boolean GTE_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean GTE_JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    public static final String M2M_HOST_PREFS_KEY = "m2m-api-host";
    public static final String M2M_SS_HOST_PREFS_KEY = "m2mss-api-host";

    /**
     * Each tag is TAG_PREFIX followed by a fixed suffix. Both parts are constants, so the
     * concatenation happens at compile time and the tags can be used wherever a constant
     * expression is required.
     */
    public static final String FERALBEACON_TAG = TAG_PREFIX + "FERALBEACON";
    public static final String RANGING_TAG = TAG_PREFIX + "RANGING";
    public static final String MONITORING_TAG = TAG_PREFIX + "MONITORING";
    public static final String BLESTATE_TAG = TAG_PREFIX + "BLESTATE";

    public static final String HTTPSSLSCHEME = "https";

    public static final String GEOFENCING_PREFS = "inmarket.geofencing";
    public static final String NOTIFICATION_PREFS = "notification_prefs";
    public static final String MISC_PREFS = "m2m_misc";
    public static final String SCAN_WAKE_TIME_PREFS = "m2m_scan_wake_times";
    public static final String DECISION_DATA_PREFS = "m2m-decision-data";
    public static final String KEYWORDS_PREFS = "m2m_keywords";
    public static final String STATE_PREFS = "m2m_state";

    public static final String DEFAULT_LOG_REQUEST_URL_REGEX = "http[s]://(dt.adsafeprotected.com|px.moatads.com).*";

    public static final int DEBUG_NOTIF_ID = 31337;
    public static final String VAR_NAME_LOCAL_NOTIFICATION = "local";

    // feral beacon
    public static final String feralBeaconCoolDown = "feralBeaconCoolDown";

    public static final int MAX_THREAD_SIZE = 10;
    public static final int MAX_QUEUE_SIZE = 10;

    public static final String NOT_INITED_MESG = "The M2M Service is not initialized.  Make sure to call M2MBeaconMonitor.initApplication in the Application.onCreate() method.";

    /**
     * Evaluates to 40,000: the product of two int literals, widened to long on assignment.
     */
    public static final long VALID_SURVEY_INTERVAL = 1000 * 40;
}
