/*
 * Submits a new email address to the server's change_email endpoint in the background and hands
 * the outcome to IRequestResponse. changeEmail stores the callback, signals onStartService and
 * starts a SafeAsyncTask that runs runFetch. runFetch encrypts the default parameters plus the
 * address, sends the GET and leaves either responseInfo or lastError behind. The task's success,
 * exception and finally hooks read those fields together with responseCode, report to the
 * callback, and clear task so that the next change can begin.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class EmailSettingRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
        void onStartService();
    }

    public static class ResponseInfo {
        public JSONObject userJsonInfo;
        public String successMsg;
    }

    private SafeAsyncTask<Boolean> task = null;
    private IRequestResponse callback;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    private ResponseInfo responseInfo;


    /**
     * If a task is still running, the call is dropped silently, and the callback passed here is
     * neither stored nor notified.
     */
    public void changeEmail(final String email,
                            final IRequestHelper helper,
                            IRequestResponse callback,
                            final Context context){

        // If task is already in progress, ignore
        if(task != null){
            return;
        }

        // Set requestResponse callback
        this.callback = callback;

        this.callback.onStartService();

        task = createTask(email, helper, context);
        task.execute();

    }


    private SafeAsyncTask<Boolean> createTask(final String email,
                                              final IRequestHelper helper,
                                              final Context context){

        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runFetch(email, helper, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    callback.onSuccess(responseInfo);
                } else {
                    callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                task = null;
                callback.onFinally();
            }

        };
    }

    private boolean runFetch(final String email, final IRequestHelper helper, final Context context){
        boolean success = false;

        // Reset at the start of each run so that buildError's null check sees only errors from
        // this run.
        lastError = null;

        // Stays at the default code unless a reply arrives, so errors from failed encryption or
        // helper exceptions carry CUSTOM_DEFAULT_RESPONSE.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;

        RequestUtil.PopulateInfo populateInfo = helper.initDefaultParams(context);

        // The address is added exactly as given. No null or format check is done here.
        populateInfo.dataInput.put("email", email);

        CryptUtil.EncryptInfo encryptInfo = helper.createRequestEncrypted(populateInfo, context);

        String dataEncoded = encryptInfo.dataEncodedStr;
        // When encryption yields no payload, nothing is sent and the error takes
        // encryptInfo.errorMsg.
        if (dataEncoded != null) {
            RequestUtil.ReqObject ro = helper.requestGET(helper.getPrefixURL()+"/change_email", encryptInfo.dataEncodedStr, context);

            responseCode = ro.respCode;
            JSONObject json = RequestUtil.extractJsonObject(ro.bufferStr);

            boolean isSuccess = RequestUtil.isSuccess(responseCode, json);


            if (isSuccess) {
                try {
                    // A parse exception turns an otherwise successful reply into an error that
                    // carries the real responseCode.
                    responseInfo = parseResponse(json);
                    success = true;
                } catch (Exception e) {
                    lastError = ErrorParseUtil.initErrorObject(responseCode, UI_ERROR_MSG, e);
                }

            } else {
                lastError = ErrorParseUtil.parseErrorData(responseCode, json, UI_ERROR_MSG);
            }

        }else{
            lastError = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }

        return success;
    }


    private ErrorParseUtil.ErrorObject buildError(Exception e){
        // Keeps any error runFetch recorded. Only an empty lastError, as after an exception thrown
        // outside runFetch's own try, gets a generic error built from the exception.
        if(lastError == null){
            lastError = ErrorParseUtil.initErrorObject(responseCode, UI_ERROR_MSG, e);
        }

        return lastError;
    }

    private static final String UI_ERROR_MSG = "Email change Failed.";

    private ResponseInfo parseResponse(JSONObject json) {

        ResponseInfo info = new ResponseInfo();

        info.userJsonInfo = ParseJsonUtil.getJsonObject("user_info", json);
        info.successMsg = ParseJsonUtil.extractString("success_msg", json);

        return info;
    }
}
