/*
 * Loads the data for the invite screen: user info, earnings and invitee texts, and, for registered
 * users, the sharing link and messages. fetchInInvite stores the callback, calls onStartService
 * and starts a SafeAsyncTask whose call() runs loadInvite. loadInvite sends the encrypted default
 * parameters to the invite endpoint and parses the reply into responseInfo, or it records
 * lastError. The task handlers deliver onSuccess with responseInfo or onError with buildError's
 * result, and onFinally clears task so the screen can fetch again.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class InviteMainRequest {

    public interface IRequestResponse {
        void onSuccess(ResponseInfo responseInfo);
        void onError(ErrorParseUtil.ErrorObject errorInfo);
        void onStartService();
        void onFinally();
    }

    /**
     * Parsed invite data; the four share fields stay null unless is_registered in the reply makes
     * bIsRegistered true.
     */
    public static class ResponseInfo {
        public JSONObject userJsonInfo;
        public String earningsTitle;
        public String earningsSubtitle;
        public String inviteeTitle;
        public String inviteeSubtitle;
        public boolean showBecomeVipButton;
        public boolean bIsRegistered;
        public String branchInviteLinkUrl;
        public String referrerCodeMsg;
        public String emailShareInviteSubject;
        public String emailShareInviteBody;
    }

    private IRequestResponse callback;
    private ResponseInfo responseInfo;
    private ErrorParseUtil.ErrorObject lastError;
    private int responseCode;
    /**
     * Non-null from fetchInInvite until onFinally; while set, further fetches are ignored.
     */
    private SafeAsyncTask<Boolean> task = null;


    public InviteMainRequest() { }


    /**
     * Returns true only when the server reply passes RequestUtil.isSuccess and parseResponse
     * completes. Each false path stores a specific lastError, which buildError then returns
     * unchanged.
     */
    private boolean loadInvite(IRequestHelper requestHelper, Context context) {
        // Reset at the start of each run, so an encryption failure reports the default code and no
        // stale error survives into this run.
        responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        lastError = null;
        RequestUtil.ReqObject req;
        boolean bSuccess = false;
        JSONObject rootJsonObject = null;

        RequestUtil.PopulateInfo populateInfo = requestHelper.initDefaultParams(context);
        CryptUtil.EncryptInfo encryptInfo = requestHelper.createRequestEncrypted(populateInfo, context);
        // A null encoded string means encryption failed; nothing is sent and the encryption's
        // error message is used.
        if (encryptInfo.dataEncodedStr != null) {
            req = requestHelper.requestGET(requestHelper.getPrefixURL() + "/fetch_invite_main", encryptInfo.dataEncodedStr, context);
            responseCode = req.respCode;
            rootJsonObject = RequestUtil.extractJsonObject(req.bufferStr);
            if (RequestUtil.isSuccess(responseCode, rootJsonObject)) {
                try {
                    responseInfo = parseResponse(rootJsonObject);
                    bSuccess = true;
                } catch (Exception e) {
                    // A parse failure after an accepted reply is reported with the server's
                    // response code and the exception.
                    lastError = ErrorParseUtil.initErrorObject(responseCode, "Invite Fetch Failed.", e);
                }
            } else {
                lastError = ErrorParseUtil.parseErrorData(responseCode, rootJsonObject, "Invite Fetch Failed.");
            }
        } else {
            lastError = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
        }
        return bSuccess;
    }

    /**
     * Builds the generic error only if loadInvite set none. That happens when onException fires
     * before any branch assigned lastError, for example if the GET throws.
     */
    private ErrorParseUtil.ErrorObject buildError(Exception ex) {
        if (lastError == null) {
            lastError = ErrorParseUtil.initErrorObject(responseCode, "Invite Fetch Failed.", ex);
        }
        return lastError;
    }

    private SafeAsyncTask<Boolean> createTask(final IRequestHelper requestHelper, final Context context) {
        return new SafeAsyncTask<Boolean>() {
            public Boolean call() throws Exception {
                return loadInvite(requestHelper, context);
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

    /**
     * The registration flag decides which keys are read. When is_registered is false, the invite
     * link, referrer message and email subject and body are skipped and left null, so callers must
     * check bIsRegistered before using them.
     */
    private static ResponseInfo parseResponse(JSONObject rootJsonObject) {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.userJsonInfo = ParseJsonUtil.getJsonObject("user_info", rootJsonObject);
        responseInfo.earningsTitle = ParseJsonUtil.extractString("earnings_title", rootJsonObject);
        responseInfo.earningsSubtitle = ParseJsonUtil.extractString("earnings_subtitle", rootJsonObject);
        responseInfo.inviteeTitle = ParseJsonUtil.extractString("invitee_title", rootJsonObject);
        responseInfo.inviteeSubtitle = ParseJsonUtil.extractString("invitee_subtitle", rootJsonObject);
        responseInfo.showBecomeVipButton = ParseJsonUtil.extractBoolean1("show_become_vip_button", rootJsonObject);
        responseInfo.bIsRegistered = ParseJsonUtil.extractBoolean1("is_registered", rootJsonObject);
        if (responseInfo.bIsRegistered) {
            responseInfo.branchInviteLinkUrl = ParseJsonUtil.extractString("branch_invite_link_url", rootJsonObject);
            responseInfo.referrerCodeMsg = ParseJsonUtil.extractString("referrer_code_msg", rootJsonObject);
            responseInfo.emailShareInviteSubject = ParseJsonUtil.extractString("email_share_invite_subject", rootJsonObject);
            responseInfo.emailShareInviteBody = ParseJsonUtil.extractString("email_share_invite_body", rootJsonObject);
        }
        return responseInfo;
    }

    /**
     * Returns at once while a fetch is running, without storing this callback or calling
     * onStartService on it.
     */
    public void fetchInInvite(final IRequestHelper requestHelper, IRequestResponse callback, final Context context) {
        if (task != null) {
            return;
        }
        this.callback = callback;
        callback.onStartService();
        task = createTask(requestHelper, context);
        task.execute();
    }

}
