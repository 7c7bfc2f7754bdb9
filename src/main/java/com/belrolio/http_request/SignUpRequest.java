/*
 * Sends sign-up details to the /sign_up endpoint and returns the user JSON and auto-invite dialog
 * data to a listener. The details are email, username, password, an optional referral code and
 * optional branch data. beginSignUp guards against overlap, stores the listener, calls
 * onStartService and runs a SafeAsyncTask whose call() runs performSignUp. That method encrypts
 * the default parameters plus these fields, sends a GET and parses the reply. Results pass through
 * the responseInfo, responseCode and error fields to the task callbacks, which choose
 * listener.onSuccess or listener.onError. onFinally clears the guard before calling
 * listener.onFinally.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;
import com.belrolio.util.StringUtil;

import org.json.simple.JSONObject;

public class SignUpRequest {
	public static class ResponseInfo {
		public JSONObject userJsonInfo;
		
		/**
		 * Read from is_auto_invite with false as extractBoolean's second argument; the two dialog
		 * strings are read whether or not it is set.
		 */
		public boolean bAutoInvite;
		public String autoInviteDialogTitle, autoInviteDialogMsg;
	}
	
	private SafeAsyncTask<Boolean> task = null;
	private IRequestResponse listener;
	
	private ResponseInfo responseInfo;
	private int responseCode;
	private ErrorParseUtil.ErrorObject error;
	
	private boolean performSignUp(String email, String username, String password, String refCode, String branchRawData, IRequestHelper helper, Context context) {
		// Resetting the code and error keeps a previous attempt's failure from being reported for
		// this one.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		
		// default request parameters
		RequestUtil.PopulateInfo pinfo = helper.initDefaultParams(context);
		
		//add data to input map
		pinfo.dataInput.put("email", email);
		pinfo.dataInput.put("username", username);
		// The password and the branch data both pass through StringUtil.encodeString; a null
		// encoding drops that key instead of sending null.
		String encodedPassword = StringUtil.encodeString(password);
		if(encodedPassword != null) {
			pinfo.dataInput.put("password", encodedPassword);
		}
		// refCode is optional and sent unencoded; a null value leaves the key out.
		if(refCode != null) {
    		pinfo.dataInput.put("refCode", refCode);
    	}
		
		// Checked for null before encoding, so encodeString never receives null branch data.
		if(branchRawData != null) {
			String encodedBranchRawData = StringUtil.encodeString(branchRawData);
    		if(encodedBranchRawData != null) {
    			pinfo.dataInput.put("branch_raw_data", encodedBranchRawData);
    		}
    	}
		
		CryptUtil.EncryptInfo encodedData = helper.createRequestEncrypted(pinfo, context);
		
		// If encryption produced no string, the GET is skipped and encodedData.errorMsg becomes
		// the error.
		if(encodedData.dataEncodedStr != null) {
			RequestUtil.ReqObject requestObject = helper.requestGET(helper.getPrefixURL() + "/sign_up", encodedData.dataEncodedStr, context);
			responseCode = requestObject.respCode;
			String requestBufferStr = requestObject.bufferStr;
			
			
			JSONObject outputData = RequestUtil.extractJsonObject(requestBufferStr);
			
			// A reply counts as a success only when isSuccess accepts both the code and the JSON;
			// anything else goes to parseErrorData.
			if(RequestUtil.isSuccess(responseCode, outputData)) {
				try {
					responseInfo = parseResponse(outputData);
					return true;
				}
				catch(Exception e) {
					// A parse exception becomes an error object so the failure reaches
					// listener.onError.
					error = ErrorParseUtil.initErrorObject(responseCode, "Sign Up Failed.", e);
					return false;
				}
			}
			else {
				error = ErrorParseUtil.parseErrorData(responseCode, outputData, "Sign Up Failed.");
				return false;
			}
		}
		else {
			error = ErrorParseUtil.initErrorObject(responseCode, encodedData.errorMsg, null);
			return false;
		}
	}
	
	/**
	 * Keeps a specific stored error and otherwise builds a generic "Sign Up Failed." one, as when
	 * an exception escaped call().
	 */
	private ErrorParseUtil.ErrorObject getError(Exception ex) { 
		if(error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "Sign Up Failed.", ex);
		}
		return error;
	}
	
	private SafeAsyncTask<Boolean> createTask(final String email, final String username, final String password, final String refCode, final String branchRawData, final IRequestHelper helper, final Context context) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return performSignUp(email, username, password, refCode, branchRawData, helper, context);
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
    			// Cleared before listener.onFinally so the listener can start a new sign-up from
    			// that callback.
    			task = null;
    			listener.onFinally();
    		}
		};
	}
	
	private static ResponseInfo parseResponse(JSONObject outputData) {
		ResponseInfo info = new ResponseInfo();
		
		info.userJsonInfo = ParseJsonUtil.getJsonObject("user_info", outputData);
		
		info.bAutoInvite = ParseJsonUtil.extractBoolean("is_auto_invite", false, outputData);
		info.autoInviteDialogTitle = ParseJsonUtil.extractString("auto_invite_dialog_title", outputData);
		info.autoInviteDialogMsg = ParseJsonUtil.extractString("auto_invite_dialog_msg", outputData);
		
		return info;
	}
	
	public void beginSignUp(String email, String username, String password, String refCode, String branchRawData, IRequestHelper helper, IRequestResponse listener, Context context) {
		// A sign-up already running makes this a silent no-op for the new caller and its listener.
		if(task != null) {
    		// only one task at a time
    		return;
    	}
    	
    	this.listener = listener;
    	this.listener.onStartService();
    	
    	task = createTask(email, username, password, refCode, branchRawData, helper, context);
    	task.execute();
	}
	
	public interface IRequestResponse {
		public void onStartService();
		public void onSuccess(ResponseInfo info);
		public void onError(ErrorParseUtil.ErrorObject error);
		public void onFinally();
	}
}
