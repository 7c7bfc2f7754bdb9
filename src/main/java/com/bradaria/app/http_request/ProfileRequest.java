/*
 * Fetches the user's profile from the server in the background and passes the parsed user info,
 * new reward notices and badge lists to a caller-supplied listener. startFetchProfileBadge stores
 * the listener, reports the start and launches a SafeAsyncTask whose call runs fetchProfileData.
 * That method leaves its outcome in the shared responseCode, error and responseInfo fields, and
 * the task callbacks read those fields to report success or an error. Only one fetch runs per
 * instance at a time, because the task field stays set until onFinally clears it.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.bradaria.app.model.BadgeGeneralInfo;
import com.bradaria.app.model.BadgeRowDisplayInfo;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ProfileRequest {
    private int responseCode;
    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo responseInfo;

    private IRequestResponse listener;

    private SafeAsyncTask<Boolean> task = null;

    /**
     * While a task is pending, a second call returns at once and its listener gets no callbacks at
     * all; otherwise the new listener replaces the old one and onStartService fires before the
     * task starts.
     */
    public void startFetchProfileBadge(IRequestResponse listener, final Context context) {
        if (task != null)
            return;

        this.listener = listener;
        listener.onStartService();

        task = createTask(context);
        task.execute();
    }

    // return true if success else false
    private boolean fetchProfileData(final Context context) {
        // Reset before each run so a code or error left from an earlier request never leaks into
        // this result; if encryption fails, the reported code stays at this default.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        error = null;

        RequestUtil.PopulateInfo populateInfo = RequestAppUtil.initDefaultParams(context);
        CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);
        // A null encoded payload means encryption failed, so no request is sent and the error
        // carries the message from the encryption step.
        if (encryptInfo.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(RequestAppUtil.getBaseURL() + "/playkarma/fetch_profile",
                    encryptInfo.dataEncodedStr, context);

            responseCode = reqObject.respCode;
            JSONObject json = RequestUtil.extractJsonObject(reqObject.bufferStr);
            // Success needs both the response code and the JSON body to pass; otherwise the
            // server's error data is parsed into the error field.
            if (RequestUtil.isSuccess(responseCode, json)) {
                try {
                    responseInfo = parseResponse(json);
                    return true;
                } catch (Exception e) {
                    error = ErrorParseUtil.initErrorObject(responseCode, "Profile failed", e);
                }
            }
            else {
                error = ErrorParseUtil.parseErrorData(responseCode, json, "Profile failed");
            }

        }
        else {
            error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }
        return false;
    }

    /**
     * Keeps an error already recorded by fetchProfileData and builds a generic one only when none
     * exists, as when call throws before any error was stored.
     */
    private ErrorParseUtil.ErrorObject obtainError(Exception e) {
        if (error == null)
            error = ErrorParseUtil.initErrorObject(responseCode, "Profile failed", e);
        return error;
    }

    private SafeAsyncTask<Boolean> createTask(final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return fetchProfileData(context);
            }

            @Override
            public void onSuccess(Boolean success) {
                notifyResult(success);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                listener.onError(obtainError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before the listener is told, so a new fetch started from inside
                // onFinally is not ignored.
                task = null;

                listener.onFinally();
            }
        };
    }

    private void notifyResult(boolean success) {
        if (success) {
            listener.onSuccess(responseInfo);
        }
        else {
            listener.onError(obtainError(null));
        }
    }

    private static ResponseInfo parseResponse(JSONObject json) {
        ResponseInfo info = new ResponseInfo();
        info.userInfo = UserInfo.extractUserInfo("user_info", json);
        info.newRewardList = NewRewardNotice.extractNewRewardsList("new_rewards_notice_list", json);
        // These casts throw if a key holds a non-array value; fetchProfileData catches that.
        info.mGeneralBadgeInfos = BadgeGeneralInfo.extractGeneralBadgeInfos((JSONArray) json.get("general_badge_list"));
        info.mBadgeRowDisplayInfos = BadgeRowDisplayInfo.extractDisplayBadgeInfos((JSONArray) json.get("display_badge_row_list"));

        return info;
    }

    public static class ResponseInfo {
        public UserInfo userInfo;
        public ArrayList<NewRewardNotice> newRewardList;
        public ArrayList<BadgeGeneralInfo> mGeneralBadgeInfos; // all general badge
        public ArrayList<BadgeRowDisplayInfo> mBadgeRowDisplayInfos; // all full row badge
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject error);
        void onFinally();
    }

}
