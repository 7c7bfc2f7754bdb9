/*
 * Runs a daily check-in against the server on a background SafeAsyncTask and reports back through
 * IRequestResponse. initStartCheckin ignores calls while a task is in flight, calls
 * onStartService, then executes the task, whose call() runs performCheckin. That step encrypts the
 * default parameters, sends a GET to the daily_bonus_checkin path, and parses user info, dialog
 * text and an animal-and-quantity list. The respCode, lastError and responseInfo fields carry the
 * outcome from the background step to onSuccess or onError, and onFinally clears the task so a new
 * check-in can start.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class DailyCheckinRequest {
    /**
     * Filled from the keys user_info, dialog_title, dialog_msg and animal_and_qty_list of a
     * successful response.
     */
    public static class ResponseInfo {
        public UserInfo userInfo;
        public String dialogTitle;
        public String dialogMsg;
        public ArrayList<ScratcherAnimalAndQty> animalAndQtyList;
    }
    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errObj);
        void onFinally();
    }

    /**
     * Starts each run at RequestUtil.CUSTOM_DEFAULT_RESPONSE and keeps that value when encryption
     * fails before any request is sent.
     */
    private int respCode;
    private ErrorParseUtil.ErrorObject lastError;
    private IRequestResponse callback;
    private ResponseInfo responseInfo;


    public void initStartCheckin(IRequestResponse callbackSet, Context context) {
        // A second call while a check-in runs is dropped silently: its callback is not stored and
        // receives no events at all.
        if (checkinTask != null) { return; }

        callback = callbackSet;
        // Called on the caller's thread before execute, so progress can be shown before the
        // background work begins.
        callback.onStartService();

        checkinTask = createCheckinTask(context);
        checkinTask.execute();
    }

    // REQUEST METHODS BELOW

    private SafeAsyncTask<Boolean> checkinTask = null;

    /**
     * Resets respCode and lastError at the start of every run so an error from an earlier check-in
     * cannot leak into this one.
     */
    private boolean performCheckin(Context context) {
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        lastError = null;

        RequestUtil.PopulateInfo initParams = RequestAppUtil.initDefaultParams(context);
        CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(initParams, context);
        // A null encoded string means encryption failed, so no request is sent and the error
        // carries encryptInfo.errorMsg with the default respCode.
        if (encryptInfo.dataEncodedStr != null) {
            String baseUrl = RequestAppUtil.getBaseURL();
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(
                    baseUrl + "/playkarma/daily_bonus_checkin", encryptInfo.dataEncodedStr, context);
            respCode = reqObject.respCode;

            JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Success needs both the response code and the parsed body to pass
            // RequestUtil.isSuccess; otherwise the server's error data is parsed instead.
            if (RequestUtil.isSuccess(respCode, jsonObject)) {
                try {
                    responseInfo = parseResponse(jsonObject);
                    return true;
                }
                catch (Exception ex) {
                    // A parse failure after a successful response still counts as an error, and
                    // the exception is kept in lastError.
                    lastError = ErrorParseUtil.initErrorObject(respCode, "Daily Checkin failed.", ex);
                }
            }
            else {
                lastError = ErrorParseUtil.parseErrorData(respCode, jsonObject, "Daily Checkin failed.");
            }
        }
        else {
            lastError = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null);
        }

        return false; // Error
    }

    private SafeAsyncTask<Boolean> createCheckinTask(final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return performCheckin(context);
            }
            @Override
            public void onSuccess(Boolean success) {
                // On false, performCheckin has already stored lastError, so buildError(null)
                // returns that specific error rather than the generic one.
                if (success) {
                    callback.onSuccess(responseInfo);
                }
                else {
                    callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Reached when call() throws; the exception is wrapped only if no error was stored
                // earlier in the run.
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before callback.onFinally, so a callback that starts a new check-in from
                // onFinally is not blocked by the in-flight guard.
                checkinTask = null;
                callback.onFinally();
            }
        };
    }

    /**
     * Builds a generic "Daily Checkin failed." error with respCode and ex only when no more
     * specific error was stored. Once stored, that error is returned until the next check-in starts.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (lastError == null) {
            lastError = ErrorParseUtil.initErrorObject(
                    respCode, "Daily Checkin failed.", ex);
        }
        return lastError;
    }

    // PARSE RESPONSE

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        // Any exception from these extractors reaches the catch in performCheckin and becomes
        // lastError.
        ResponseInfo ret;
        ret = new ResponseInfo();

        ret.userInfo = UserInfo.extractUserInfo("user_info", jsonObject);
        ret.dialogTitle = ParseJsonUtil.extractString("dialog_title", jsonObject);
        ret.dialogMsg = ParseJsonUtil.extractString("dialog_msg", jsonObject);
        ret.animalAndQtyList = ScratcherAnimalAndQty.parseList("animal_and_qty_list", jsonObject);

        return ret;
    }
}
