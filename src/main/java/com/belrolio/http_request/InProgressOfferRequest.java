/*
 * Fetches the offers the user has in progress, together with the texts shown around them.
 * fetchInProgressOffers stores the callback, calls onStartService and starts a SafeAsyncTask whose
 * call() runs loadOffers. loadOffers sends the encrypted default parameters to the in-progress
 * endpoint and parses the reply into responseInfo, or it records lastError. The task handlers pass
 * responseInfo to onSuccess or buildError's result to onError. onFinally clears task so a later
 * fetch can run.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class InProgressOfferRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorInfo);
        void onStartService();
        void onFinally();
    }

    /**
     * The offer list stays a raw JSONArray; the strings are the app bar title, the footer message
     * and the empty-state title and message.
     */
    public static class ResponseInfo {
        public JSONArray inprogressJsonList;
        public String appBarTitle;
        public String footerMsg;
        public String emptyTitle;
        public String emptyMsg;
    }

    private ErrorParseUtil.ErrorObject lastError;
    private ResponseInfo responseInfo;
    private IRequestResponse callback;
    private int responseCode;
    /**
     * Set while a fetch is running and cleared in onFinally; fetchInProgressOffers returns early
     * whenever it is non-null.
     */
    private SafeAsyncTask<Boolean> task = null;


    public InProgressOfferRequest() { }


    /**
     * Returns true only when the reply passes RequestUtil.isSuccess and parseResponse does not
     * throw. On each false path lastError is set first, so buildError passes it through unchanged.
     */
    private boolean loadOffers(IRequestHelper requestHelper, Context context) {
        // Both fields are reset at the start of each run: a failed encryption then reports the
        // default code, and an error from an earlier run cannot be returned by buildError.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        lastError = null;
        RequestUtil.ReqObject req;
        boolean bSuccess = false;
        JSONObject rootJsonObject = null;

        RequestUtil.PopulateInfo populateInfo = requestHelper.initDefaultParams(context);
        CryptUtil.EncryptInfo encryptInfo = requestHelper.createRequestEncrypted(populateInfo, context);
        // A null encoded string means encryption failed; the GET is skipped and the encryption's
        // own message becomes the error.
        if (encryptInfo.dataEncodedStr != null) {
            req = requestHelper.requestGET(requestHelper.getPrefixURL() + "/fetch_inprogress_offers", encryptInfo.dataEncodedStr, context);
            responseCode = req.respCode;
            rootJsonObject = RequestUtil.extractJsonObject(req.bufferStr);
            if (RequestUtil.isSuccess(responseCode, rootJsonObject)) {
                try {
                    responseInfo = parseResponse(rootJsonObject);
                    bSuccess = true;
                } catch (Exception e) {
                    lastError = ErrorParseUtil.initErrorObject(responseCode, "InProgress Offer Fetch Failed.", e);
                }
            } else {
                lastError = ErrorParseUtil.parseErrorData(responseCode, rootJsonObject, "InProgress Offer Fetch Failed.");
            }
        } else {
            lastError = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }
        return bSuccess;
    }

    /**
     * Falls back to the generic message with the exception only when loadOffers recorded nothing,
     * as when the request throws mid-way.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (lastError == null) {
            lastError = ErrorParseUtil.initErrorObject(responseCode, "InProgress Offer Fetch Failed.", ex);
        }
        return lastError;
    }

    private SafeAsyncTask<Boolean> createTask(final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return loadOffers(requestHelper, context);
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
            protected void onException(final Exception e) throws RuntimeException {
                callback.onError(buildError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                task = null;
                callback.onFinally();
            }
        };
    }

    /**
     * Each value is read by key from the top-level object; the empty-state texts are parsed
     * whether or not the list has entries.
     */
    private static ResponseInfo parseResponse(JSONObject rootJsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.inprogressJsonList = ParseJsonUtil.getJsonArray("inprog_offers_list", rootJsonObject);
        responseInfo.appBarTitle = ParseJsonUtil.extractString("inprog_main_title", rootJsonObject);
        responseInfo.footerMsg = ParseJsonUtil.extractString("inprog_footer_msg", rootJsonObject);
        responseInfo.emptyTitle = ParseJsonUtil.extractString("inprog_empty_title", rootJsonObject);
        responseInfo.emptyMsg = ParseJsonUtil.extractString("inprog_empty_msg", rootJsonObject);
        return responseInfo;
    }

    /**
     * Returns silently if a fetch is already running; the passed callback is then neither stored
     * nor called.
     */
    public void fetchInProgressOffers(final IRequestHelper requestHelper, final Context context, IRequestResponse callback) {
        if (task != null) {
            return;
        }
        this.callback = callback;
        callback.onStartService();
        task = createTask(requestHelper, context);
        task.execute();
    }

}
