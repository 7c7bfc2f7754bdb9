/*
 * Loads the full gift card catalog in the background and delivers the choices, country selector
 * data, default country and footer message through IRequestResponse. fetchGiftCardsAll saves the
 * callback, calls onStartService, clears lastError and starts a SafeAsyncTask whose call() runs
 * runFetch. runFetch sends only the helper's default parameters, encrypted, to
 * giftcard_catalog_all, and stores either the parsed responseInfo or lastError. The task's hooks
 * read those shared fields and responseCode to pick onSuccess or onError, and the finally hook
 * resets task so that the catalog can be fetched again.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.GiftCardChoiceData;
import com.belrolio.model.GiftCardCountrySelectData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class GiftCardCatalogRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorObject);
        void onFinally();
        void onStartService();
    }

    public static class ResponseInfo {
        public JSONObject userJsonInfo;
        public ArrayList<GiftCardChoiceData> gcChoiceList;
        public ArrayList<GiftCardCountrySelectData> gcCountrySelectorList;
        public String gcDefaultCountrySelect;
        public String gcFooterMsg;
    }

    private SafeAsyncTask<Boolean> task = null;
    private IRequestResponse callback;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    private ResponseInfo responseInfo;


    /**
     * Calls made while a fetch is running are dropped, and the running task keeps reporting to the
     * callback it started with.
     */
    public void fetchGiftCardsAll(final IRequestHelper helper,
                                  IRequestResponse callback,
                                  final Context context){

        // If task is already in progress, ignore
        if(task != null){
            return;
        }

        // Set requestResponse callback
        this.callback = callback;

        this.callback.onStartService();

        // Cleared before the task is created, so buildError can never pick up an error from an
        // earlier catalog fetch.
        lastError = null;
        task = createTask(helper, context);
        task.execute();

    }

    private SafeAsyncTask<Boolean> createTask(final IRequestHelper helper,
                                              final Context context){

        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return runFetch(helper, context);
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

    private boolean runFetch(final IRequestHelper helper, final Context context){
        boolean success = false;

        // Errors raised before a reply arrives, including failed encryption, report this default
        // code.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;

        // No request-specific keys are added. The payload is only the helper's defaults.
        RequestUtil.PopulateInfo populateInfo = helper.initDefaultParams(context);

        CryptUtil.EncryptInfo encryptInfo = helper.createRequestEncrypted(populateInfo, context);

        String dataEncoded = encryptInfo.dataEncodedStr;
        // Without an encoded payload nothing is sent, and the error takes the encryptor's message.
        if (dataEncoded != null) {
            RequestUtil.ReqObject ro = helper.requestGET(helper.getPrefixURL()+"/giftcard_catalog_all", encryptInfo.dataEncodedStr, context);

            responseCode = ro.respCode;
            JSONObject json = RequestUtil.extractJsonObject(ro.bufferStr);

            boolean isSuccess = RequestUtil.isSuccess(responseCode, json);


            if (isSuccess) {
                try {
                    // A successful reply that throws while parsing is reported as an error that
                    // keeps the actual responseCode.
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
        // Reuses runFetch's recorded error when there is one. Otherwise it builds a generic error
        // from responseCode, UI_ERROR_MSG and the exception, if any.
        if(lastError == null){
            lastError = ErrorParseUtil.initErrorObject(responseCode, UI_ERROR_MSG, e);
        }

        return lastError;
    }


    private static final String UI_ERROR_MSG = "GiftCard fetch failed.";

    /**
     * Reads five keys: user_info as an object, gc_choice_list and gc_country_selector_list through
     * their model parsers, and gc_default_country_select and gc_footer_msg as plain strings.
     */
    private static ResponseInfo parseResponse(JSONObject json) {

        ResponseInfo info = new ResponseInfo();

        info.userJsonInfo = ParseJsonUtil.getJsonObject("user_info", json);

        info.gcChoiceList = GiftCardChoiceData.parseGcChoices("gc_choice_list", json);
        info.gcCountrySelectorList = GiftCardCountrySelectData.parseCountrySelectorList("gc_country_selector_list", json);
        info.gcDefaultCountrySelect = ParseJsonUtil.extractString("gc_default_country_select", json);
        info.gcFooterMsg = ParseJsonUtil.extractString("gc_footer_msg", json);

        return info;
    }
}
