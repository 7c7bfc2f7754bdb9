/*
 * Wraps the Adjoe SDK behind static helpers: initialisation, terms-of-service and usage-permission
 * acceptance, partner-app fetching, the offerwall and user events. Results are kept in static
 * fields shared by all callers, such as initType, the two status strings, the fetch statuses and
 * the app lists. Asynchronous SDK answers are joined by checking those fields: createInitPoller
 * waits until both TOS and usage status are set, and deliverAllResponse waits until both
 * partner-app fetches have finished. Callers should initialise first; until initialisation
 * succeeds, getInitResponseValue is null or FAIL, and SDK calls may throw
 * AdjoeNotInitializedException, which is turned into error callbacks.
 */
package com.bradaria.app.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import com.belrolio.util.MyThreadUtil;
import com.belrolio.util.PermissionUtil;
import com.belrolio.widget.TimerDelay;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.model.UserInfo;

import io.adjoe.sdk.Adjoe;
import io.adjoe.sdk.AdjoeCampaignListener;
import io.adjoe.sdk.AdjoeCampaignResponse;
import io.adjoe.sdk.AdjoeCampaignResponseError;
import io.adjoe.sdk.AdjoeException;
import io.adjoe.sdk.AdjoeGender;
import io.adjoe.sdk.AdjoeInitialisationListener;
import io.adjoe.sdk.AdjoeNotInitializedException;
import io.adjoe.sdk.AdjoeOfferwallListener;
import io.adjoe.sdk.AdjoeParams;
import io.adjoe.sdk.AdjoePartnerApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;

public class AdjoeUtil {
    /**
     * Passed as the SDK token to both Adjoe.init overloads.
     */
    private static final String ADJOE_TOKEN = "YOUR_ADJOE_SDK_HASH";

    private AdjoeUtil() {
    }


    static private final String logTag = AdjoeUtil.class.getSimpleName();

    /**
     * Null until an init listener fires or after resetInitVales; AdjoeFlowUtil treats anything
     * other than SUCCESS as an init error.
     */
    static private InitType initType;
    static private String initErrorMsg;

    /**
     * Each holds null while pending, then "success" or "error"; createInitPoller waits for both to
     * be non-null before reporting.
     */
    static private String tosStatus;
    static private String appUsageStatus;

    /**
     * Per-fetch state used by requestAppsAll; the fetch status stays null until that fetch reports
     * back.
     */
    static private String installFetchStatus;
    static private String installErrorMsg;
    static private Exception installException;
    static private String recommendedFetchStatus;
    static private String recommendedErrorMsg;
    static private Exception recommendedException;


    /**
     * Replaced on each fetch result, and set to an empty list when that fetch fails.
     */
    static ArrayList<AdjoePartnerApp> appsInstalled;
    static ArrayList<AdjoePartnerApp> appsRecommended;

    /**
     * Called with a null info and the three lists when both fetches succeed; otherwise with an
     * AdjoeResponseInfo and three null lists.
     */
    public interface IResponseAdjoeFetch {
        void onResonseAll(AdjoeUtil.AdjoeResponseInfo adjoeResponseInfo, ArrayList<AdjoePartnerApp> appsAll, ArrayList<AdjoePartnerApp> appsInstalled, ArrayList<AdjoePartnerApp> appsRecommended);
    }


    public enum InitType {
        SUCCESS,
        FAIL
    }

    public interface IResponseAdjoeUsage {
        void onUsageRespond(boolean success, Exception ex);
    }

    public interface IResponseAdjoeTos {
        void onTosRespond(boolean success, String errorMsg);
    }

    public interface IResponseAdjoeInit {
        void onRespond(InitType initType, String errorMsg, String tosStatus, String appUsageStatus);
    }

    public interface IResponseShowAdjoe{
        void onFailed(String errMsg);
    }

    /**
     * Internal result shape for both partner-app fetches: on success errorMsg and exception are
     * null, and on error apps is null.
     */
    private interface PartnerAppsCallback {
        void onResult(String errorMsg, Exception exception, ArrayList<AdjoePartnerApp> apps);
    }

