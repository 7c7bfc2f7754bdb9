/*
 * Reports an offer removal to the server on a background task and passes the result to
 * IRequestResponse. requestOfferRemove stores the callback, calls onStartService and runs a
 * SafeAsyncTask whose call invokes sendRequest. sendRequest leaves its result in responseInfo,
 * errorObject and respCode, and the task's onSuccess and onException read those through
 * buildError. The asyncTask field blocks overlapping calls until onFinally clears it.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.util.RequestAppUtil;

import org.json.simple.JSONObject;

public class OfferRemoveRequest {
    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    private ErrorParseUtil.ErrorObject errorObject;
    private int respCode;
    private SafeAsyncTask<Boolean> asyncTask = null;

    public OfferRemoveRequest() {

    }

    /**
     * Runs inside the task's call, and returns true only when the response passed
     * RequestUtil.isSuccess and was parsed without an exception.
     */
    private boolean sendRequest(final OfferData offer,
                            final Context appContext) {
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        // Cleared on every run so buildError never returns the error from an earlier failed
        // removal.
        this.errorObject = null;
        final RequestUtil.PopulateInfo dataObj = RequestAppUtil.initDefaultParams(appContext);

        // The offer is identified to the server only by its title and its stored JSON text.
        dataObj.dataInput.put("offer_title", offer.title);
        dataObj.dataInput.put("offer_json_data_str", offer.offerJsonDataStr);

        boolean success = false;
        CryptUtil.EncryptInfo encryptObj = RequestAppUtil.createRequestEncrypted(dataObj, appContext);
        // When encryption yields no payload, no request is sent and the encryption message becomes
        // the error.
        if (encryptObj.dataEncodedStr != null) {
            String actionUrl = RequestAppUtil.getBaseURL() + "/playkarma/add_offer_remove";
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(actionUrl, encryptObj.dataEncodedStr, appContext);
            respCode = reqObj.respCode;
            JSONObject jsonObj = RequestUtil.extractJsonObject(reqObj.bufferStr);
            // A response rejected by isSuccess has its error details parsed out of the JSON body,
            // with the generic removal message as the fallback text.
            if (RequestUtil.isSuccess(respCode, jsonObj)) {
                try {
                    this.responseInfo = parseResponse(jsonObj);
                    success = true;
                } catch (Exception e) {
                    this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Offer Remove Failed.", e);
                }
            } else {
                this.errorObject = ErrorParseUtil.parseErrorData(respCode, jsonObj, "Offer Remove Failed.");
            }
        } else {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }
        return success;
    }

    /**
     * Prefers the error recorded by sendRequest; otherwise it builds one from respCode and ex. A
     * throw before any reply therefore reports RequestUtil.CUSTOM_DEFAULT_RESPONSE.
     */
    private ErrorParseUtil.ErrorObject buildError(final Exception ex) {
        if (this.errorObject == null) {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Offer Remove Failed.", ex);
        }
        return this.errorObject;
    }


    private SafeAsyncTask<Boolean> createTask(final OfferData offerData,
                                              final Context appContext) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sendRequest(offerData, appContext);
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
                // Cleared before callback.onFinally, so a new removal may be started from inside
                // that callback.
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    private static ResponseInfo parseResponse(final JSONObject jsonObj) {
        // The response body is not read, so onSuccess always receives an empty ResponseInfo.
        return new ResponseInfo();
    }

    public void requestOfferRemove(final OfferData offerData,
                                     final IRequestResponse callback,
                                     final Context appContext) {
        //Skip if an existing request is in progress.
        if (asyncTask != null) {
            // A call made while a task is running is dropped without any callback.
            return;
        }

        this.callback = callback;
        this.callback.onStartService();
        this.asyncTask = createTask(offerData, appContext);
        this.asyncTask.execute();
    }

    public static class ResponseInfo{

    }

    public interface IRequestResponse{
        public void onStartService();

        public void onSuccess(final ResponseInfo info);

        public void onError(final ErrorParseUtil.ErrorObject errorObj);

        public void onFinally();

    }
}
