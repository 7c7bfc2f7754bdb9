/*
 * Fetches the secondary home list by running a background GET to the secondary home endpoint
 * alongside a buzz ad fetch. Each completion handler sets its status and calls notifyResult, which
 * reports only once both are known. On success it turns the buzz ads into HomeData rows and
 * inserts them after the leading scratcher rows of the server list. Each call resets the shared
 * status fields and starts both requests; the 25 second timer reports onExpire and nulls the
 * callback so later results are not reported.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.VideoPriority;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.TimeUtil;
import com.belrolio.widget.TimerDelay;
import com.bradaria.app.model.BuzzAdData;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class HomeSecondaryFetchRequest
{
    /**
     * 25000 ms, that is 25 seconds, before the timer reports onExpire.
     */
    public static final int LOADER_TIMEOUT_DURATION = 25000;

    private IRequestResponse callback;
    private long startTimeMs;

    private TimerDelay timer;
    private SafeAsyncTask<Boolean> fetchTask;

    private ErrorParseUtil.ErrorObject errorObject;

    private ResponseInfo responseInfo;
    private int respCode;

    /**
     * null until the server request answers, then "success" or "error"; buzzStatus follows the
     * same rule for the ad request.
     */
    private String status;
    private String buzzStatus;
    private ArrayList<BuzzAdData> buzzAdList;

    public interface IRequestResponse
    {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo, double totalTimeElapsed);
        void onExpire(double totalTimeElapsed);
        /**
         * Only the server request can lead here; a buzz failure still ends in onSuccess with no
         * ads inserted.
         */
        void onError(ErrorParseUtil.ErrorObject errorObject);
    }

    public static class ResponseInfo
    {
        public UserInfo userInfo;
        public ArrayList<NewRewardNotice> newRewardList;
        public ArrayList<HomeData> serverHomeDataList;

        public ArrayList<HomeData> homeDataList;

        /**
         * Parsed from the "videoPriorities" array of the response.
         */
        public ArrayList<VideoPriority> mVideoPriorities;
    }

    public HomeSecondaryFetchRequest()
    {
        fetchTask = null;

        timer = new TimerDelay();
    }

    // starts the secondary and buzz ad requests; the result is reported once both have answered
    public void fetchSeondary(final IRequestResponse callback, final Context context)
    {
        // Clearing the statuses makes notifyResult wait for both answers of this call.
        status = null;
        buzzStatus = null;
        errorObject = null;

        this.callback = callback;
        startTimeMs = TimeUtil.getCurrentTimeMs();

        timer.tryPostDelay(LOADER_TIMEOUT_DURATION, createTimerCallback());

        this.callback.onStartService();

        fetchTask = createFetchTask(context);
        fetchTask.execute();

        // buzz ad request
        BuzzAdNativeRequest buzzAdRequest = new BuzzAdNativeRequest();
        BuzzAdNativeRequest.IRequestResponse buzzAdCallback = new BuzzAdNativeRequest.IRequestResponse() {
            @Override
            public void onStartService() {
            }

            @Override
            public void onFail(String errCode) {
                buzzStatus = "error";
                // An empty list means the merge inserts no ad rows, rather than failing on null.
                buzzAdList = new ArrayList<BuzzAdData>();
                notifyResult(context);
            }

            @Override
            public void onSuccess(BuzzAdNativeRequest.ResponseInfo responseInfo) {
                buzzStatus = "success";
                buzzAdList = responseInfo.buzzAdList;
                notifyResult(context);
            }
        };

        buzzAdRequest.fetchBuzzAds(buzzAdCallback, context);
    }

    /**
     * Copies the server list and inserts the ads before the first row that has no scratcher data.
     * Example: rows [S, S, A, B] with ads [X, Y] give [S, S, X, Y, A, B].
     */
    private static ArrayList<HomeData> mergeHomeData(ArrayList<HomeData> serverList,
                                                    ArrayList<HomeData> buzzAdsData)
    {
        // first add server data to the final list
        ArrayList<HomeData> finalList = new ArrayList<HomeData>(serverList);
        int firstNonScratcherIndex = -1;

        // find the first item that is not a scratcher
        for (int i = 0; i < finalList.size(); ++i)
        {
            HomeData item = finalList.get(i);
            if (item.mScratcherData == null)
            {
                firstNonScratcherIndex = i;
                break;
            }
        }

        // put buzz ads after the leading scratchers
        if (firstNonScratcherIndex >= 0)
        {
            finalList.addAll(firstNonScratcherIndex, buzzAdsData);
        }
        else
        {
            // When every row is a scratcher, or the list is empty, the index stays -1 and the ads
            // go first: [S, S] becomes [X, Y, S, S].
            finalList.addAll(0, buzzAdsData);
        }

        return finalList;
    };

    // convert buzz ad list to home data
    private ArrayList<HomeData> toHomeDataList(ArrayList<BuzzAdData> buzzAdList)
    {
        // Wraps each ad in its own HomeData row, keeping the ads in their original order.
        ArrayList<HomeData> homeDataList = new ArrayList<HomeData>();

        for (int i = 0; i < buzzAdList.size(); ++i)
        {
            HomeData homeData = new HomeData(buzzAdList.get(i));
            homeDataList.add(homeData);
        }

        return homeDataList;
    }

    private static ResponseInfo parseResponseInfo(JSONObject responseJson, Context context) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", responseJson);
        responseInfo.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", responseJson);

        responseInfo.homeDataList = null;
        responseInfo.serverHomeDataList = HomeData.parseHomeDataList("home_data_list", responseJson, context);
        // The value is cast to JSONArray, so a different type throws; fetchFromServer catches that
        // and reports a primary error.
        responseInfo.mVideoPriorities=VideoPriority.parseVideoPriorities((JSONArray) responseJson.get("videoPriorities"));

        return responseInfo;
    }

    private ErrorParseUtil.ErrorObject buildError(Exception exception)
    {
        if (errorObject == null)
        {
            errorObject = ErrorParseUtil.initErrorObject(respCode, "Home fetch failed.", exception);
        }

        return errorObject;
    }

    private void notifyResult(Context context)
    {
        // Waits for both statuses. The outcome depends only on the server status, and buzzAdList
        // may be an empty list.
        if (callback != null && status != null && buzzStatus != null)
        {
            if (status.equals("success"))
            {
                long endTimeMs = TimeUtil.getCurrentTimeMs();
                double serviceTimeSec = TimeUtil.findTimeElapsed(startTimeMs, endTimeMs);

                // need to convert buzz ads into home data
                ArrayList<HomeData> buzzAdHomeDataList = toHomeDataList(buzzAdList);

                responseInfo.homeDataList = mergeHomeData(responseInfo.serverHomeDataList, buzzAdHomeDataList);

                callback.onSuccess(responseInfo, serviceTimeSec);
            }
            else
            {
                // Returns the error stored by fetchFromServer or onException, or a generic one
                // when none was stored.
                callback.onError(buildError(null));
            }
        }
    }

    private SafeAsyncTask<Boolean> createFetchTask(final Context context)
    {
        // call() runs fetchFromServer; every handler releases fetchTask after setting the status
        // and notifying.
        return new SafeAsyncTask<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return fetchFromServer(context);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success)
                {
                    status = "success";
                    notifyResult(context);

                    fetchTask = null;
                }
                else
                {
                    status = "error";
                    notifyResult(context);

                    fetchTask = null;
                }
            }

            @Override
            protected void onException(Exception ee) throws RuntimeException
            {
                status = "error";
                errorObject = buildError(ee);

                notifyResult(context);
                fetchTask = null;
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                // Disables the timer unconditionally once the server task ends, whatever the
                // outcome.
                timer.disableTimer();
            }
        };
    }

    private TimerDelay.IResponseTimer createTimerCallback()
    {
        // Reports the elapsed seconds, then clears fetchTask and callback so that later answers
        // reach notifyResult and stop at its null check.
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
    // request GET to server for secondary home data
    private boolean fetchFromServer(Context context)
    {
        // Returns true only when the server reports success and the body parses; otherwise the
        // error is left in errorObject.
        boolean resultBool = false;
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;

        RequestUtil.PopulateInfo populateInfo = RequestAppUtil.initDefaultParams(context);

        // Only the default parameters are sent, encrypted into one encoded string; a null result
        // carries the reason in errorMsg.
        CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);

        if (encryptInfo.dataEncodedStr == null)
        {
            errorObject = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null);

        }
        else
        {
            // Sends the encoded parameters to the fetch_home_secondary path under the base URL and
            // keeps the real response code for error reporting.
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(RequestAppUtil.getBaseURL()+"/playkarma/fetch_home_secondary", encryptInfo.dataEncodedStr, context);
            respCode = reqObject.respCode;

            JSONObject respJson = RequestUtil.extractJsonObject(reqObject.bufferStr);

            if (RequestUtil.isSuccess(respCode, respJson))
            {
                try
                {
                    responseInfo = parseResponseInfo(respJson, context);
                    resultBool = true;
                }
                catch (Exception ee)
                {
                    // A parse failure, including a bad videoPriorities value, becomes an error
                    // here, so the task ends through onSuccess(false).
                    errorObject = ErrorParseUtil.initErrorObject(respCode, "Home fetch failed.", ee);
                }
            }
            else
            {
                errorObject = ErrorParseUtil.parseErrorData(respCode, respJson, "Home fetch failed.");
            }
        }

        return resultBool;
    }
    // ================================================================================================
}
