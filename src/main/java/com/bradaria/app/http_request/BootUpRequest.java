/*
 * Runs the start-up call that loads the user, badges, strings, home fraud data and feature flags,
 * reporting through IRequestResponse. beginBootUp stores the callback, calls onStartService and
 * executes a SafeAsyncTask whose call runs performBootUp. That method first checks Google ID
 * access and only then encrypts the default parameters, sends a GET to /playkarma/bootup and
 * parses the reply. The task's handlers pass responseInfo or an error to the callback, and
 * onFinally clears requestTask so a later boot-up can run. The flow and shared fields match
 * AnonCreateRequest apart from the precheck and the larger ResponseInfo.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.bradaria.app.R;
import com.bradaria.app.model.BadgeGeneralInfo;
import com.bradaria.app.model.BadgeRowDisplayInfo;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.model.StringsInfoData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BootUpRequest {
    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject error);
        void onFinally();
    }

    /**
     * Guards against overlapping boot-ups; set in beginBootUp and cleared in the task's onFinally.
     */
    private SafeAsyncTask<Boolean> requestTask;
    private IRequestResponse callback;
    private int responseCode;
    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo responseInfo;

    //------------------------------------------------
    public static class ResponseInfo {
        public boolean mbIsNewUser;
        public UserInfo userInfo;
        public ArrayList<BadgeGeneralInfo> mGeneralBadgeInfos;
        public ArrayList<BadgeRowDisplayInfo> mBadgeRowDisplayInfos;
        public long homeFetchWaitMs;
        public StringsInfoData stringsInfoData;
        public boolean enableNativeBuzzAd;
        public ArrayList<HomeData> mFraudHomeDataList;
        public boolean bShowFirstClickMsg;
    }

    //------------------------------------------------
    public BootUpRequest() {
        requestTask = null;
    }

    //------------------------------------------------
    private ErrorParseUtil.ErrorObject buildError(final Exception caughtException) {
        if (error == null)
            error = ErrorParseUtil.initErrorObject(responseCode, "Bootup failed.", caughtException);
        return error;
    }

    //------------------------------------------------
    private boolean performBootUp(final Context context) {
        boolean bResult = false;
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        // Reset here rather than in beginBootUp, so an error left from an earlier run is cleared
        // before any new failure is recorded.
        error = null;

        // When the precheck fails no request is sent; the code becomes CUSTOM_GOOGLESERVICE_ACCESS
        // and the message embeds the version string from MyUtil via the string resource.
        if (!MyUtil.precheckGoogleIdAccess(context)) {
            //Must have google play services installed
            String googlePlayServicesVersion = MyUtil.getGooglePlayServicesVersion(context);
            responseCode = RequestUtil.CUSTOM_GOOGLESERVICE_ACCESS;
            error = ErrorParseUtil.initErrorObject(responseCode, context.getResources().getString(R.string.ERROR_google_play_services, googlePlayServicesVersion), null);
        }
        else {
            //Populate the default parameters
            final RequestUtil.PopulateInfo populateInfo = RequestAppUtil.initDefaultParams(context);
            final CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);
            // A null encoded string means encryption failed; the error uses encryptInfo.errorMsg
            // with the placeholder code, and no request is made.
            if (encryptInfo.dataEncodedStr != null) {
                //Use web api to load the data
                final RequestUtil.ReqObject req_object = RequestAppUtil.requestGET(
                        RequestAppUtil.getBaseURL() + "/playkarma/bootup",
                        encryptInfo.dataEncodedStr,
                        context);
                responseCode = req_object.respCode;

                final JSONObject responseJson = RequestUtil.extractJsonObject(req_object.bufferStr);
                // Both the status code and the JSON must pass isSuccess; any exception while
                // parsing, such as a failed cast, is recorded as a boot-up failure carrying that
                // exception.
                if (RequestUtil.isSuccess(responseCode, responseJson)) {
                    try {
                        responseInfo = parseResponse(responseJson, context);
                        bResult = true;
                    } catch (Exception e) {
                        error = ErrorParseUtil.initErrorObject(responseCode, "Bootup failed.", e);
                    }
                } else {
                    error = ErrorParseUtil.parseErrorData(responseCode, responseJson, "Bootup failed.");
                }
            } else {
                //Create error
                error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
            }
        }
        return bResult;
    }

    //------------------------------------------------
    private SafeAsyncTask<Boolean> createTask(final Context context)
    {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception
            {
                return performBootUp(context);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    // Passing null lets buildError keep the error performBootUp already recorded.
                    callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(final Exception caughtException) throws RuntimeException
            {
                // An exception escaping performBootUp arrives here; buildError still prefers an
                // error already stored.
                callback.onError(buildError(caughtException));
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                requestTask = null;
                callback.onFinally();
            }
        };
    }

    //------------------------------------------------
    //Parse the JSON data into a result object
    private static ResponseInfo parseResponse(final JSONObject data, final Context context) {
        ResponseInfo responseInfo = new ResponseInfo();

        responseInfo.mbIsNewUser = ParseJsonUtil.extractBoolean("is_new_user", false, data);
        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", data);
        // The cast throws if the value is not a JSON array, and performBootUp catches that; a
        // missing key passes null on to the extract helper.
        final JSONArray jsGeneralBadgeArray = (JSONArray)data.get("general_badge_list");
        responseInfo.mGeneralBadgeInfos = BadgeGeneralInfo.extractGeneralBadgeInfos(jsGeneralBadgeArray);

        final JSONArray jsDisplayBadgeRowArray = (JSONArray)data.get("display_badge_row_list");
        responseInfo.mBadgeRowDisplayInfos = BadgeRowDisplayInfo.extractDisplayBadgeInfos(jsDisplayBadgeRowArray);

        // Defaults to 0 ms when the server omits home_fetch_wait_ms.
        responseInfo.homeFetchWaitMs = ParseJsonUtil.extractLong("home_fetch_wait_ms", 0L, data);

        responseInfo.stringsInfoData = StringsInfoData.extractStringsData("strings_info", data);

        responseInfo.enableNativeBuzzAd = ParseJsonUtil.extractBoolean("enable_native_buzzad", false, data);

        responseInfo.mFraudHomeDataList = HomeData.parseHomeDataList("home_fraud_data_list", data, context);
        responseInfo.bShowFirstClickMsg = ParseJsonUtil.extractBoolean("show_first_click_msg", false, data);

        return responseInfo;
    }


    //------------------------------------------------
    //Main entry for allowing a caller to initiate the boot-up request
    public void beginBootUp(final IRequestResponse callbackIn, final Context context) {
        // Repeated calls while a boot-up runs are ignored, and their callback is never invoked.
        if (requestTask != null) {
            return;
        }
        callback = callbackIn;
        callback.onStartService();
        requestTask = createTask(context);
        requestTask.execute();
    }
}
