/*
 * Requests details for a chosen set of gift cards in the background and returns the parsed choice
 * list through IRequestResponse. fetchGiftCardsSpecifics keeps the callback, calls onStartService
 * and starts a SafeAsyncTask that runs runFetch. runFetch joins the card ids, encodes them,
 * encrypts them with the default parameters and calls giftcard_catalog_specifics. It then sets
 * responseInfo or lastError. The task's hooks read these shared fields and responseCode to report
 * success or failure, and the finally hook clears task so that a new request is possible.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.GiftCardChoiceData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class GiftCardCatalogDetailRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
        void onStartService();
    }

    public static class ResponseInfo {
        public ArrayList<GiftCardChoiceData> gcChoiceList;
    }

    private SafeAsyncTask<Boolean> task = null;
    private IRequestResponse callback;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    private ResponseInfo responseInfo;


    /**
     * While a fetch is in flight, further calls are ignored, so their callbacks get no
     * onStartService, onError or onFinally.
     */
    public void fetchGiftCardsSpecifics(final ArrayList<GiftCardChoiceData> giftCards,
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

        task = createTask(giftCards, helper, context);
        task.execute();

    }

    private SafeAsyncTask<Boolean> createTask(final ArrayList<GiftCardChoiceData> giftCards,
                                              final IRequestHelper helper,
                                              final Context context){

        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runFetch(giftCards, helper, context);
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

    private boolean runFetch(final ArrayList<GiftCardChoiceData> giftCards, final IRequestHelper helper, final Context context){
        boolean success = false;

        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        // Both the code and the error are reset at the start of every run, so failures report only
        // this run's state.
        lastError = null;

        RequestUtil.PopulateInfo populateInfo = helper.initDefaultParams(context);

        // The joined ids go through StringUtil.encodeString, and whatever it returns is stored
        // under giftcard_ids.
        String giftCardsStr =  joinGiftCardIds(giftCards);
        populateInfo.dataInput.put("giftcard_ids", StringUtil.encodeString(giftCardsStr));

        CryptUtil.EncryptInfo encryptInfo = helper.createRequestEncrypted(populateInfo, context);

        String dataEncoded = encryptInfo.dataEncodedStr;
        // A null payload means encryption failed. The request is skipped and the error carries
        // encryptInfo.errorMsg.
        if (dataEncoded != null) {
            RequestUtil.ReqObject ro = helper.requestGET(helper.getPrefixURL()+"/giftcard_catalog_specifics", encryptInfo.dataEncodedStr, context);

            responseCode = ro.respCode;
            JSONObject json = RequestUtil.extractJsonObject(ro.bufferStr);

            boolean isSuccess = RequestUtil.isSuccess(responseCode, json);


            if (isSuccess) {
                try {
                    // Parse failures on an otherwise successful reply still end in onError, with
                    // UI_ERROR_MSG and the cause.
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


    /**
     * Joins each card's gcStrId with commas and no trailing comma: ids "a", "b", "c" give "a,b,c",
     * one id gives "a", and an empty list gives "". A null gcStrId is appended as the text "null",
     * and a null list throws NullPointerException.
     */
    private String joinGiftCardIds(ArrayList<GiftCardChoiceData> giftCards){
        String joinedIds = "";
        for(int i=0; i<giftCards.size(); i++){
            GiftCardChoiceData gData = giftCards.get(i);
            if(i < giftCards.size()-1) {
                joinedIds += gData.gcStrId+",";
            }else{
                joinedIds += gData.gcStrId;
            }
        }

        return joinedIds;
    }



    private ErrorParseUtil.ErrorObject buildError(Exception e){
        // Builds a generic error only if none was recorded, so a specific server or encryption
        // error is never overwritten.
        if(lastError == null){
            lastError = ErrorParseUtil.initErrorObject(responseCode, UI_ERROR_MSG, e);
        }

        return lastError;
    }


    private static final String UI_ERROR_MSG = "GiftCard fetch failed.";

    private static ResponseInfo parseResponse(JSONObject json) {

        ResponseInfo info = new ResponseInfo();

        info.gcChoiceList = GiftCardChoiceData.parseGcChoices("gc_choice_list", json);

        return info;
    }
}
