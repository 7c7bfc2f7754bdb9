/*
 * Fetches the details of one received gift card from the server and hands them back through a
 * callback. fetchMyCardSingle stores the callback, calls onStartService and starts a SafeAsyncTask
 * whose call() runs loadCardDetail. That method builds the default parameters through
 * IRequestHelper, adds the card id, encrypts them and issues a GET. It then parses the reply into
 * the shared responseInfo field or records lastError. The task's handlers report onSuccess with
 * responseInfo or onError with buildError's result, and onFinally clears task so another fetch can
 * start.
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

public class GiftCardReceivedDetailRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorInfo);
        void onStartService();
        void onFinally();
    }

    /**
     * Result of a successful fetch: the parsed card and the archive confirmation text, both read
     * from the top-level object of the reply.
     */
    public static class ResponseInfo {
        public GiftCardReceivedData receivedCard;
        public String archiveConfirmMsg;
    }

    private ResponseInfo responseInfo;
    private ErrorParseUtil.ErrorObject lastError;
    private IRequestResponse callback;
    private int responseCode;
    /**
     * Non-null while a fetch is outstanding; fetchMyCardSingle ignores calls until onFinally sets
     * it back to null.
     */
    private SafeAsyncTask<Boolean> task = null;


    public GiftCardReceivedDetailRequest() { }


    /**
     * Returns true only when the reply passes RequestUtil.isSuccess and parseResponse does not
     * throw. Every false return leaves lastError set, so onSuccess(false) reports the specific
     * cause rather than the generic message.
     */
    private boolean loadCardDetail(GiftCardReceivedData receivedCard, IRequestHelper requestHelper, Context context) {
        // Reset at the start of each run, so a failed encryption reports the default code and an
        // error from an earlier fetch cannot be returned again by buildError.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        lastError = null;
        RequestUtil.ReqObject req;
        boolean bSuccess = false;
        JSONObject rootJsonObject = null;

        RequestUtil.PopulateInfo populateInfo = requestHelper.initDefaultParams(context);
        populateInfo.dataInput.put("card_id", receivedCard.cardId);

        CryptUtil.EncryptInfo encryptInfo = requestHelper.createRequestEncrypted(populateInfo, context);
        // A null encoded string means encryption failed; no request is sent and the encryption's
        // errorMsg becomes the error.
        if (encryptInfo.dataEncodedStr != null) {
            req = requestHelper.requestGET(requestHelper.getPrefixURL() + "/redeemed_card_specifics", encryptInfo.dataEncodedStr, context);
            responseCode = req.respCode;
            rootJsonObject = RequestUtil.extractJsonObject(req.bufferStr);
            if (RequestUtil.isSuccess(responseCode, rootJsonObject)) {
                try {
                    responseInfo = parseResponse(rootJsonObject);
                    bSuccess = true;
                } catch (Exception e) {
                    lastError = ErrorParseUtil.initErrorObject(responseCode, "MyReward fetch failed.", e);
                }
            } else {
                lastError = ErrorParseUtil.parseErrorData(responseCode, rootJsonObject, "MyReward fetch failed.");
            }
        } else {
            lastError = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }
        return bSuccess;
    }

    /**
     * Keeps an error already recorded by loadCardDetail. Only when none exists does it build the
     * generic message with the exception; that happens when the request throws before any branch
     * sets one.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (lastError == null) {
            lastError = ErrorParseUtil.initErrorObject(responseCode, "MyReward fetch failed.", ex);
        }
        return lastError;
    }

    private SafeAsyncTask<Boolean> createTask(final GiftCardReceivedData receivedCard, final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return loadCardDetail(receivedCard, requestHelper, context);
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
        responseInfo.receivedCard = GiftCardReceivedData.parseSingleData("gc_received_single", rootJsonObject);
        responseInfo.archiveConfirmMsg = ParseJsonUtil.extractString("gc_archive_confirm_msg", rootJsonObject);
        return responseInfo;
    }

    /**
     * A call while a fetch is running returns silently: the new callback is not stored and gets no
     * onStartService, result or onFinally.
     */
    public void fetchMyCardSingle(final GiftCardReceivedData receivedCard, final IRequestHelper requestHelper, IRequestResponse callback, final Context context) {
        if (task != null) {
            return;
        }
        this.callback = callback;
        callback.onStartService();
        task = createTask(receivedCard, requestHelper, context);
        task.execute();
    }

}
