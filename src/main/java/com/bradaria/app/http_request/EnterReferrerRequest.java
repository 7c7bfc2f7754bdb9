/*
 * Submits a referral code to the server on a background SafeAsyncTask and reports the updated user
 * info through IRequestResponse. setReferrer ignores calls while a submission is running, clears
 * the previous error, calls onStartService and executes the task; its call() runs submitReferrer,
 * which adds ref_code to the default parameters, encrypts them and sends a GET to the set_referral
 * path. The respCode, lastError and responseInfo fields carry the outcome to notifyResult or
 * onException, and onFinally clears the task. getIsInProgress lets callers check for a running
 * submission before starting another one.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.RequestAppUtil;

import org.json.simple.JSONObject;

public class EnterReferrerRequest {
    public static class ResponseInfo {
        public UserInfo userInfo;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errObj);
        void onFinally();
    }

    private int respCode;
    private ErrorParseUtil.ErrorObject lastError;
    private IRequestResponse callback;
    private ResponseInfo responseInfo;

    /**
     * True from the moment setReferrer starts the task until onFinally clears it.
     */
    public boolean getIsInProgress() {
        return this.referrerTask != null;
    }

    public void setReferrer(final String enterRefferCode, IRequestResponse callbackSet, Context context) {
        // A call made during a running submission is dropped: its code is not sent and its
        // callback gets no events.
        if (referrerTask != null) { return; }
        callback = callbackSet;
        // Reset here, before the task starts, so buildError cannot return the previous
        // submission's error; submitReferrer itself resets only respCode.
        lastError = null;
        callback.onStartService();

        referrerTask = createReferrerTask(enterRefferCode, context);
        referrerTask.execute();
    }

    // REQUEST METHODS BELOW

    private SafeAsyncTask<Boolean> referrerTask = null;

    private boolean submitReferrer(final String enterRefferCode, Context context) {
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;

        RequestUtil.PopulateInfo initParams = RequestAppUtil.initDefaultParams(context);
        // Added before encryption so the code travels inside the encrypted payload along with the
        // default parameters.
        initParams.dataInput.put("ref_code", enterRefferCode);

        CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(initParams, context);
        // A null encoded string means encryption failed; no request is sent, and the error keeps
        // the default respCode.
        if (encryptInfo.dataEncodedStr != null) {
            String baseUrl = RequestAppUtil.getBaseURL();
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(
                    baseUrl + "/playkarma/set_referral", encryptInfo.dataEncodedStr, context);
            respCode = reqObject.respCode;

            JSONObject jsonObject = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Both the response code and the parsed body must pass RequestUtil.isSuccess;
            // otherwise the server's error data fills lastError.
            if (RequestUtil.isSuccess(respCode, jsonObject)) {
                try {
                    responseInfo = parseResponse(jsonObject);
                    return true;
                }
                catch (Exception ex) {
                    lastError = ErrorParseUtil.initErrorObject(respCode, "Enter Referral failed.", ex);
                }
            }
            else {
                lastError = ErrorParseUtil.parseErrorData(respCode, jsonObject, "Enter Referral failed.");
            }
        }
        else {
            lastError = ErrorParseUtil.initErrorObject(respCode, encryptInfo.errorMsg, null);
        }

        return false; // Error
    }

    private SafeAsyncTask<Boolean> createReferrerTask(final String enterRefferCode, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return submitReferrer(enterRefferCode, context);
            }
            @Override
            public void onSuccess(Boolean success) {
                // A false result falls to buildError(null), which returns the error already stored
                // by submitReferrer.
                notifyResult(success);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Reached when call() throws; the exception is used only if submitReferrer had not
                // stored an error first.
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before callback.onFinally so getIsInProgress reads false, and a new
                // setReferrer is accepted, inside that callback.
                referrerTask = null;
                callback.onFinally();
            }
        };
    }

    private void notifyResult(boolean success) {
        if (success) {
            callback.onSuccess(responseInfo);
        }
        else {
            callback.onError(buildError(null));
        }
    }

    /**
     * Builds the generic "Enter Referral failed." error only when none was stored. A stored error
     * is returned again on later calls for the same submission.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (lastError == null) {
            lastError = ErrorParseUtil.initErrorObject(
                    respCode, "Enter Referral failed.", ex);
        }
        return lastError;
    }

    // PARSE RESPONSE

    private static ResponseInfo parseResponse(JSONObject jsonObject) {
        ResponseInfo ret;
        ret = new ResponseInfo();

        // Any exception from extracting user_info is caught in submitReferrer and reported as an
        // "Enter Referral failed." error.
        ret.userInfo = UserInfo.extractUserInfo("user_info", jsonObject);

        return ret;
    }
}
