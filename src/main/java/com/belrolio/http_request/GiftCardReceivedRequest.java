/*
 * Loads the list of gift cards the user has received. fetchUserCardList clears lastError, stores
 * the callback, calls onStartService and starts a SafeAsyncTask whose call() runs loadList.
 * loadList sends the encrypted default parameters to the list endpoint and parses gc_received_list
 * into responseInfo, or it records lastError. The task handlers report onSuccess with responseInfo
 * or onError with buildError's result, and onFinally clears task so the next fetch may start.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class GiftCardReceivedRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorInfo);
        void onStartService();
        void onFinally();
    }

    public static class ResponseInfo {
        public ArrayList<GiftCardReceivedData> gcReceivedList;
    }

    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    /**
     * Guard against overlapping fetches; it is set in fetchUserCardList and cleared in onFinally.
     */
    private SafeAsyncTask<Boolean> task = null;


    public GiftCardReceivedRequest() { }


    /**
     * Does not reset lastError itself; fetchUserCardList does so before the task starts. Returns
     * true only after a successful parse, and each false path sets lastError first.
     */
    private boolean loadList(IRequestHelper requestHelper, Context context) {
        // Reset so a failed encryption reports the default code rather than the code left from the
        // previous run.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        RequestUtil.ReqObject req;
        boolean bSuccess = false;
        JSONObject rootJsonObject = null;

        RequestUtil.PopulateInfo populateInfo = requestHelper.initDefaultParams(context);
        CryptUtil.EncryptInfo encryptInfo = requestHelper.createRequestEncrypted(populateInfo, context);
        if (encryptInfo.dataEncodedStr != null) {
            req = requestHelper.requestGET(requestHelper.getPrefixURL() + "/redeemed_card_all", encryptInfo.dataEncodedStr, context);
            responseCode = req.respCode;
            rootJsonObject = RequestUtil.extractJsonObject(req.bufferStr);
            if (RequestUtil.isSuccess(responseCode, rootJsonObject)) {
                try {
                    responseInfo = parseResponse(rootJsonObject);
                    bSuccess = true;
                } catch (Exception e) {
                    lastError = ErrorParseUtil.initErrorObject(responseCode, "GiftCard fetch failed.", e);
                }
            } else {
                lastError = ErrorParseUtil.parseErrorData(responseCode, rootJsonObject, "GiftCard fetch failed.");
            }
        } else {
            // Encryption failed: no request is made and responseCode is still the default value.
            lastError = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }
        return bSuccess;
    }

    /**
     * Prefers the specific error from loadList. The generic message is built only when nothing was
     * recorded, for example when the request itself throws.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (lastError == null) {
            lastError = ErrorParseUtil.initErrorObject(responseCode, "GiftCard fetch failed.", ex);
        }
        return lastError;
    }

    private SafeAsyncTask<Boolean> createTask(final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return loadList(requestHelper, context);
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

    private static ResponseInfo parseResponse(JSONObject rootJsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.gcReceivedList = GiftCardReceivedData.parseGcReceivedList("gc_received_list", rootJsonObject);
        return responseInfo;
    }

    /**
     * Ignored while a fetch is running; the given callback then gets no calls at all.
     */
    public void fetchUserCardList(final IRequestHelper requestHelper, IRequestResponse callback, final Context context) {
        if (task != null) {
            return;
        }
        this.callback = callback;
        // Cleared here rather than in loadList, so an error from the previous run is not reported
        // for this one.
        lastError = null;
        callback.onStartService();
        task = createTask(requestHelper, context);
        task.execute();
    }

}
