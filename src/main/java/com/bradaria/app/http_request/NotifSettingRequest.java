/*
 * Sends the user's email and push notification choices to the server on a background task and
 * reports the outcome through IRequestResponse. updateNotif stores the callback, calls
 * onStartService and starts a SafeAsyncTask whose call runs requestNotifSettings. That method
 * leaves its outcome in the shared fields responseInfo, errorObject and respCode, which the task's
 * onSuccess and onException read through notifyResult and buildError. The asyncTask field serves
 * as a busy flag: it is set when a task starts and cleared in onFinally, just before the caller's
 * own onFinally.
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

public class NotifSettingRequest {
    /**
     * Set only when no task is running, so it stays fixed for the life of each task and receives
     * all of that task's callbacks.
     */
    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    /**
     * Holds the most specific failure found during the current run; buildError builds a generic
     * error only while this is null.
     */
    private ErrorParseUtil.ErrorObject errorObject;
    /**
     * Starts each run at RequestUtil.CUSTOM_DEFAULT_RESPONSE, so an error raised before any reply
     * arrives still carries a code.
     */
    private int respCode;
    private SafeAsyncTask<Boolean> asyncTask = null;

    public NotifSettingRequest() {
    }

    public void updateNotif(final boolean bEmailOn,
                            final boolean bPushOn,
                            final IRequestResponse callback,
                            final Context appContext) {
        //Skip if an existing request is in progress.
        if (asyncTask != null) {
            // A call made while a task is running gets no callback at all, not even
            // onStartService, and its two flags are dropped.
            return;
        }

        this.callback = callback;
        this.callback.onStartService();
        this.asyncTask = createTask(bEmailOn, bPushOn, appContext);
        this.asyncTask.execute();
    }

    private boolean requestNotifSettings(final boolean bEmailOn,
                                         final boolean bPushOn,
                                         final Context appContext) {
        // Both fields are reset on every run; if errorObject kept a value from an earlier failure,
        // buildError would hand back that old error.
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        this.errorObject = null;
        final RequestUtil.PopulateInfo dataObj = RequestAppUtil.initDefaultParams(appContext);

        // The flags are sent as text, so true becomes "true" and false becomes "false".
        dataObj.dataInput.put("email_flag", Boolean.toString(bEmailOn));
        dataObj.dataInput.put("push_flag", Boolean.toString(bPushOn));

        boolean success = false;
        CryptUtil.EncryptInfo encryptObj = RequestAppUtil.createRequestEncrypted(dataObj, appContext);
        // A null encoded payload means encryption failed, so no request is sent and the encryption
        // message becomes the error, with the default response code.
        if (encryptObj.dataEncodedStr != null) {
            String actionUrl = RequestAppUtil.getBaseURL() + "/playkarma/change_notif_settings";
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(actionUrl, encryptObj.dataEncodedStr, appContext);
            respCode = reqObj.respCode;
            JSONObject jsonObj = RequestUtil.extractJsonObject(reqObj.bufferStr);
            // The body is parsed only when RequestUtil.isSuccess accepts the code and JSON. If
            // parseResponse throws, success stays false and the exception is kept in errorObject.
            if (RequestUtil.isSuccess(respCode, jsonObj)) {
                try {
                    this.responseInfo = parseResponse(jsonObj);
                    success = true;
                } catch (Exception e) {
                    this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Notif setting failed.", e);
                }
            } else {
                this.errorObject = ErrorParseUtil.parseErrorData(respCode, jsonObj, "Notif setting failed.");
            }
        } else {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }
        return success;
    }

    /**
     * Returns the error already recorded by requestNotifSettings when there is one. Otherwise it
     * builds one from respCode, the generic message and ex, which is null on the plain-failure
     * path.
     */
    private ErrorParseUtil.ErrorObject buildError(final Exception ex) {
        if (this.errorObject == null) {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Notif setting failed.", ex);
        }
        return this.errorObject;
    }


    private SafeAsyncTask<Boolean> createTask(final boolean bEmailOn,
                                              final boolean bPushOn,
                                              final Context appContext) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return requestNotifSettings(bEmailOn, bPushOn, appContext);
            }

            @Override
            public void onSuccess(Boolean success) {
                // success is the Boolean returned by call, so false here means
                // requestNotifSettings ran to the end and recorded why it failed.
                notifyResult(success);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Used when call throws instead of returning; an error recorded before the throw
                // still wins over the exception.
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // The busy flag is cleared before the caller's onFinally, so the caller can start
                // a new update from inside that callback.
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    private void notifyResult(boolean success) {
        if (success) {
            this.callback.onSuccess(responseInfo);
        } else {
            this.callback.onError(buildError(null));
        }
    }

    private static ResponseInfo parseResponse(final JSONObject jsonObj) {
        final ResponseInfo rObj = new ResponseInfo();
        // The refreshed user data is read from the response's user_info entry.
        rObj.userInfo = UserInfo.extractUserInfo("user_info", jsonObj);

        return rObj;
    }

    public static class ResponseInfo {
        public UserInfo userInfo;
    }

    public interface IRequestResponse {
        public void onStartService();

        public void onSuccess(final ResponseInfo info);

        public void onError(final ErrorParseUtil.ErrorObject errorObj);

        public void onFinally();

    }
}