    public enum EventKey{
        TOS_SHOWN,
        TOS_ACCEPTED,
        TOS_DECLINED,
        APPUSAGE_ACCEPTED,
        VIDEO_PLAY,
        VIDEO_PAUSE,
        VIDEO_ENDED,
        CAMPAIGNS_SHOWN,
        APP_OPEN,
        FIRST_IMPRESSION
    }

    /**
     * Built once when the class loads; maps each EventKey to the integer code passed to
     * Adjoe.sendUserEvent.
     */
    private static final EnumMap<EventKey, Integer> eventCodes = buildEventCodes();


    /**
     * Carries the error of each fetch side by side; a side that succeeded leaves its message and
     * exception null.
     */
    public static class AdjoeResponseInfo{
        public AdjoeResponseInfo(String installErrorMsg, Exception installedExObj, String recommendedErrorMsg, Exception recommendedExObj){
            this.installErrorMsg = installErrorMsg;
            this.installedExObj = installedExObj;
            this.recommendedErrorMsg = recommendedErrorMsg;
            this.recommendedExObj = recommendedExObj;
        }

        public final String installErrorMsg;
        public final Exception installedExObj;
        public final String recommendedErrorMsg;
        public final Exception recommendedExObj;
    }

    /**
     * Records which events have been sent successfully; a key that was never sent or has been
     * cleared has no true value.
     */
    static private final EnumMap<EventKey, Boolean> eventTriggered = new EnumMap<>(EventKey.class);


    /**
     * Putting null makes the key read as not triggered in getEventHasTriggered.
     */
    public static void clearEventHasTriggered(EventKey eventKey){
        try {
            eventTriggered.put(eventKey, null);
        } catch (Exception ex) {

        }
    }

