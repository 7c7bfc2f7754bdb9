/*
 * Fetches one page of the user's earnings history from the server in the background and reports
 * the result through IRequestResponse. fetchMyEarnings starts a SafeAsyncTask whose call() runs
 * runFetch. runFetch takes the helper's default parameters, adds the page, encrypts them, sends a
 * GET and parses the reply into responseInfo, or records lastError. The task's hooks then read
 * responseCode, lastError and responseInfo, which are shared fields, to choose onSuccess or
 * onError. Its finally hook clears task so that another fetch can start.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.EarningHistoryEntryData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class EarningsHistoryRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
        void onStartService();
    }

    public static class ResponseInfo {
        public JSONObject userJsonInfo;
        public ArrayList<EarningHistoryEntryData> mFeedEntryData;
    }

    /**
     * Holds the running task, so it is non-null for the whole fetch. It is the only guard against
     * overlapping fetches and is reset only by the task's finally hook.
     */
    private SafeAsyncTask<Boolean> task = null;
    private IRequestResponse callback;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    private ResponseInfo responseInfo;


    /**
     * A call made while a task is set returns at once and never calls onStartService, and the
     * running task keeps reporting to the earlier callback. The page goes out as a decimal string,
     * so page 3 is sent as "3".
     */
    public void fetchMyEarnings(final int page,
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

        // Cleared here, before the task exists, so buildError's null check can never return an
        // error left from an earlier fetch.
        lastError = null;
        task = createTask(page, helper, context);
        task.execute();

    }

    private SafeAsyncTask<Boolean> createTask(final int page,
                                              final IRequestHelper helper,
                                              final Context context){

        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runFetch(page, helper, context);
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

    private boolean runFetch(final int page, final IRequestHelper helper, final Context context){
        boolean success = false;

        // Because the field starts from the default, an error raised before any reply arrives
        // carries CUSTOM_DEFAULT_RESPONSE and not the previous fetch's code.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;

        RequestUtil.PopulateInfo populateInfo = helper.initDefaultParams(context);

        populateInfo.dataInput.put("page", Integer.toString(page));

        CryptUtil.EncryptInfo encryptInfo = helper.createRequestEncrypted(populateInfo, context);

        String dataEncoded = encryptInfo.dataEncodedStr;
        // A null payload means encryption failed. No request is sent, and the error uses the
        // encryptor's own message.
        if (dataEncoded != null) {
            RequestUtil.ReqObject ro = helper.requestGET(helper.getPrefixURL()+"/fetch_myearnings", encryptInfo.dataEncodedStr, context);

            responseCode = ro.respCode;
            JSONObject json = RequestUtil.extractJsonObject(ro.bufferStr);

            boolean isSuccess = RequestUtil.isSuccess(responseCode, json);


            if (isSuccess) {
                try {
                    // A reply that passes isSuccess but fails to parse is still reported as a
                    // failure, with UI_ERROR_MSG and the parse exception.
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
        // A specific error recorded by runFetch wins. A generic one is built only when none
        // exists, for example when the helper threw before any branch ran.
        if(lastError == null){
            lastError = ErrorParseUtil.initErrorObject(responseCode, UI_ERROR_MSG, e);
        }

        return lastError;
    }


    private static final String UI_ERROR_MSG = "MyEarnings Fetch Failed.";

    private static ResponseInfo parseResponse(JSONObject json) {

        ResponseInfo info = new ResponseInfo();

        info.userJsonInfo = ParseJsonUtil.getJsonObject("user_info", json);
        info.mFeedEntryData = EarningHistoryEntryData.parseDataList("feeds", json);

        return info;
    }


}
