/*
 * Runs the precheck step for a tap on an Adjoe playtime app offer, sending that app's name,
 * points, description, install state and icon to the server on a background task.
 * startPrecheckPlaytime clears the earlier error, stores the callback, calls onStartService and
 * runs a SafeAsyncTask whose call invokes sendRequest. sendRequest fills the shared fields
 * responseInfo, errorObject and respCode, which the task's onSuccess and onException read through
 * buildError. The result adds a first-click message flag to the tracking link and reward notices,
 * and asyncTask blocks overlapping calls until onFinally clears it.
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
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.util.RequestAppUtil;

import io.adjoe.sdk.AdjoePartnerApp;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class PrecheckPlaytimeClickRequest {
    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    private ErrorParseUtil.ErrorObject errorObject;
    private int respCode;
    private SafeAsyncTask<Boolean> asyncTask = null;

    public PrecheckPlaytimeClickRequest() {

    }

    /**
     * errorObject is not cleared here; startPrecheckPlaytime clears it before each task, and
     * sendRequest then sets it only on failure.
     */
    private boolean sendRequest(final AdjoeData adjoeData,
                                final Context appContext) {
        respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        final RequestUtil.PopulateInfo dataObj = RequestAppUtil.initDefaultParams(appContext);
        boolean bInstalled = adjoeData.getIsInstalled();
        AdjoePartnerApp adjoeApp = adjoeData.mAdjoeApp;
        // A fixed offer_source value marks these requests as playtime offers, unlike the
        // offer-click precheck, which sends no source.
        dataObj.dataInput.put("offer_source", "adjoe_source");
        dataObj.dataInput.put("offer_name", adjoeApp.getName());
        // The points value is the text from getPointsStr, which needs the context, not a raw
        // integer.
        dataObj.dataInput.put("points", adjoeData.getPointsStr(appContext));
        dataObj.dataInput.put("offer_details", adjoeApp.getDescription());
        // The install state is sent as "true" or "false".
        dataObj.dataInput.put("is_installed_adjoe", Boolean.toString(bInstalled));


        // The icon URL is always encoded and sent, while appstore_id is added only when the
        // package name is not null.
        String encodeIconUrl = StringUtil.encodeString(adjoeApp.getIconURL());
        dataObj.dataInput.put("icon_url", encodeIconUrl);
        if (adjoeApp.getPackageName() != null) {
            dataObj.dataInput.put("appstore_id", adjoeApp.getPackageName());
        }

        boolean success = false;
        CryptUtil.EncryptInfo encryptObj = RequestAppUtil.createRequestEncrypted(dataObj, appContext);
        // With no encoded payload, no request is sent and the encryption message becomes the
        // error, with the default response code.
        if (encryptObj.dataEncodedStr != null) {
            String actionUrl = RequestAppUtil.getBaseURL() + "/playkarma/precheck_playtime_click";
            RequestUtil.ReqObject reqObj = RequestAppUtil.requestGET(actionUrl, encryptObj.dataEncodedStr, appContext);
            respCode = reqObj.respCode;
            JSONObject jsonObj = RequestUtil.extractJsonObject(reqObj.bufferStr);
            // The body is parsed only when isSuccess accepts it; a parse exception leaves success
            // false and stores the generic playtime message.
            if (RequestUtil.isSuccess(respCode, jsonObj)) {
                try {
                    this.responseInfo = parseResponse(jsonObj);
                    success = true;
                } catch (Exception e) {
                    this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Precheck Playtime Click Failed.", e);
                }
            } else {
                this.errorObject = ErrorParseUtil.parseErrorData(respCode, jsonObj, "Precheck Playtime Click Failed.");
            }
        } else {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, encryptObj.errorMsg, null);
        }
        return success;
    }

    /**
     * Reuses the error from sendRequest when there is one. Otherwise it builds a generic one from
     * respCode and ex, so a throw before any reply reports RequestUtil.CUSTOM_DEFAULT_RESPONSE.
     */
    private ErrorParseUtil.ErrorObject buildError(final Exception ex) {
        if (this.errorObject == null) {
            this.errorObject = ErrorParseUtil.initErrorObject(respCode, "Precheck Playtime Click Failed.", ex);
        }
        return this.errorObject;
    }


    private SafeAsyncTask<Boolean> createTask(final AdjoeData adjoeData,
                                              final Context appContext) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sendRequest(adjoeData, appContext);
            }

            @Override
            public void onSuccess(Boolean success) {
                // A false result means sendRequest finished and stored a specific error, which
                // buildError hands on unchanged.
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
        rObj.trackingLink = ParseJsonUtil.extractString(
                "offer_tracking_link", jsonObj);

        rObj.newRewardList = NewRewardNotice.extractNewRewardsList(
                "new_rewards_notice_list", jsonObj);
        // When show_first_click_msg is absent, the false default passed here is the value used.
        rObj.bShowFirstClickMsg = ParseJsonUtil.extractBoolean(
                "show_first_click_msg", false, jsonObj);
        return rObj;
    }

    public void startPrecheckPlaytime(final AdjoeData adjoeData,
                                      final Context appContext,
                                      final IRequestResponse callback) {
        //Skip if an existing request is in progress.
        if (asyncTask != null) {
            // A call made while a task is running is dropped without any callback, not even
            // onStartService.
            return;
        }

        this.callback = callback;
        // Cleared before the task starts, because buildError returns any non-null errorObject and
        // would otherwise reuse an error from an earlier run.
        this.errorObject = null;
        this.callback.onStartService();
        this.asyncTask = createTask(adjoeData, appContext);
        this.asyncTask.execute();
    }

    public static class ResponseInfo{
        public String trackingLink;
        public boolean bShowFirstClickMsg;
        public ArrayList<NewRewardNotice> newRewardList;
    }

    public interface IRequestResponse{
        public void onStartService();

        public void onSuccess(final ResponseInfo info);

        public void onError(final ErrorParseUtil.ErrorObject errorObj);

        public void onFinally();

    }
}
