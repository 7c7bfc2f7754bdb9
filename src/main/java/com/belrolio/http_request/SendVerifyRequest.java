/*
 * Asks the /send_verify_email_v3 endpoint to send a verification email for a client user id and
 * returns the server's success message to a listener. sendVerifyEmail guards against overlap,
 * stores the listener, calls onStartService and runs a SafeAsyncTask whose call() runs
 * sendVerifyRequest. That method encrypts the default parameters plus the user id and one form of
 * the email, sends a GET and parses success_msg. Results reach the callbacks through the
 * responseInfo, responseCode and error fields. onFinally frees the guard and then calls
 * listener.onFinally.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class SendVerifyRequest {
	public static class ResponseInfo {
		public String successMsg;
	}
	
	private SafeAsyncTask<Boolean> task = null;
	private IRequestResponse listener;
	
	private ResponseInfo responseInfo;
	private int responseCode;
	private ErrorParseUtil.ErrorObject error;
	
	private boolean sendVerifyRequest(String client_user_id, String full_email, String obscured_email, IRequestHelper helper, Context context) {
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		
		RequestUtil.PopulateInfo pinfo = helper.initDefaultParams(context);
		
		// The user id is sent under the key signin_client_user_id.
		pinfo.dataInput.put("signin_client_user_id", client_user_id);
		
		// Only one email form is sent: full_email wins when both are given, and obscured_email is
		// used only when full_email is null. With both null, the request carries neither key. For
		// example, full_email "X" with obscured_email "Y" sends only full_email=X.
		if(full_email != null) {
			pinfo.dataInput.put("full_email", full_email);
		}
		else if(obscured_email != null) {
			pinfo.dataInput.put("obscured_email", obscured_email);
		}
		
		
		CryptUtil.EncryptInfo encodedData = helper.createRequestEncrypted(pinfo, context);
		
		// A null encoded string means encryption failed, so no GET is made and
		// encodedData.errorMsg becomes the error.
		if(encodedData.dataEncodedStr != null) {
			RequestUtil.ReqObject requestObject = helper.requestGET(helper.getPrefixURL() + "/send_verify_email_v3", encodedData.dataEncodedStr, context);
			responseCode = requestObject.respCode;
			String requestBufferStr = requestObject.bufferStr;
			
			JSONObject outputData = RequestUtil.extractJsonObject(requestBufferStr);
			
			// The code and the parsed JSON must both pass isSuccess; any other reply is parsed as
			// a server error.
			if(RequestUtil.isSuccess(responseCode, outputData)) {
				try {
					responseInfo = parseResponse(outputData);
					return true;
				}
				catch(Exception e) {
					// A parse exception is wrapped into the error so the false result is reported
					// through listener.onError.
					error = ErrorParseUtil.initErrorObject(responseCode, "Verification Email Failed.", e);
					return false;
				}
			}
			else {
				error = ErrorParseUtil.parseErrorData(responseCode, outputData, "Verification Email Failed.");
				return false;
			}
		}
		else {
			error = ErrorParseUtil.initErrorObject(responseCode, encodedData.errorMsg, null);
			return false;
		}
	}

	/**
	 * Supplies a generic "Verification Email Failed." error only when no specific one was stored,
	 * as when call() threw.
	 */
	private ErrorParseUtil.ErrorObject getError(Exception ex) {
		if(error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "Verification Email Failed.", ex);
		}
		return error;
	}
	
	private SafeAsyncTask<Boolean> createTask(final String client_user_id, final String full_email, final String obscured_email, final IRequestHelper helper, final Context context) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return sendVerifyRequest(client_user_id, full_email, obscured_email, helper, context);
			}
			
			@Override
    		public void onSuccess(Boolean bSuccess) {
    			if(bSuccess) {
    				listener.onSuccess(responseInfo);
    			}
    			else {
    				listener.onError(getError(null));
    			}
    		}
    		
    		@Override
    		protected void onException(Exception ex) throws RuntimeException {
    			listener.onError(getError(ex));
    		}
    		
    		@Override
    		protected void onFinally() throws RuntimeException {
    			// Cleared before listener.onFinally so a new request can be started from that
    			// callback.
    			task = null;
    			listener.onFinally();
    		}
		};
	}
	
	private static ResponseInfo parseResponse(JSONObject outputData) {
    	ResponseInfo info = new ResponseInfo();
    	
    	info.successMsg = ParseJsonUtil.extractString("success_msg", outputData);
    	
    	return info;
    }
	
	public void sendVerifyEmail(String client_user_id, String full_email, String obscured_email, IRequestHelper helper, IRequestResponse listener, Context context) {
		// Overlapping calls are ignored; the new listener is not stored and receives no callbacks.
		if(task != null) {
			// only one task at a time
			return;
		}
		
		this.listener = listener;
    	this.listener.onStartService();
    	
    	task = createTask(client_user_id, full_email, obscured_email, helper, context);
    	task.execute();
	}
	
	
	public interface IRequestResponse {
		public void onStartService();
		public void onSuccess(ResponseInfo info);
		public void onError(ErrorParseUtil.ErrorObject error);
		public void onFinally();
	}
}
