/*
 * Asks the server to archive one received gift card in the background and reports the result
 * message through IRequestResponse. beginArchive records the callback, fires onStartService and
 * launches a SafeAsyncTask whose call() executes runFetch. runFetch encrypts the default
 * parameters plus the card id, sends the archive_card GET, and fills responseInfo or lastError.
 * The task's hooks read those shared fields and responseCode to choose the callback method, and
 * the finally hook empties task so that another archive request is accepted.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class GiftCardArchiveRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
        void onStartService();
    }

    public static class ResponseInfo {
        // Return message
        public String archiveSuccessMsg;
    }

    private SafeAsyncTask<Boolean> task = null;
    private IRequestResponse callback;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    private ResponseInfo responseInfo;


    /**
     * Returns without effect while a previous archive is still running, and the new callback is
     * then never called.
     */
    public void beginArchive(final GiftCardReceivedData gcInfo,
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

        task = createTask(gcInfo, helper, context);
        task.execute();

    }

    private SafeAsyncTask<Boolean> createTask(final GiftCardReceivedData gcInfo,
                                              final IRequestHelper helper,
                                              final Context context){

        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runFetch(gcInfo, helper, context);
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

    private boolean runFetch(final GiftCardReceivedData gcInfo, final IRequestHelper helper, final Context context){
        boolean success = false;

        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        // Cleared per run, so a failure here never reuses a previous archive's error.
        lastError = null;

        RequestUtil.PopulateInfo populateInfo = helper.initDefaultParams(context);

        // Only gcInfo.cardId is sent, under card_id. A null gcInfo throws NullPointerException
        // here, inside the task and not in beginArchive.
        populateInfo.dataInput.put("card_id", gcInfo.cardId);

        CryptUtil.EncryptInfo encryptInfo = helper.createRequestEncrypted(populateInfo, context);

        String dataEncoded = encryptInfo.dataEncodedStr;
        // No request is made when encryption fails. The error message then comes from encryptInfo
        // and the code stays at the default.
        if (dataEncoded != null) {
            RequestUtil.ReqObject ro = helper.requestGET(helper.getPrefixURL()+"/archive_card", encryptInfo.dataEncodedStr, context);

            responseCode = ro.respCode;
            JSONObject json = RequestUtil.extractJsonObject(ro.bufferStr);

            boolean isSuccess = RequestUtil.isSuccess(responseCode, json);


            if (isSuccess) {
                try {
                    // A reply that passes isSuccess but cannot be parsed is reported as an error
                    // with UI_ERROR_MSG.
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
        // Any error already recorded by runFetch takes precedence. A generic error, optionally
        // wrapping an exception, is created only when lastError is still null.
        if(lastError == null){
            lastError = ErrorParseUtil.initErrorObject(responseCode, UI_ERROR_MSG, e);
        }

        return lastError;
    }


    private static final String UI_ERROR_MSG = "Archive failed.";

    private static ResponseInfo parseResponse(JSONObject json) {

        ResponseInfo info = new ResponseInfo();

        info.archiveSuccessMsg = ParseJsonUtil.extractString("archive_success_msg", json);

        return info;
    }

}
