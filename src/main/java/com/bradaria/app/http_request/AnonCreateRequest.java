/*
 * Sends one anonymous account-creation request and reports the outcome through IRequestResponse.
 * createUser stores the callback, calls onStartService and runs a SafeAsyncTask whose call runs
 * performCreate: default parameters plus optional encoded raw data are encrypted, sent as a GET to
 * /playkarma/anon_create, and user_info is parsed. The task's handlers then report success or
 * error, and onFinally clears requestTask. responseCode, error and responseInfo are fields shared
 * by performCreate and those handlers.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.RequestAppUtil;

import org.json.simple.JSONObject;

public class AnonCreateRequest {
    /**
     * onStartService is called inside createUser before the task starts; the other three come from
     * the task's result, exception and cleanup handlers.
     */
    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject error);
        void onFinally();
    }

    /**
     * Non-null while a request is running; createUser uses it as a guard and onFinally resets it.
     */
    private SafeAsyncTask<Boolean> requestTask;
    private IRequestResponse callback;
    private int responseCode;
    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo responseInfo;

    //------------------------------------------------
    public static class ResponseInfo {
        public UserInfo userInfo;
    }

    //------------------------------------------------
    public AnonCreateRequest() {
        requestTask = null;
    }

    //------------------------------------------------
    private ErrorParseUtil.ErrorObject buildError(final Exception caughtException) {
        if (error == null)
            error = ErrorParseUtil.initErrorObject(responseCode, "Create account failed.", caughtException);
        return error;
    }

    //------------------------------------------------
    private boolean performCreate(final String rawData, final Context context) {
        boolean bResult = false;
        // Starts from the placeholder code so an error built before any response still carries a
        // code.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;

        RequestUtil.PopulateInfo populateInfo = RequestAppUtil.initDefaultParams(context);
        // A null or unencodable raw data string is left out; the request still goes ahead with the
        // default parameters.
        if (rawData != null) {
            String rawDataEncoded = StringUtil.encodeString(rawData);
            if (rawDataEncoded != null) {
                populateInfo.dataInput.put("branch_raw_data", rawDataEncoded);
            }
        }

        final CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);
        // A null encoded string means encryption failed; no network call is made and the error
        // carries encryptInfo.errorMsg.
        if (encryptInfo.dataEncodedStr != null) {
            //Use web api to perform the action
            final RequestUtil.ReqObject req_object = RequestAppUtil.requestGET(
                    RequestAppUtil.getBaseURL() + "/playkarma/anon_create",
                    encryptInfo.dataEncodedStr,
                    context);
            responseCode = req_object.respCode;

            final JSONObject responseJson = RequestUtil.extractJsonObject(req_object.bufferStr);
            // Both the status code and the parsed JSON must pass isSuccess; an exception while
            // parsing still turns the result into a failure.
            if (RequestUtil.isSuccess(responseCode, responseJson)) {
                try {
                    responseInfo = parseResponse(responseJson);
                    bResult = true;
                } catch (Exception e) {
                    error = ErrorParseUtil.initErrorObject(responseCode, "Create account failed.", e);
                }
            }
            else {
                error = ErrorParseUtil.parseErrorData(responseCode, responseJson, "Create account failed.");
            }
        }
        else {
            //Create error
            error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }

        return bResult;
    }

    //------------------------------------------------
    private SafeAsyncTask<Boolean> createTask(final String rawData, final Context context) {
        return new SafeAsyncTask<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return performCreate(rawData, context);
            }

            @Override
            public void onSuccess(Boolean success)
            {
                if (success) {
                    callback.onSuccess(responseInfo);
                }
                else {
                    // Passes null so buildError reuses the error recorded in performCreate rather
                    // than replacing it.
                    callback.onError(buildError(null));
                }
            }

            @Override
            protected void onException(final Exception caughtException) throws RuntimeException
            {
                callback.onError(buildError(caughtException));
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                requestTask = null;
                callback.onFinally();
            }
        };
    }

    //------------------------------------------------
    //Parse the JSON data into a result object
    private static ResponseInfo parseResponse(final JSONObject data) {
        ResponseInfo responseInfo = new ResponseInfo();

        //Grab the user info from the response
        responseInfo.userInfo = UserInfo.extractUserInfo("user_info", data);

        return responseInfo;
    }

    //------------------------------------------------
    //Main entry for allowing a caller to initiate the create request
    public void createUser(final String rawData, final IRequestResponse callbackIn, final Context context) {
        // A call made while another request is in flight is dropped, and its callback is never
        // invoked.
        if (requestTask != null) {
            return;
        }
        callback = callbackIn;
        // Cleared before the task starts so buildError cannot return an error left over from a
        // previous request.
        error = null;
        callback.onStartService();
        requestTask = createTask(rawData, context);
        requestTask.execute();
    }
}
