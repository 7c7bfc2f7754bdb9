/*
 * Signs a user in with email and password through one of two endpoints and returns the user JSON
 * and optional dialog text to a listener. signIn picks the endpoint path from SignInType, stores
 * the listener, calls onStartService and runs a SafeAsyncTask whose call() runs performSignIn with
 * that path. performSignIn encrypts the default parameters plus the email and encoded password,
 * sends a GET and parses the reply. The outcome passes through the responseInfo, responseCode and
 * error fields to the task callbacks. onFinally clears the task guard and then calls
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

public class SignInRequest {
	public static class ResponseInfo {
		/**
		 * The user_info object from the reply, as returned by ParseJsonUtil.getJsonObject.
		 */
		public JSONObject userJsonInfo;
		
		/**
		 * When the reply carries signin_client_user_id, dialogTitle and dialogMsg are also read;
		 * otherwise both stay null.
		 */
		public String signInClientUserId;
		public String dialogTitle, dialogMsg;
	}
	
	/**
	 * Selects the endpoint: BOOTUP uses /sign_in_bootup_v2 and INSESSION uses
	 * /sign_in_insession_v2.
	 */
	public static enum SignInType {
		BOOTUP,
		INSESSION
	}
	
	private SafeAsyncTask<Boolean> task = null;
	private IRequestResponse listener;
	
	private ResponseInfo responseInfo;
	private int responseCode;
	private ErrorParseUtil.ErrorObject error;
	
	private boolean performSignIn(final String apiRelativePath, String email, String password, IRequestHelper helper, Context context) {
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		
		// default request parameters
		RequestUtil.PopulateInfo pinfo = helper.initDefaultParams(context);
		
		//add data to input map
		pinfo.dataInput.put("email", email);
		
		// The password is sent encoded by StringUtil.encodeString; if encoding returns null, the
		// password key is left out of the request.
		String encodedPassword = StringUtil.encodeString(password);
		if(encodedPassword != null) {
			pinfo.dataInput.put("password", encodedPassword);
		}
		
		CryptUtil.EncryptInfo encodedData = helper.createRequestEncrypted(pinfo, context);
		
		if(encodedData.dataEncodedStr != null) {
			// The relative path chosen in signIn is appended to the helper's prefix URL.
			RequestUtil.ReqObject requestObject = helper.requestGET(helper.getPrefixURL() + apiRelativePath, encodedData.dataEncodedStr, context);
			responseCode = requestObject.respCode;
			String requestBufferStr = requestObject.bufferStr;
			
			
			JSONObject outputData = RequestUtil.extractJsonObject(requestBufferStr);
			
			// The code and the JSON must both pass isSuccess; otherwise the server's error data is
			// parsed into the error.
			if(RequestUtil.isSuccess(responseCode, outputData)) {
				try {
					responseInfo = parseResponse(outputData);
					return true;
				}
				catch(Exception e) {
					error = ErrorParseUtil.initErrorObject(responseCode, "Sign In Failed.", e);
					return false;
				}
			}
			else {
				error = ErrorParseUtil.parseErrorData(responseCode, outputData, "Sign In Failed.");
				return false;
			}
		}
		else {
			error = ErrorParseUtil.initErrorObject(responseCode, encodedData.errorMsg, null);
			return false;
		}
	}
	
	/**
	 * Returns the specific error stored by performSignIn, or builds a generic "Sign In Failed."
	 * one when none exists, such as after call() threw.
	 */
	private ErrorParseUtil.ErrorObject getError(Exception ex) { 
		if(error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "Sign In Failed.", ex);
		}
		return error;
	}
	
	private SafeAsyncTask<Boolean> createTask(final String apiRelativePath, final String email, final String password, final IRequestHelper helper, final Context context) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return performSignIn(apiRelativePath, email, password, helper, context);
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
    			task = null;
    			listener.onFinally();
    		}
		};
	}
	
	private static ResponseInfo parseResponse(JSONObject outputData) {
		ResponseInfo info = new ResponseInfo();
		
		info.userJsonInfo = ParseJsonUtil.getJsonObject("user_info", outputData);
		
		info.signInClientUserId = ParseJsonUtil.extractString("signin_client_user_id", outputData);
		// The dialog fields are read only alongside a client user id, so a reply without one
		// leaves them null even if those keys are present.
		if(info.signInClientUserId != null) {
			info.dialogTitle = ParseJsonUtil.extractString("dialog_title", outputData);
			info.dialogMsg = ParseJsonUtil.extractString("dialog_msg", outputData);
		}
		
		
		return info;
	}
	
	
	
    public void signIn(SignInType signInType, String email, String password, IRequestHelper helper, IRequestResponse listener, Context context) {
    	// A sign-in already in progress makes this call a no-op; the new listener is neither
    	// stored nor notified.
    	if(task != null) {
    		// only one task at a time
    		return;
    	}
    	
    	this.listener = listener;
    	this.listener.onStartService();
    	
    	if(signInType == SignInType.BOOTUP) {
    		task = createTask("/sign_in_bootup_v2", email, password, helper, context);
    	}
    	else if(signInType == SignInType.INSESSION) {
    		task = createTask("/sign_in_insession_v2", email, password, helper, context);
    	}
    	
    	
    	task.execute();
    }
	
	public interface IRequestResponse {
		public void onStartService();
		public void onSuccess(ResponseInfo info);
		public void onError(ErrorParseUtil.ErrorObject error);
		public void onFinally();
	}
}
