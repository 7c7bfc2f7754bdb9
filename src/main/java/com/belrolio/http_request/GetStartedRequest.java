/*
 * Starts the get-started exchange with the server in the background, optionally forwarding a
 * branch data string, and returns the referrer code and invite dialog texts through
 * IRequestResponse. beginGetStarted stores the callback, calls onStartService and runs runFetch
 * inside a SafeAsyncTask. runFetch fills responseInfo on a parsed success, or sets lastError,
 * while responseCode tracks the last reply. The task hooks turn those shared fields into onSuccess
 * or onError, and the finally hook clears task so that the flow can be started again.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import org.json.simple.JSONObject;

public class GetStartedRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
        void onStartService();
    }

    public static class ResponseInfo {
        public String referrerCode;
        public String dialogInviteFlowTitle;
        public String dialogInviteFlowMsg;
        public String dialogInviteFlowPointsStr;
    }

    private SafeAsyncTask<Boolean> task = null;
    private IRequestResponse callback;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    private ResponseInfo responseInfo;

    /**
     * Unlike the callback-then-context order elsewhere, context comes before callback here. A call
     * made while task is set is ignored without notifying the new callback.
     */
    public void beginGetStarted(final String branchStrData,
                                final IRequestHelper helper,
                                final Context context,
                                IRequestResponse callback){

        // If task is already in progress, ignore
        if(task != null){
            return;
        }

        // Set requestResponse callback
        this.callback = callback;

        this.callback.onStartService();

        task = createTask(branchStrData, helper, context);
        task.execute();

    }

    private SafeAsyncTask<Boolean> createTask(final String branchStrData,
                                              final IRequestHelper helper,
                                              final Context context){

        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runFetch(branchStrData, helper, context);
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


    private boolean runFetch(String branchStrData, IRequestHelper helper, Context context){
        boolean success = false;

        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        // Both fields are reset per run so that a later error report never mixes in the code or
        // message of an earlier run.
        lastError = null;

        RequestUtil.PopulateInfo populateInfo = helper.initDefaultParams(context);

        // branch_raw_data is optional. A null input, or one that StringUtil.encodeString turns
        // into null, leaves the key out, and the request still goes out with only the default
        // parameters.
        if(branchStrData != null) {
            String encodeStrData = StringUtil.encodeString(branchStrData);
            if (encodeStrData != null) {
                populateInfo.dataInput.put("branch_raw_data", encodeStrData);
            }
        }

        CryptUtil.EncryptInfo encryptInfo = helper.createRequestEncrypted(populateInfo, context);

        String dataEncoded = encryptInfo.dataEncodedStr;
        // A null encoded payload skips the network call, and the error then carries the
        // encryptor's message with the default response code.
        if (dataEncoded != null) {
            RequestUtil.ReqObject ro = helper.requestGET(helper.getPrefixURL()+"/get_started", encryptInfo.dataEncodedStr, context);

            responseCode = ro.respCode;
            JSONObject json = RequestUtil.extractJsonObject(ro.bufferStr);

            boolean isSuccess = RequestUtil.isSuccess(responseCode, json);


            if (isSuccess) {
                try {
                    // Parsing can still fail on a reply that passed isSuccess. That case becomes
                    // an error with UI_ERROR_MSG and the exception attached.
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
        // Falls back to a generic error only when runFetch recorded none. Otherwise the exception
        // passed in is not used.
        if(lastError == null){
            lastError = ErrorParseUtil.initErrorObject(responseCode, UI_ERROR_MSG, e);
        }

        return lastError;
    }


    private static final String UI_ERROR_MSG = "GetStarted failed";

    /**
     * Copies referrer_code and the three dialog_inviteflow_ strings into a fresh ResponseInfo.
     * Each is read independently through ParseJsonUtil.extractString.
     */
    private static ResponseInfo parseResponse(JSONObject json) {

        ResponseInfo info = new ResponseInfo();

        info.referrerCode = ParseJsonUtil.extractString("referrer_code", json);

        info.dialogInviteFlowTitle = ParseJsonUtil.extractString("dialog_inviteflow_title", json);
        info.dialogInviteFlowMsg = ParseJsonUtil.extractString("dialog_inviteflow_msg", json);
        info.dialogInviteFlowPointsStr = ParseJsonUtil.extractString("dialog_inviteflow_points_str", json);

        return info;
    }


}
