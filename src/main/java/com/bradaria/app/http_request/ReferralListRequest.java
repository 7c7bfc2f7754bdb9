/*
 * Fetches one page of the user's referral list, along with invite texts and totals, from the
 * server in the background and passes them to a listener. fetchReferralList starts a SafeAsyncTask
 * whose call runs fetchReferralPage. That method sends the page number inside the encrypted
 * default parameters and stores responseCode, error and responseInfo in fields. notifyResult and
 * the other task callbacks read those fields to report the outcome. While a task is pending,
 * further calls are ignored, so only one page request runs at a time per instance.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.ReferralData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ReferralListRequest {
    private int responseCode;
    private ErrorParseUtil.ErrorObject error;
    private ResponseInfo responseInfo;

    private IRequestResponse listener = null;
    private SafeAsyncTask<Boolean> task = null;

    /**
     * page is sent unchecked; a call made while another page is loading is dropped with no
     * callback, so a caller paging quickly must call again after onFinally.
     */
    public void fetchReferralList(int page, IRequestResponse listener, final Context context) {
        if (task != null)
            return;

        this.listener = listener;
        listener.onStartService();

        task = createTask(page, context);
        task.execute();
    }

    // return true if success else false
    private boolean fetchReferralPage(int page, final Context context) {
        // Reset so a previous page's code or error cannot be reported for this one.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        error = null;

        RequestUtil.PopulateInfo populateInfo = RequestAppUtil.initDefaultParams(context);
        // Sent as text, so page 3 becomes "3".
        populateInfo.dataInput.put("page", String.valueOf(page));

        CryptUtil.EncryptInfo encryptInfo = RequestAppUtil.createRequestEncrypted(populateInfo, context);
        // A null payload means encryption failed; nothing is sent and the error uses the
        // encryption message with the default code.
        if (encryptInfo.dataEncodedStr != null) {
            RequestUtil.ReqObject reqObject = RequestAppUtil.requestGET(RequestAppUtil.getBaseURL() + "/playkarma/fetch_referral_list",
                    encryptInfo.dataEncodedStr, context);

            responseCode = reqObject.respCode;
            JSONObject json = RequestUtil.extractJsonObject(reqObject.bufferStr);
            if (RequestUtil.isSuccess(responseCode, json)) {
                try {
                    responseInfo = parseResponse(json);
                    return true;
                } catch (Exception e) {
                    // A parsing exception is recorded here and reported through the false return
                    // rather than through onException.
                    error = ErrorParseUtil.initErrorObject(responseCode, "Referral List failed.", e);
                }
            }
            else {
                error = ErrorParseUtil.parseErrorData(responseCode, json, "Referral List failed.");
            }

        }
        else {
            error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }
        return false;
    }

    /**
     * Returns the error stored during the fetch when there is one; otherwise it builds a generic
     * one, such as when call threw before storing anything.
     */
    private ErrorParseUtil.ErrorObject obtainError(Exception e) {
        if (error == null)
            error = ErrorParseUtil.initErrorObject(responseCode, "Referral List failed.", e);
        return error;
    }

    private SafeAsyncTask<Boolean> createTask(final int page, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return fetchReferralPage(page, context);
            }

            @Override
            public void onSuccess(Boolean success) {
                // A false result goes to notifyResult's error branch, which reports the error
                // recorded during the fetch.
                notifyResult(success);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                listener.onError(obtainError(e));
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared before onFinally so the listener can request the next page from there.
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
        // The list comes from the referral_list entry and each string is read by its key from the
        // top level of the reply.
        info.referralList = ReferralData.parseDataList("referral_list", json);
        info.branchInviteLinkUrl = ParseJsonUtil.extractString("branch_invite_link_url", json);
        info.referrerCodeMsg = ParseJsonUtil.extractString("referrer_code_msg", json);
        info.numQualifiedInvitesStr = ParseJsonUtil.extractString("num_qualified_invites_str", json);
        info.totalInviteEarningStr = ParseJsonUtil.extractString("total_invite_earning_str", json);
        info.emailShareInviteSubject = ParseJsonUtil.extractString("email_share_invite_subject", json);
        info.emailShareInviteBody = ParseJsonUtil.extractString("email_share_invite_body", json);

        return info;
    }

    /**
     * The Str fields hold text exactly as the server sent it; nothing here parses them into
     * numbers.
     */
    public static class ResponseInfo {
        public ArrayList<ReferralData> referralList;
        public String branchInviteLinkUrl;
        public String referrerCodeMsg;
        public String numQualifiedInvitesStr;
        public String totalInviteEarningStr;
        public String emailShareInviteSubject;
        public String emailShareInviteBody;
    }

    public interface IRequestResponse {
        void onStartService();
        void onSuccess(ResponseInfo info);
        void onError(ErrorParseUtil.ErrorObject error);
        void onFinally();
    }

}
