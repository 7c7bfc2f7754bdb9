/*
 * Sends the user's gender, birth month and birth year to the server in the background and returns
 * the updated user info through a listener. sendProfileInfo starts a SafeAsyncTask whose call runs
 * fetchProfileSurvey. That method adds the three answers to the default request parameters,
 * encrypts and sends them, and records responseCode, error and responseInfo in fields. The task
 * callbacks read those fields to call onSuccess or onError, then onFinally. A non-null task field
 * blocks a second send until the running one finishes.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.RequestAppUtil;

import org.json.simple.JSONObject;

public class ProfileSurveyRequest {
    private int responseCode;
    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo responseInfo;

    private IRequestResponse listener;

    private SafeAsyncTask<Boolean> task = null;

    /**
     * Immutable holder for the survey answers; the enclosing class reads its private fields
     * directly, which Java allows between nested and enclosing classes.
     */
    public static class ProfileInfoObj {
        private final String gender;
        private final String birthMonth;
        private final String birthYear;

        public ProfileInfoObj(String gender, String birthMonth, String birthYear) {
            this.gender = gender;
            this.birthMonth = birthMonth;
            this.birthYear = birthYear;
        }
    }

    /**
     * Ignored without any callback while a send is in flight, so the profileInfo passed in that
     * call is dropped.
     */
    public void sendProfileInfo(ProfileInfoObj profileInfo, IRequestResponse listener, final Context context) {
        if (task != null)
            return;

        this.listener = listener;
        listener.onStartService();

        task = createTask(profileInfo, context);
        task.execute();
    }

    // return true if success else false
    private boolean fetchProfileSurvey(ProfileInfoObj profileInfo, final Context context) {
        // Cleared per run so the callbacks see only this request's outcome; on an encryption
        // failure the default code is what gets reported.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        error = null;

        RequestUtil.PopulateInfo populateInfo = RequestAppUtil.initDefaultParams(context);
        // Added before encryption, so the answers travel inside the encrypted payload under these
        // keys.
        populateInfo.dataInput.put("profile_gender", profileInfo.gender);
        populateInfo.dataInput.put("profile_birth_month", profileInfo.birthMonth);
        populateInfo.dataInput.put("profile_birth_year", profileInfo.birthYear);

        CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);
        if (encryptInfo.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(RequestAppUtil.getBaseURL() + "/playkarma/profile_survey",
                    encryptInfo.dataEncodedStr, context);

            responseCode = reqObject.respCode;
            JSONObject json = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Both the response code and the JSON body must indicate success; otherwise the
            // server's error data becomes the stored error.
            if (RequestUtil.isSuccess(responseCode, json)) {
                try {
                    responseInfo = parseResponse(json);
                    return true;
                } catch (Exception e) {
                    error = ErrorParseUtil.initErrorObject(responseCode, "Profile Mini Survey failed.", e);
                }
            }
            else {
                error = ErrorParseUtil.parseErrorData(responseCode, json, "Profile Mini Survey failed.");
            }

        }
        else {
            error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }
        return false;
    }

    private ErrorParseUtil.ErrorObject obtainError(Exception e) {
        if (error == null)
            error = ErrorParseUtil.initErrorObject(responseCode, "Profile Mini Survey failed.", e);
        return error;
    }

    private SafeAsyncTask<Boolean> createTask(final ProfileInfoObj profileInfo, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return fetchProfileSurvey(profileInfo, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                // False means fetchProfileSurvey already stored an error, which obtainError
                // returns unchanged.
                if (success) {
                    listener.onSuccess(responseInfo);
                }
                else {
                    listener.onError(obtainError(null));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // An exception escaping call, for example from the request itself, can leave error
                // null, so obtainError builds one from that exception and the last response code.
                listener.onError(obtainError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared first so the listener may start another send from onFinally.
                task = null;

                listener.onFinally();
            }
        };
    }

    /**
     * Only the user_info object is read from the reply; any other keys are ignored.
     */
    private static ResponseInfo parseResponse(JSONObject json) {
        ResponseInfo info = new ResponseInfo();
        info.userInfo = UserInfo.extractUserInfo("user_info", json);
        return info;
    }

    public static class ResponseInfo {
        public UserInfo userInfo;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject error);
        void onFinally();
    }

}
