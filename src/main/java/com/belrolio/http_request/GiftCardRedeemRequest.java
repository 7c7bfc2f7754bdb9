/*
 * Redeems a gift card by its string id, optionally with an email, and returns the updated user
 * data and bonus texts. redeemGiftCard stores the callback, calls onStartService and starts a
 * SafeAsyncTask whose call() runs redeemCard. redeemCard adds gc_str_id and the email to the
 * default parameters, encrypts them and issues a GET to the redeem endpoint. It then parses the
 * reply into responseInfo or sets lastError. The handlers deliver onSuccess, or onError through
 * buildError, and onFinally clears task.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class GiftCardRedeemRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorInfo);
        void onStartService();
        void onFinally();
    }

    /**
     * Parsed reply: the user_info object plus the points and bonus strings, each read by key from
     * the top-level object.
     */
    public static class ResponseInfo {
        public JSONObject userJsonInfo;
        public String redeemPointsStr;
        public String redeemBonusTitle;
        public String redeemBonusMsg;
    }

    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    /**
     * Non-null while a redemption is running; it blocks a second request on the same instance
     * until onFinally.
     */
    private SafeAsyncTask<Boolean> task = null;


    public GiftCardRedeemRequest() { }


    /**
     * Success starts as the server verdict from RequestUtil.isSuccess and is set back to false if
     * parsing throws. A reply that was accepted but could not be read is therefore still reported
     * as a failure.
     */
    private boolean redeemCard(String giftCardStrId, String email, IRequestHelper requestHelper, Context context) {
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        // Cleared per run so buildError cannot return an error left from an earlier redemption.
        lastError = null;
        RequestUtil.ReqObject req;
        boolean bSuccess = false;
        JSONObject rootJsonObject = null;

        RequestUtil.PopulateInfo populateInfo = requestHelper.initDefaultParams(context);
        populateInfo.dataInput.put("gc_str_id", giftCardStrId);
        // The email key is sent only when an email is given; with null, the request carries just
        // the card id and the defaults.
        if (email != null) {
            populateInfo.dataInput.put("email", email);
        }

        CryptUtil.EncryptInfo encryptInfo = requestHelper.createRequestEncrypted(populateInfo, context);
        if (encryptInfo.dataEncodedStr != null) {
            req = requestHelper.requestGET(requestHelper.getPrefixURL() + "/redeem_giftcard", encryptInfo.dataEncodedStr, context);
            responseCode = req.respCode;
            rootJsonObject = RequestUtil.extractJsonObject(req.bufferStr);
            bSuccess = RequestUtil.isSuccess(responseCode, rootJsonObject);
            if (bSuccess) {
                try {
                    responseInfo = parseResponse(rootJsonObject);
                } catch (Exception e) {
                    bSuccess = false;
                    lastError = ErrorParseUtil.initErrorObject(responseCode, "Redeem failed.", e);
                }
            } else {
                lastError = ErrorParseUtil.parseErrorData(responseCode, rootJsonObject, "Redeem failed.");
            }
        } else {
            // When encryption fails, the request is never sent and the error carries the default
            // response code.
            lastError = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }

        return bSuccess;
    }

    /**
     * Returns the error recorded by redeemCard when there is one. Otherwise it builds the generic
     * "Redeem failed." error; that happens when redeemCard throws before reaching a branch that
     * sets lastError.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (lastError == null) {
            lastError = ErrorParseUtil.initErrorObject(responseCode, "Redeem failed.", ex);
        }
        return lastError;
    }

    private SafeAsyncTask<Boolean> createTask(final String giftCardStrId, final String email, final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return redeemCard(giftCardStrId, email, requestHelper, context);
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
        responseInfo.userJsonInfo = ParseJsonUtil.getJsonObject("user_info", rootJsonObject);
        responseInfo.redeemPointsStr = ParseJsonUtil.extractString("redeem_points_str", rootJsonObject);
        responseInfo.redeemBonusTitle = ParseJsonUtil.extractString("redeem_bonus_title", rootJsonObject);
        responseInfo.redeemBonusMsg = ParseJsonUtil.extractString("redeem_bonus_msg", rootJsonObject);
        return responseInfo;
    }

    /**
     * Returns without any callback while a redemption is in flight, so a second call cannot send a
     * second redeem request.
     */
    public void redeemGiftCard(final String giftCardStrId, final String email, final IRequestHelper requestHelper, IRequestResponse callback, final Context context) {
        if (task != null) {
            return;
        }
        this.callback = callback;
        callback.onStartService();
        task = createTask(giftCardStrId, email, requestHelper, context);
        task.execute();
    }

}