    public static boolean getEventHasTriggered(EventKey eventKey){
        try {
            // Unboxing a missing or null entry throws NullPointerException, which the catch turns
            // into false.
            if(eventTriggered.get(eventKey)){
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    static public String getTosStatus(){
        return tosStatus;
    }

    static public String getAppUsageStatus(){
        return appUsageStatus;
    }

    /**
     * After this, getInitResponseValue returns null, so flows that check it report an init error
     * until init runs again.
     */
    static public void resetInitVales(){
        AdjoeUtil.initType = null;
        AdjoeUtil.initErrorMsg = null;
    }

    static public InitType getInitResponseValue(){
        return initType;
    }

    /**
     * Falls back to the string stored under ADJOE_INIT_ERROR_MSG only when no message is held in
     * memory, and caches what it reads.
     */
    static public String getInitErrorMsg(Context context){
        if(initErrorMsg == null){
            initErrorMsg = SharedPrefString.getPrefString0(SharedPrefString.StringKey.ADJOE_INIT_ERROR_MSG, context);
        }
        return initErrorMsg;
    }

    static public ArrayList<AdjoePartnerApp> getAppsInstalled(){
        return appsInstalled;
    }

    static public ArrayList<AdjoePartnerApp> getAppsRecommended(){
        return appsRecommended;
    }


    static public boolean getAdjoeCanShow(Context context){
        return Adjoe.canShowOfferwall(context);
    }

    static public boolean getUsagePermissionAccepted(Context context){
        return Adjoe.hasAcceptedUsagePermission(context);
    }

    /**
     * Initialises without user options and reports at once with null TOS and usage statuses,
     * unlike initAdjoe3, which waits for them.
     */
    public static void initAdjoe1(IResponseAdjoeInit responseInit, Context context) {
        Adjoe.init(context, ADJOE_TOKEN, new AdjoeInitialisationListener() {
            @Override
            public void onInitialisationFinished() {

                AdjoeUtil.initType = InitType.SUCCESS;
                AdjoeUtil.initErrorMsg = null;

                // Runs on both success and error, so an ID the SDK already has is stored even when
                // init fails.
                AdjoeUtil.saveAdjoeId(context);

                responseInit.onRespond(initType, initErrorMsg, null, null);

                Log.d(logTag, "SUCCESS");
            }

            @Override
            public void onInitialisationError(final Exception initException) {
                AdjoeUtil.initType = InitType.FAIL;
                AdjoeUtil.initErrorMsg = initException.getMessage();

                AdjoeUtil.saveAdjoeId(context);

                responseInit.onRespond(initType, initErrorMsg, null, null);
                Log.d(logTag, "ERROR");
            }
        });
    }

    static public void initAdjoe2(UserInfo userInfo, Context context) {
        initAdjoe3(userInfo, null, context);
    }

    /**
     * Initialises with the user's ID and attribution params. On success it settles TOS and usage
     * permission and sets the profile. If responseInit is given, it reports once both statuses are
     * known. A null responseInit, as from initAdjoe2, skips reporting.
     */
    public static void initAdjoe3(UserInfo userInfo, IResponseAdjoeInit responseInit, Context context) {
        String adjoeId = userInfo.clientUserId;

        // Cleared first so a poller from this call cannot report statuses left over from an
        // earlier init.
        AdjoeUtil.tosStatus = null;
        AdjoeUtil.appUsageStatus = null;

        AdjoeParams params = buildAdjoeParams(userInfo);

        Adjoe.Options options = new Adjoe.Options();
        options.setUserId(adjoeId);
        options.setParams(params);
        Adjoe.init(context, ADJOE_TOKEN, options, new AdjoeInitialisationListener() {

            @Override
            public void onInitialisationFinished() {
                AdjoeUtil.initType = InitType.SUCCESS;
                AdjoeUtil.initErrorMsg = null;

                Log.d(logTag, "SUCCESS");

                // Starts TOS and usage checks that may fill the status fields right away or later
                // in SDK callbacks; the poller below covers both cases.
                initStatusCheck(context);

                AdjoeUtil.trySetProfile(userInfo, context);

                if (responseInit != null) {
                    TimerDelay tDelay = new TimerDelay();
                    tDelay.tryPostDelay(100, createInitPoller(tDelay, responseInit));
                }
            }

            @Override
            public void onInitialisationError(final Exception initException) {
                AdjoeUtil.initType = InitType.FAIL;
                AdjoeUtil.initErrorMsg = initException.getMessage();

                MixpanelUtil.trackAdjoeError(userInfo, "Initialize", initErrorMsg, context);

                // Both statuses are filled right away on failure, so the poller's first tick
                // reports FAIL.
                AdjoeUtil.tosStatus = "error";
                AdjoeUtil.appUsageStatus = "error";

                if (responseInit != null) {
                    TimerDelay tDelay = new TimerDelay();
                    tDelay.tryPostDelay(100, createInitPoller(tDelay, responseInit));
                }

                Log.d(logTag, "ERROR");
            }

        });
    }


    static void initStatusCheck(Context context) {
        checkTosAndUsage(context);
    }


    /**
     * Fetches installed partner apps and keeps only those whose getNextRewardLevel is non-null. An
     * SDK error reports "error_install_1", and an uninitialised SDK reports "error_install_2"; the
     * app list is null in both cases.
     */
    static private void requestInstalledApps(PartnerAppsCallback callback, Context context) {

        try {

            UserInfo userInfo = SharedPrefJson.getUserInfo(context);

            // With no stored user, the request is sent with empty params instead of failing.
            AdjoeParams params = userInfo != null ? buildAdjoeParams(userInfo) : new AdjoeParams.Builder().build();

            Adjoe.requestInstalledPartnerApps(context, params, new AdjoeCampaignListener() {

                @Override
                public void onCampaignsReceived(final AdjoeCampaignResponse adjoeCampaignResponse) {

                    List<AdjoePartnerApp> partnerApps = adjoeCampaignResponse.getPartnerApps();
                    final ArrayList<AdjoePartnerApp> appsInstalled = new ArrayList<>();

                    for (int i = 0; i < partnerApps.size(); i++) {
                        AdjoePartnerApp app = partnerApps.get(i);

                        // Only keep apps that still have a reward level to reach
                        if (app.getNextRewardLevel(context) != null) {
                            appsInstalled.add(app);
                        }
                    }
                    callback.onResult(null, null, appsInstalled);
                }

                @Override
                public void onCampaignsReceivedError(final AdjoeCampaignResponseError adjoeCampaignResponseError) {
                    final Exception campaignError = adjoeCampaignResponseError.getException();
                    callback.onResult("error_install_1", campaignError, null);
                }
            });
        } catch (AdjoeNotInitializedException e) {
            callback.onResult("error_install_2", e, null);
        }
    }

    /**
     * Same pattern as requestInstalledApps, for recommended apps shown in adjoeView, with codes
     * "error_recommended_1" and "error_recommended_2".
     */
    private static void requestRecommendedApps(FrameLayout adjoeView, PartnerAppsCallback callback, Context context) {

        try {
            UserInfo userInfo = SharedPrefJson.getUserInfo(context);
            AdjoeParams params = userInfo != null ? buildAdjoeParams(userInfo) : new AdjoeParams.Builder().build();

            Adjoe.requestPartnerApps(context, adjoeView, params, new AdjoeCampaignListener() {
                @Override
                public void onCampaignsReceived(final AdjoeCampaignResponse adjoeCampaignResponse) {
                    List<AdjoePartnerApp> partnerApps = adjoeCampaignResponse.getPartnerApps();
                    ArrayList<AdjoePartnerApp> recommendedApps = new ArrayList<>();

                    for (int i = 0; i < partnerApps.size(); i++) {

                        AdjoePartnerApp app = partnerApps.get(i);

                        if (app.getNextRewardLevel(context) != null) {
                            recommendedApps.add(partnerApps.get(i));
                        }
                    }

                    Log.d(logTag, "SUCCESS");
                    callback.onResult(null, null, recommendedApps);
                }

                @Override
                public void onCampaignsReceivedError(final AdjoeCampaignResponseError adjoeCampaignResponseError) {
                    final Exception campaignError = adjoeCampaignResponseError.getException();

                    callback.onResult("error_recommended_1", campaignError, null);
                }
            });
        } catch (AdjoeNotInitializedException e) {
            callback.onResult("error_recommended_2", e, null);
        }
    }


    /**
     * Stores the SDK user ID only when it contains a hyphen. Any exception, such as a null ID
     * failing at indexOf, is logged and ignored.
     */
    static private void saveAdjoeId(Context context) {
        try {
            String adjoeId = fetchAdjoeUserId(context);
            int gapIndex = adjoeId.indexOf("-");
            if(gapIndex != -1) {
                SharedPrefString.setString(SharedPrefString.StringKey.ADJOE_ID, adjoeId, context);
            }
        } catch (Exception ex) {
            Log.d(logTag, "error adjoeid");
        }
    }

    static private String fetchAdjoeUserId(Context context){
        return Adjoe.getUserId(context);
    }

    /**
     * A null responseTos is allowed; then both the outcome and the exception are silently dropped.
     */
    static private void acceptTos(IResponseAdjoeTos responseTos, Context context) {
        try {

            Adjoe.setTosAccepted(context, new AdjoeInitialisationListener() {
                @Override
                public void onInitialisationFinished() {
                    if (responseTos != null) {
                        responseTos.onTosRespond(true, null);
                    }
                }

                @Override
                public void onInitialisationError(final Exception ex) {
                    if (responseTos != null) {
                        responseTos.onTosRespond(false, buildErrorMessage(ex, "debug_tos_exception"));
                    }
                }

            });
        } catch (AdjoeNotInitializedException e) {
            if (responseTos != null) {
                responseTos.onTosRespond(false, buildErrorMessage(e, "debug_tos_exception"));

                Log.d(logTag, "EXCEPTION");
            }
        }
    }


    static private boolean hasAcceptedTos(Context context) {
        return Adjoe.hasAcceptedTOS(context);
    }

    // Polls until both the TOS and app usage status are known, then reports the init result
    static private TimerDelay.IResponseTimer createInitPoller(TimerDelay tDelay, IResponseAdjoeInit responseInit) {
        return new TimerDelay.IResponseTimer() {

            @Override
            public void onTimerResponse(int ms) {

                if (AdjoeUtil.tosStatus == null || AdjoeUtil.appUsageStatus == null) {
                    tDelay.tryPostDelay(100, createInitPoller(tDelay, responseInit));
                } else {
                    tDelay.disableTimer();
                    responseInit.onRespond(AdjoeUtil.initType, AdjoeUtil.initErrorMsg, AdjoeUtil.tosStatus, AdjoeUtil.appUsageStatus);
                }
            }
        };
    }

    /**
     * Sets tosStatus and appUsageStatus, either right away or from SDK callbacks. TOS not yet
     * accepted is accepted through the SDK. The usage permission is registered with the SDK only
     * when the system permission exists but the SDK flag does not.
     */
    static private void checkTosAndUsage(final Context context) {
        boolean tosAccepted = hasAcceptedTos(context);
        if (tosAccepted) {
            AdjoeUtil.tosStatus = "success";
        } else {
            acceptTos(new IResponseAdjoeTos() {
                @Override
                public void onTosRespond(boolean success, String errorMsg) {
                    if (success) {
                        AdjoeUtil.tosStatus = "success";
                    } else {
                        AdjoeUtil.tosStatus = "error";
                    }
                }
            }, context);
        }

        boolean libPermission = PermissionUtil.hasAppUsagePermission(context);
        boolean usagePermissiona = AdjoeUtil.getUsagePermissionAccepted(context);
        if (libPermission) {
            if (usagePermissiona) {
                AdjoeUtil.appUsageStatus = "success";
            } else {
                setUsagePermissionAccepted(new IResponseAdjoeUsage() {
                    @Override
                    public void onUsageRespond(boolean success, Exception ex) {
                        if (success) {
                            AdjoeUtil.appUsageStatus = "success";
                        } else {
                            AdjoeUtil.appUsageStatus = "error";
                        }
                    }
                }, context);
            }
        } else {
            // Without the system permission, usage status is still set to "success", so the init
            // poller is not held waiting on it.
            AdjoeUtil.appUsageStatus = "success";
        }
    }


    /**
     * Starts both fetches together. Each callback stores its own result and then calls
     * deliverAllResponse, and only the second one to arrive passes its both-statuses check, so the
     * caller gets one response.
     */
    public static void requestAppsAll(FrameLayout adjoeView, final IResponseAdjoeFetch adjoeResponseAll, Context context) {

        // Clearing the statuses first stops a result from an earlier call from counting as one of
        // this call's two answers.
        AdjoeUtil.installFetchStatus = null;
        AdjoeUtil.installErrorMsg = null;
        AdjoeUtil.installException = null;
        AdjoeUtil.recommendedFetchStatus = null;
        AdjoeUtil.recommendedErrorMsg = null;
        AdjoeUtil.recommendedException = null;

        requestInstalledApps(new PartnerAppsCallback() {

            @Override
            public void onResult(String error, Exception ex, ArrayList<AdjoePartnerApp> appsInstalled) {
                if (error == null) {
                    AdjoeUtil.installFetchStatus = "success";

                    AdjoeUtil.appsInstalled = appsInstalled;
                } else {
                    AdjoeUtil.installFetchStatus = "error";
                    AdjoeUtil.installErrorMsg = error;
                    AdjoeUtil.installException = ex;

                    AdjoeUtil.appsInstalled = new ArrayList<>();
                }
                deliverAllResponse(adjoeResponseAll);
            }
        }, context);


        requestRecommendedApps(adjoeView, new PartnerAppsCallback() {

            @Override
            public void onResult(String error, Exception ex, ArrayList<AdjoePartnerApp> appsRecommended) {
                if (error == null) {
                    AdjoeUtil.recommendedFetchStatus = "success";

                    AdjoeUtil.appsRecommended = appsRecommended;
                } else {
                    AdjoeUtil.recommendedFetchStatus = "error";
                    AdjoeUtil.recommendedErrorMsg = error;
                    AdjoeUtil.recommendedException = ex;

                    AdjoeUtil.appsRecommended = new ArrayList<>();
                }
                deliverAllResponse(adjoeResponseAll);
            }
        }, context);
    }



    /**
     * Does nothing until both statuses are set. If either fetch failed, the caller gets only the
     * error info, even when the other fetch returned apps.
     */
    private static void deliverAllResponse(AdjoeUtil.IResponseAdjoeFetch adjoeResponseAll) {
        if (AdjoeUtil.installFetchStatus != null && AdjoeUtil.recommendedFetchStatus != null) {
            if (AdjoeUtil.installFetchStatus.equals("success") && AdjoeUtil.recommendedFetchStatus.equals("success")) {

                ArrayList<AdjoePartnerApp> appsAll = mergeLists(AdjoeUtil.appsInstalled, AdjoeUtil.appsRecommended);

                adjoeResponseAll.onResonseAll(null, appsAll, AdjoeUtil.appsInstalled, AdjoeUtil.appsRecommended);
            } else {
                AdjoeUtil.AdjoeResponseInfo adjoeResponseInfo = new AdjoeUtil.AdjoeResponseInfo(AdjoeUtil.installErrorMsg, AdjoeUtil.installException, AdjoeUtil.recommendedErrorMsg, AdjoeUtil.recommendedException);
                adjoeResponseAll.onResonseAll(adjoeResponseInfo, null, null, null);
            }
        }
    }

    /**
     * Installed apps come first, then recommended, with no de-duplication. Example: 2 installed
     * and 3 recommended give 5 entries, with the installed ones at indexes 0 and 1.
     */
    private static ArrayList<AdjoePartnerApp> mergeLists(ArrayList<AdjoePartnerApp> installedApps, ArrayList<AdjoePartnerApp> recommendedApps) {
        ArrayList<AdjoePartnerApp> outList = new ArrayList<>();
        for (int i = 0; i < installedApps.size(); i++) {
            outList.add(installedApps.get(i));
        }
        for (int i = 0; i < recommendedApps.size(); i++) {
            outList.add(recommendedApps.get(i));
        }
        return outList;
    }


    /**
     * Every outcome, including an uninitialised SDK thrown synchronously, reaches responseUsage
     * through MyThreadUtil.runOnMainThread, so callers get one callback path whether the result
     * comes straight away or later.
     */
    static public void setUsagePermissionAccepted(final IResponseAdjoeUsage responseUsage, Context context) {
        try {
            Adjoe.setUsagePermissionAccepted(context, new AdjoeInitialisationListener(){

                @Override
                public void onInitialisationFinished() {

                    Log.d(logTag, "SUCCESS");
                    if (responseUsage != null) {

                        MyThreadUtil.runOnMainThread(new MyThreadUtil.IThreadResponse() {

                            @Override
                            public void onBegin() {
                                responseUsage.onUsageRespond(true, null);
                            }
                        });
                    }
                }

                @Override
                public void onInitialisationError(final Exception ex) {
                    Log.d(logTag, "ERROR");
                    if (responseUsage != null) {
                        MyThreadUtil.runOnMainThread(new MyThreadUtil.IThreadResponse() {

                            @Override
                            public void onBegin() {
                                responseUsage.onUsageRespond(false, ex);
                            }
                        });
                    }
                }
            });
        } catch (final AdjoeNotInitializedException e) {
            Log.d(logTag, "EXCEPTION");
            if (responseUsage != null) {
                MyThreadUtil.runOnMainThread(new MyThreadUtil.IThreadResponse() {

                    @Override
                    public void onBegin() {
                        responseUsage.onUsageRespond(false, e);
                    }
                });
            }
        }
    }

    /**
     * Sends the profile only when a gender string exists and birthYear is at least 9; otherwise
     * nothing is sent. An uninitialised SDK is ignored.
     */
    public static void trySetProfile(UserInfo userInfo, Context _context) {

        String genderStr = userInfo.genderVal;
        int birthYear = userInfo.birthYear;

        if (genderStr != null && userInfo.birthYear >= 9) {
            AdjoeGender gender = genderFromString(genderStr);
            Date birthdate = birthYearToDate(birthYear);
            try {
                String partnerUserId = "";

                Adjoe.setProfile(_context, partnerUserId, gender, birthdate);
            } catch (AdjoeNotInitializedException e) {
            }
        }
    }

    /**
     * Maps the user's two sub-ID fields to the UA network and channel, in that order; null fields
     * are passed through as they are.
     */
    private static AdjoeParams buildAdjoeParams(UserInfo userInfo) {

        String adjoePlayTimeSubId1 = userInfo.adjoePlayTimeSubId1;
        String adjoePlayTimeSubId2 = userInfo.adjoePlayTimeSubId2;

        AdjoeParams.Builder builder = new AdjoeParams.Builder();
        builder.setUaNetwork(adjoePlayTimeSubId1);
        builder.setUaChannel(adjoePlayTimeSubId2);
        AdjoeParams adjoeParams = builder.build();

        return adjoeParams;
    }





    /**
     * Opens the offerwall when the SDK says it can be shown, registering a listener that only logs
     * open and close. Failures go to responseShow, if one is given, as "Offers not available" with
     * a suffix: (1) when the SDK is not initialised, (2) for other SDK errors.
     */
    public static void tryStartAdjoeOfferWall(UserInfo userInfo, final IResponseShowAdjoe responseShow, final Context _context) {
        if (getAdjoeCanShow(_context)) {

            Adjoe.setOfferwallListener(new AdjoeOfferwallListener() {

                @Override
                public void onOfferwallClosed(String offerwallName) {
                    Log.d(logTag, "Offerwall of type '" + offerwallName + "' was closed");

                }

                @Override
                public void onOfferwallOpened(String offerwallName) {
                    Log.d(logTag, "Offerwall of type '" + offerwallName + "' was opened");

                }
            });
            try {
                Intent offerwallIntent = Adjoe.getOfferwallIntent(_context, userInfo != null ? buildAdjoeParams(userInfo) : new AdjoeParams.Builder().build());
                _context.startActivity(offerwallIntent);

            } catch (AdjoeNotInitializedException e) {
                if (responseShow != null) {
                    responseShow.onFailed("Offers not available (1)");
                }
                Log.d(logTag, "ERROR 1");
            } catch (AdjoeException e) {
                if (responseShow != null) {
                    responseShow.onFailed("Offers not available (2)");
                }
                Log.d(logTag, "ERROR 2");
            }
        } else {
            // The init error is added in parentheses only when a message is held in memory, e.g.
            // "Offers not available (x)"; otherwise the text has no suffix.
            String addErrorMsg;
            if (initErrorMsg != null) {
                addErrorMsg = " (" + getInitErrorMsg(_context) + ")";
            } else {
                addErrorMsg = "";
            }

            if (responseShow != null) {
                responseShow.onFailed("Offers not available" + addErrorMsg);
            }
        }
    }


    /**
     * Includes attribution params when a stored user exists. The event is marked as triggered only
     * if the send did not throw AdjoeNotInitializedException.
     */
    public static void sendUserEvent(EventKey eventKey, Context context) {
        try {

            UserInfo userInfo = SharedPrefJson.getUserInfo(context);

            if (userInfo != null) {
                AdjoeParams params = AdjoeUtil.buildAdjoeParams(userInfo);
                Adjoe.sendUserEvent(context, eventCodes.get(eventKey), null, params);
                eventTriggered.put(eventKey, true);
            } else {
                Adjoe.sendUserEvent(context, eventCodes.get(eventKey), null);
                eventTriggered.put(eventKey, true);
            }
        } catch (AdjoeNotInitializedException e) {
            Log.d(logTag, "ERROR sendUserEvent");
        }
    }


    private static EnumMap<EventKey, Integer> buildEventCodes(){
        EnumMap<EventKey, Integer> mapEvents = new EnumMap<>(EventKey.class);

        mapEvents.put(EventKey.TOS_SHOWN, 1);
        mapEvents.put(EventKey.TOS_ACCEPTED, 2);
        mapEvents.put(EventKey.TOS_DECLINED, 3);
        mapEvents.put(EventKey.APPUSAGE_ACCEPTED, 4);
        mapEvents.put(EventKey.VIDEO_PLAY, 7);
        mapEvents.put(EventKey.VIDEO_PAUSE, 8);
        mapEvents.put(EventKey.VIDEO_ENDED, 9);
        mapEvents.put(EventKey.CAMPAIGNS_SHOWN, 10);
        mapEvents.put(EventKey.APP_OPEN, 12);
        mapEvents.put(EventKey.FIRST_IMPRESSION, 13);
        return mapEvents;
    }



    private static String buildErrorMessage(Exception ex, String ex_debugId) {
        String errorMsg = "Exception: " + ex.getMessage();

        return errorMsg;
    }


    /**
     * Returns January 1 of the given year; the time of day comes from the current clock, because
     * the Calendar starts at now and only year, month and day are set. Example: 1990 gives 1 Jan
     * 1990 at the current hour and minute.
     */
    private static Date birthYearToDate(int birthYear) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, birthYear);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * Matching is exact and case-sensitive, so "Male" or "" gives UNKNOWN.
     */
    private static AdjoeGender genderFromString(String genderString) {
        AdjoeGender gender;
        if (genderString.equals("male")) {
            gender = AdjoeGender.MALE;
        } else if (genderString.equals("female")) {
            gender = AdjoeGender.FEMALE;
        } else {
            gender = AdjoeGender.UNKNOWN;
        }
        return gender;
    }

}
