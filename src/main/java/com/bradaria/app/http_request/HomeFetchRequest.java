/*
 * Builds the home screen list by running three requests at once: a background GET to the primary
 * home endpoint, an Adjoe offer fetch and a buzz ad fetch. Each completion handler records a
 * status string and calls notifyResult, which reports nothing until all three statuses are set; on
 * success it merges the server rows with Adjoe rows and attaches the buzz ads. Each handler
 * captures fetchId when it is created, so answers belonging to an earlier fetch are dropped. A 25
 * second timer reports onExpire and clears callback, which turns later notifyResult calls into
 * no-ops. A non-null fetchTask blocks a new start until the primary task finishes or the timer
 * fires.
 */
package com.bradaria.app.http_request;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.RateUsInfo;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.PermissionUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.widget.TimerDelay;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.model.BuzzAdData;
import com.bradaria.app.model.CategoryData;
import com.bradaria.app.model.EmptyEntryData;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.model.ReminderData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.util.RequestAppUtil;

import io.adjoe.sdk.AdjoePartnerApp;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class HomeFetchRequest
{
    private static final String logTag = HomeFetchRequest.class.getSimpleName();
    /**
     * Timeout in milliseconds handed to timer.tryPostDelay: 25000 ms is 25 seconds before onExpire
     * fires.
     */
    public static final int LOADER_TIMEOUT_DURATION = 25000;

    /**
     * Set on each start and nulled by the timer; notifyResult checks it, so nothing is reported
     * after expiry.
     */
    private IRequestResponse callback;
    private long startTimeMs;

    private TimerDelay timer;
    private SafeAsyncTask<Boolean> fetchTask;
    /**
     * Incremented on each start; every handler compares its captured copy against this value and
     * ignores itself when they differ.
     */
    private int fetchId;

    /**
     * Holds the first error of the current fetch; buildError only creates a new one while this is
     * null, and a new start resets it.
     */
    private ErrorParseUtil.ErrorObject errorObject;

    /**
     * Written by fetchPrimary from the task and read later by notifyResult, which fills in
     * homeDataList and buzzAdListClient.
     */
    private ResponseInfo responseInfo;
    /**
     * Response code of the last primary request, reset to RequestUtil.CUSTOM_DEFAULT_RESPONSE
     * before each request; buildError copies it into the error.
     */
    private int respCode;

    /**
     * Each of the three statuses is null until its request answers, then "success" or "error";
     * notifyResult waits for all three to be non-null.
     */
    private String primaryStatus;
    private String adjoeStatus;
    private String buzzStatus;

    /**
     * Set by the buzz handler, and set to an empty list rather than null when the buzz fetch
     * fails.
     */
    private ArrayList<BuzzAdData> buzzAdList;
    private AdjoeUtil.AdjoeResponseInfo adjoeErrorInfo;

    /**
     * onStartService is called synchronously by fetcHomePrimary; onSuccess and onError come from
     * notifyResult, onExpire from the timer, with elapsed times given in seconds.
     */
    public interface IRequestResponse
    {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo, double totalTimeElapsed);
        void onExpire(double totalTimeElapsed);
        /**
         * Receives the primary responseInfo when the primary request succeeded but Adjoe did not;
         * receives errorObject and null when the primary request failed. A buzz failure alone
         * never leads here.
         */
        void onError(ErrorParseUtil.ErrorObject errorObject, AdjoeUtil.AdjoeResponseInfo adjoeResponseInfo, ResponseInfo responseInfo);
    }

    /**
     * Snapshot of the Adjoe state taken on the calling thread before the task starts; fetchPrimary
     * turns it into request parameters.
     */
    public static class AdjoeReqInfo
    {
        public boolean bAdjoeIsInited;
        public String adjoeInitErrorMsg;
        public boolean bAdjoeCanShow;

        public String adjoeId;
    }

    /**
     * Most fields come from parseResponseInfo; homeDataList and buzzAdListClient are only filled
     * by notifyResult on full success.
     */
    public static class ResponseInfo
    {
        public UserInfo userInfo;
        public boolean hasAvailableBonusesServer;
        public ArrayList<NewRewardNotice> newRewardList;
        public RateUsInfo rateUsInfo;

        public ArrayList<HomeData> serverHomeDataList;
        public CategoryData categoryDataPlaytimeRecommended;
        public ReminderData reminderDataMorePlaytimeOffers;

        public boolean bHasZeroPlaytimePoints;

        // combined server and adjoe data list
        public ArrayList<HomeData> homeDataList;
        public ArrayList<BuzzAdData> buzzAdListClient;

        /**
         * Parsed from the "bDoDeleteBranchData" key and false when that key is absent.
         */
        public boolean mbDeleteBranchRawData;
    }

    public HomeFetchRequest()
    {
        fetchTask = null;

        // One timer is created here and reused by every fetch; onFinally or the timer callback
        // disables it.
        timer = new TimerDelay();
    }

    // starts the primary, adjoe and buzz ad requests; the result is reported once all three have answered
    public void fetcHomePrimary(final String branchRawData, final IRequestResponse callback, final FrameLayout webviewFrame, final Context context)
    {
        // Only one fetch runs at a time: a call made while the primary task is pending is ignored,
        // with no callback.
        if (fetchTask != null)
        {
            Log.d(logTag, "In progress");
            return;
        }

        final AdjoeReqInfo adjoeReqInfo = new AdjoeReqInfo();
        // Adjoe counts as initialised when it has an init response value.
        adjoeReqInfo.bAdjoeIsInited = AdjoeUtil.getInitResponseValue() != null;
        adjoeReqInfo.adjoeInitErrorMsg = AdjoeUtil.getInitErrorMsg(context);
        adjoeReqInfo.bAdjoeCanShow = AdjoeUtil.getAdjoeCanShow(context);
        adjoeReqInfo.adjoeId = SharedPrefString.getPrefString0(SharedPrefString.StringKey.ADJOE_ID, context);
        final boolean appUsageEnabled = PermissionUtil.hasAppUsagePermission(context);

        primaryStatus = null;
        adjoeStatus = null;
        buzzStatus = null;
        errorObject = null;
        // A new id makes the handlers of any earlier fetch stale; buzzFetchId captures it for the
        // buzz handler below.
        ++fetchId;
        final int buzzFetchId = fetchId;

        this.callback = callback;
        startTimeMs = TimeUtil.getCurrentTimeMs();

        // The timer is armed before any request starts, so it covers all three requests.
        timer.tryPostDelay(LOADER_TIMEOUT_DURATION, createTimerCallback());

        this.callback.onStartService();

        // createFetchTask and createAdjoeCallback read fetchId when they are built, so both must
        // be built after the increment above.
        fetchTask = createFetchTask(branchRawData, adjoeReqInfo, appUsageEnabled, context);
        fetchTask.execute();

        AdjoeUtil.IResponseAdjoeFetch adjoeCallback = createAdjoeCallback(context);
        AdjoeUtil.requestAppsAll(webviewFrame, adjoeCallback, context);

        // buzz ad request
        BuzzAdNativeRequest buzzAdRequest = new BuzzAdNativeRequest();
        BuzzAdNativeRequest.IRequestResponse buzzAdCallback = new BuzzAdNativeRequest.IRequestResponse() {
            @Override
            public void onStartService() {
            }

            @Override
            public void onFail(String errCode) {
                // Answers from an older fetch are ignored so they cannot mark the current fetch's
                // status.
                if (buzzFetchId != fetchId)
                {
                    return;
                }
                buzzStatus = "error";
                // An empty list keeps buzzAdListClient non-null for the caller when the buzz fetch
                // fails.
                buzzAdList = new ArrayList<BuzzAdData>();
                notifyResult(context);
            }

            @Override
            public void onSuccess(BuzzAdNativeRequest.ResponseInfo responseInfo) {
                if (buzzFetchId != fetchId)
                {
                    return;
                }
                buzzStatus = "success";
                buzzAdList = responseInfo.buzzAdList;
                notifyResult(context);
            }
        };

        buzzAdRequest.fetchBuzzAds(buzzAdCallback, context);
    }

    /**
     * Result order is server rows, then the Adjoe sections, then an optional reminder. Example: 3
     * server rows, 2 installed apps, 0 recommended and a threshold of 1 give 3 + (header + 2) +
     * (header + empty entry) + reminder = 9 rows.
     */
    private static ArrayList<HomeData> mergeHomeData(ArrayList<HomeData> serverList,
                                                    CategoryData categoryDataPlaytimeRecommended,
                                                    ArrayList<AdjoePartnerApp> adjoeListInstalled,
                                                    ArrayList<AdjoePartnerApp> adjoeListRecommended,
                                                    ReminderData reminderDataMorePlaytimeOffers,
                                                    Context context)
    {
        ArrayList<HomeData> resultList = new ArrayList<HomeData>();

        // always merge server first
        ArrayList<HomeData> adjoeList = HomeFetchRequest.buildAdjoeHomeData(adjoeListInstalled, adjoeListRecommended, categoryDataPlaytimeRecommended, context);

        // first store server list
        for (int i = 0; i < serverList.size(); ++i)
        {
            resultList.add(serverList.get(i));
        }

        for (int i = 0; i < adjoeList.size(); ++i)
        {
            resultList.add(adjoeList.get(i));
        }

        // the reminder is only shown while few recommended offers are available
        if (adjoeListRecommended.size() <= reminderDataMorePlaytimeOffers.offerCountThresholdForDisplay)
        {
            // The comparison is inclusive: with a threshold of 2, exactly 2 recommended offers
            // still add the reminder, and 3 do not.
            resultList.add(new HomeData(reminderDataMorePlaytimeOffers));
        }

        return resultList;
    };

    /**
     * Runs inside the task's try block in fetchPrimary, so a parse exception becomes a primary
     * error there. Missing boolean keys default to false, and homeDataList stays null until
     * notifyResult merges it.
     */
    private static ResponseInfo parseResponseInfo(JSONObject responseJson, Context context) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", responseJson);
        responseInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", responseJson);
        responseInfo.rateUsInfo = RateUsInfo.extractRateUsInfo("rate_us_info", responseJson);

        responseInfo.homeDataList = null;
        responseInfo.serverHomeDataList = HomeData.parseHomeDataList("home_data_list", responseJson, context);
        responseInfo.categoryDataPlaytimeRecommended = CategoryData.parsePlaytimeCategoryData("category_data_playtime_recommended", responseJson, context);
        responseInfo.reminderDataMorePlaytimeOffers = ReminderData.parseSingleData2("reminder_data_more_playtime_offers", responseJson);

        responseInfo.hasAvailableBonusesServer = ParseJsonUtil.extractBoolean("has_available_bonuses", false, responseJson);
        responseInfo.bHasZeroPlaytimePoints = ParseJsonUtil.extractBoolean("has_zero_playtime_points", false, responseJson);

        responseInfo.mbDeleteBranchRawData = ParseJsonUtil.extractBoolean("bDoDeleteBranchData", false, responseJson);

        return responseInfo;
    }

    /**
     * The installed section, a header plus one row per app, appears only when there are installed
     * apps. The recommended header always appears: it is followed by one row per recommended app,
     * or by a single "no_offers" empty entry when the list is empty.
     */
    private static ArrayList<HomeData> buildAdjoeHomeData(ArrayList<AdjoePartnerApp> adjoeListInstalled,
                                                                ArrayList<AdjoePartnerApp> adjoeListRecommend,
                                                                CategoryData categoryDataPlaytimeRecommended,
                                                                Context context)
    {
        ArrayList<HomeData> resultList = new ArrayList<HomeData>();

        // The installed header is built even when the installed list is empty; it is only added
        // inside the branch below.
        CategoryData categoryInstalled = new CategoryData(CategoryData.CategoryType.ADJOE_INSTALLED, LocStringUtil.getLocString0(R.string.offer_category_installed_apps, context), null, null);

        if (adjoeListInstalled.size() > 0)
        {
            HomeData homeDataInstalled = new HomeData(categoryInstalled);
            resultList.add(homeDataInstalled);

            for (int i = 0; i < adjoeListInstalled.size(); ++i)
            {
                AdjoePartnerApp partnerApp = adjoeListInstalled.get(i);

                // The index counts positions inside its own section, starting at 0, and the
                // boolean marks installed apps (true here, false in the recommended section).
                HomeData newHomeData = new HomeData(new AdjoeData(partnerApp, i, true));
                resultList.add(newHomeData);
            }
        }

        if (adjoeListRecommend.size() > 0)
        {
            HomeData homeDataRecommended = new HomeData(categoryDataPlaytimeRecommended);
            resultList.add(homeDataRecommended);

            for (int i = 0; i < adjoeListRecommend.size(); ++i)
            {
                AdjoePartnerApp partnerApp = adjoeListRecommend.get(i);

                HomeData newHomeData = new HomeData(new AdjoeData(partnerApp, i, false));
                resultList.add(newHomeData);
            }
        }
        else
        {
            HomeData homeDataRecommended = new HomeData(categoryDataPlaytimeRecommended);
            resultList.add(homeDataRecommended);

            HomeData emptyHomeData = new HomeData(new EmptyEntryData("no_offers"));
            resultList.add(emptyHomeData);
        }

        return resultList;
    }

    /**
     * Keeps the first error of the fetch. When fetchPrimary has already stored a server error,
     * onSuccess(false) calls this with null and gets that same object back.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception exception)
    {
        if (errorObject == null)
        {
            errorObject = ErrorParseUtil.initErrorObject(respCode, "Home fetch failed.", exception);
        }

        return errorObject;
    }

    /**
     * Acts only when a callback is still set and all three statuses are known. Buzz status never
     * decides the outcome; only the primary and Adjoe statuses do.
     */
    private void notifyResult(Context context)
    {
        if (callback != null && primaryStatus != null && adjoeStatus != null && buzzStatus != null)
        {
            if (primaryStatus.equals("success") && adjoeStatus.equals("success"))
            {
                // The Adjoe lists are read from AdjoeUtil at merge time, not taken from the
                // arguments of the Adjoe handler.
                responseInfo.homeDataList = mergeHomeData(responseInfo.serverHomeDataList,
                                                        responseInfo.categoryDataPlaytimeRecommended,
                                                        AdjoeUtil.getAppsInstalled(),
                                                        AdjoeUtil.getAppsRecommended(),
                                                        responseInfo.reminderDataMorePlaytimeOffers,
                                                        context);

                responseInfo.buzzAdListClient = buzzAdList;

                long endTimeMs = TimeUtil.getCurrentTimeMs();
                // Elapsed time between the start of the fetch and now, in seconds.
                double serviceTimeSec = TimeUtil.findTimeElapsed(startTimeMs, endTimeMs);

                callback.onSuccess(responseInfo, serviceTimeSec);
            }
            else if (primaryStatus.equals("success"))
            {
                // The primary data is still passed back, with no server error, so the caller can
                // use it while Adjoe has failed.
                callback.onError(null, adjoeErrorInfo, responseInfo);
            }
            else
            {
                callback.onError(errorObject, adjoeErrorInfo, null);
            }
        }
    }

    private AdjoeUtil.IResponseAdjoeFetch createAdjoeCallback(final Context context)
    {
        // Captured here, so this must be called after fetcHomePrimary increments fetchId.
        final int adjoeFetchId = fetchId;
        return new AdjoeUtil.IResponseAdjoeFetch() {
            @Override
            public void onResonseAll(AdjoeUtil.AdjoeResponseInfo errorInfo,
                                     ArrayList<AdjoePartnerApp> appsAll,
                                     ArrayList<AdjoePartnerApp> appsInstalled,
                                     ArrayList<AdjoePartnerApp> appsRecommended) {

                if (adjoeFetchId != fetchId)
                {
                    return;
                }

                // A null errorInfo means Adjoe succeeded; otherwise the info is kept for onError.
                if (errorInfo == null)
                {
                    adjoeStatus = "success";
                    adjoeErrorInfo = null;

                    notifyResult(context);
                }
                else
                {
                    adjoeStatus = "error";
                    adjoeErrorInfo = errorInfo;

                    notifyResult(context);
                }
            }
        };
    }

    /**
     * call() performs the blocking request through fetchPrimary. The result handlers set
     * primaryStatus and release fetchTask, but only when taskFetchId still matches the current
     * fetch.
     */
    private SafeAsyncTask<Boolean> createFetchTask(final String branchRawData, final AdjoeReqInfo adjoeReqInfo, final boolean appUsageEnabled, final Context context)
    {
        final int taskFetchId = fetchId;
        return new SafeAsyncTask<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return fetchPrimary(branchRawData, adjoeReqInfo, appUsageEnabled, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (taskFetchId != fetchId)
                {
                    return;
                }
                if (success)
                {
                    primaryStatus = "success";
                    errorObject = null;

                    notifyResult(context);
                }
                else
                {
                    primaryStatus = "error";
                    // fetchPrimary usually stores a specific error already; buildError(null) keeps
                    // it and only falls back to a generic error when none exists.
                    errorObject = buildError(null);

                    notifyResult(context);
                }

                // Clearing the task after notifying allows the next fetcHomePrimary call to start.
                fetchTask = null;
            }

            @Override
            protected void onException(Exception ee) throws RuntimeException
            {
                if (taskFetchId != fetchId)
                {
                    return;
                }
                primaryStatus = "error";
                errorObject = buildError(ee);

                notifyResult(context);
                fetchTask = null;
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                // Only the current fetch may disable the timer, so a stale task finishing late
                // cannot cancel the timeout of a newer fetch.
                if (taskFetchId == fetchId)
                {
                    timer.disableTimer();
                }
            }
        };
    }

    private TimerDelay.IResponseTimer createTimerCallback()
    {
        // On timeout the timer reports the elapsed seconds and clears fetchTask so a new fetch may
        // start. It clears callback so that late answers of this fetch reach notifyResult and do
        // nothing. fetchId is not changed here.
        return new TimerDelay.IResponseTimer() {
            @Override
            public void onTimerResponse(int ms)
            {
                try
                {
                    timer.disableTimer();
                    long endTimeMs = TimeUtil.getCurrentTimeMs();
                    double serviceTimeSec = TimeUtil.findTimeElapsed(startTimeMs, endTimeMs);

                    callback.onExpire(serviceTimeSec);
                    fetchTask = null;
                    callback = null;
                }
                catch (Exception ee)
                {
                }
            }
        };
    }

    // ================================================================================================
    // first request GET to server for primary offers
    private boolean fetchPrimary(String rawBranchData, AdjoeReqInfo adjoeReqInfo, boolean appUsageEnabled, Context context)
    {
        // Returns true only when the server reports success and the body parses; every other path
        // leaves an error in errorObject and returns false.
        boolean resultBool = false;
        // Reset so that an error raised before any request is tagged with the default code rather
        // than an old one.
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;

        RequestUtil.PopulateInfo populateInfo = RequestAppUtil.initDefaultParams(context);

        // branch and adjoe params
        if (rawBranchData != null)
        {
            // Raw branch data is sent only in encoded form and is left out when encoding returns
            // null.
            String encodedStr = StringUtil.encodeString(rawBranchData);
            if (encodedStr != null)
            {
                populateInfo.dataInput.put("branch_raw_data", encodedStr);
            }
        }

        if (adjoeReqInfo.adjoeInitErrorMsg != null)
        {
            String encodedStr = StringUtil.encodeString(adjoeReqInfo.adjoeInitErrorMsg);
            if (encodedStr != null)
            {
                populateInfo.dataInput.put("adjoe_init_error_msg", encodedStr);
            }
        }

        // "adjoe_can_show_offerwall" is sent only when Adjoe is initialised; otherwise only the
        // init flag (false) is sent.
        if (adjoeReqInfo.bAdjoeIsInited)
        {
            populateInfo.dataInput.put("adjoe_is_inited", Boolean.toString(adjoeReqInfo.bAdjoeIsInited));
            populateInfo.dataInput.put("adjoe_can_show_offerwall", Boolean.toString(adjoeReqInfo.bAdjoeCanShow));
        }
        else
        {
            populateInfo.dataInput.put("adjoe_is_inited", Boolean.toString(adjoeReqInfo.bAdjoeIsInited));
        }

        // The offer counts reflect the AdjoeUtil lists at request time and are omitted while those
        // lists are null.
        ArrayList<AdjoePartnerApp> appPromotedList = AdjoeUtil.getAppsRecommended();
        if (appPromotedList != null)
        {
            populateInfo.dataInput.put("adjoe_offer_count_recommended", Integer.toString(appPromotedList.size()));
        }

        ArrayList<AdjoePartnerApp> appInstalledList = AdjoeUtil.getAppsInstalled();
        if (appInstalledList != null)
        {
            populateInfo.dataInput.put("adjoe_offer_count_installed", Integer.toString(appInstalledList.size()));
        }

        if (adjoeReqInfo.adjoeId != null)
        {
            populateInfo.dataInput.put("adjoe_id", adjoeReqInfo.adjoeId);
        }

        // others
        populateInfo.dataInput.put("app_usage_enabled", Boolean.toString(appUsageEnabled));

        // Each flag reports whether the named package is installed on the device.
        boolean appkarmaInstalled = DeviceUtil.foundPackageExistsOnDevice("com.appkarma.app", context);
        populateInfo.dataInput.put("appkarma_installed", Boolean.toString(appkarmaInstalled));
        boolean cashkarmaInstalled = DeviceUtil.foundPackageExistsOnDevice("com.cashkarma.app", context);
        populateInfo.dataInput.put("cashkarma_installed", Boolean.toString(cashkarmaInstalled));
        boolean screenkarmaInstalled = DeviceUtil.foundPackageExistsOnDevice("com.screenkarma.app", context);
        populateInfo.dataInput.put("screenkarma_installed", Boolean.toString(screenkarmaInstalled));

        // All collected parameters are encrypted into one encoded string; a null result carries
        // the reason in errorMsg.
        CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);

        if (encryptInfo.dataEncodedStr == null)
        {
            errorObject = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null);

        }
        else
        {
            // The encoded parameters go to the fetch_home_primary path under the base URL; the
            // real response code replaces the default one.
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(RequestAppUtil.getBaseURL()+"/playkarma/fetch_home_primary", encryptInfo.dataEncodedStr, context);
            respCode = reqObject.respCode;

            JSONObject respJson = RequestUtil.extractJsonObject(reqObject.bufferStr);

            // Success depends on both the response code and the parsed JSON.
            if (RequestUtil.isSuccess(respCode, respJson))
            {
                try
                {
                    responseInfo = parseResponseInfo(respJson, context);
                    resultBool = true;
                }
                catch (Exception ee)
                {
                    // A parse failure is turned into an error here, so the task reports it through
                    // onSuccess(false) rather than onException.
                    errorObject = ErrorParseUtil.initErrorObject(respCode, "Home fetch failed.", ee);
                }
            }
            else
            {
                // The server's error payload is parsed into the error object, with a generic
                // message as fallback.
                errorObject = ErrorParseUtil.parseErrorData(respCode, respJson, "Home fetch failed.");
            }
        }

        return resultBool;
    }
    // ================================================================================================
}
