/*
 * Asks the server to approve a tap on an offer before it is opened, sending the offer's details,
 * and returns a tracking link and any new reward notices. startPrecheckOffer clears the earlier
 * error, stores the callback, calls onStartService and runs a SafeAsyncTask whose call invokes
 * sendRequest. sendRequest fills the shared fields responseInfo, errorObject and respCode, which
 * the task's onSuccess and onException read through buildError. The asyncTask field blocks
 * overlapping calls until onFinally clears it.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class PrecheckOfferClickRequest {
    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    private ErrorParseUtil.ErrorObject errorObject;
    private int respCode;
    private SafeAsyncTask<Boolean> asyncTask = null;

    public PrecheckOfferClickRequest() {

    }

    /**
     * Unlike the reset of respCode here, errorObject is not cleared in this method;
     * startPrecheckOffer clears it before the task is created.
     */
    private boolean sendRequest(final OfferData offerData,
                            final Context appContext) {
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        final RequestUtil.PopulateInfo dataObj = RequestAppUtil.initDefaultParams(appContext);

        dataObj.dataInput.put("offer_name", offerData.title);
        // Numbers are sent as decimal text; for example, a basePointsInt of 150 becomes "150" and
        // a position of 3 becomes "3".
        dataObj.dataInput.put("points", Integer.toString(offerData.basePointsInt));
        dataObj.dataInput.put("offer_details", offerData.desc);
        dataObj.dataInput.put("position", Integer.toString(offerData.position));
        // The icon URL is always encoded and sent, while the tracking link and package name below
        // are added only when they are not null, so a null value leaves that key out.
        String encodeIconUrl = StringUtil.encodeString(offerData.iconUrl);
        dataObj.dataInput.put("icon_url", encodeIconUrl);
        if (offerData.trackingLink != null) {
            String encodeTracking = StringUtil.encodeString(offerData.trackingLink);
            dataObj.dataInput.put("tracking_url", encodeTracking);
        }
        if (offerData.packageName != null) {
            dataObj.dataInput.put("appstore_id", offerData.packageName);
        }

        dataObj.dataInput.put("offer_json_data_str", offerData.offerJsonDataStr);

        boolean success = false;
        CryptUtil.EncryptInfo encryptObj = RequestAppUtil.createRequestEncrypted(dataObj, appContext);
        // A null encoded payload means encryption failed, so no request is sent and the encryption
        // message becomes the error.
        if (encryptObj.dataEncodedStr != null) {
            String actionUrl = RequestAppUtil.getBaseURL() + "/playkarma/precheck_offer_click";
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(actionUrl, encryptObj.dataEncodedStr, appContext);
            respCode = reqObj.respCode;
            JSONObject jsonObj = RequestUtil.extractJsonObject(reqObj.bufferStr);
            // The body is parsed only when isSuccess accepts it. If parsing throws, success stays
            // false and the exception is stored with the generic precheck message.
            if (RequestUtil.isSuccess(respCode, jsonObj)) {
                try {
                    this.responseInfo = parseResponse(jsonObj);
                    success = true;
                } catch (Exception e) {
                    this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Precheck Offer Click Failed.", e);
                }
            } else {
                this.errorObject = ErrorParseUtil.parseErrorData(respCode, jsonObj, "Precheck Offer Click Failed.");
            }
        } else {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }
        return success;
    }

    /**
     * Returns the error recorded during sendRequest if there is one. Otherwise it builds a generic
     * one from respCode and ex, so a throw before the reply carries
     * RequestUtil.CUSTOM_DEFAULT_RESPONSE.
     */
    private ErrorParseUtil.ErrorObject buildError(final Exception ex) {
        if (this.errorObject == null) {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Precheck Offer Click Failed.", ex);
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
                // A false result means sendRequest finished and has already stored a specific
                // error, which buildError hands on unchanged.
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
                // Cleared before the caller's onFinally, so a new precheck may be started from
                // inside that callback.
                asyncTask = null;
                callback.onFinally();
            }
        };
    }

    private static ResponseInfo parseResponse(final JSONObject jsonObj) {
        final ResponseInfo rObj = new ResponseInfo();
        // The link comes from the offer_tracking_link entry of the response.
        rObj.trackingLink = ParseJsonUtil.extractString(
                "offer_tracking_link", jsonObj);

        // Reward notices are read from the new_rewards_notice_list entry of the same response.
        rObj.newRewardList = NewRewardNotice.extractNewRewardsList(
                "new_rewards_notice_list", jsonObj);

        return rObj;
    }

    public void startPrecheckOffer(final OfferData offerData,
                                   final Context appContext,
                                   final IRequestResponse callback) {
        //Skip if an existing request is in progress.
        if (asyncTask != null) {
            // A call made while a task is running is dropped without any callback.
            return;
        }

        this.callback = callback;
        // Must run before the task starts; buildError reuses any non-null errorObject, so a stale
        // error from an earlier run would otherwise reach onError.
        this.errorObject = null;
        this.callback.onStartService();
        this.asyncTask = createTask(offerData, appContext);
        this.asyncTask.execute();
    }

    public static class ResponseInfo{
        public String trackingLink;
        public ArrayList<NewRewardNotice> newRewardList;
    }

    public interface IRequestResponse{
        public void onStartService();

        public void onSuccess(final ResponseInfo info);

        public void onError(final ErrorParseUtil.ErrorObject errorObj);

        public void onFinally();

    }
}
