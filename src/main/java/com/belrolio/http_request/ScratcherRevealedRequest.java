/*
 * Sends one scratcher id to the /revealed_scratcher endpoint and hands the reply's dialog fields
 * to a listener. startRevealedScratcher guards against overlap, calls onStartService and runs a
 * SafeAsyncTask whose call() runs sendRevealedRequest. That method encrypts the default parameters
 * plus the id, sends a GET and parses the reply into ResponseInfo. Results pass through the
 * responseInfo, responseCode and error fields to the task callbacks, which pick listener.onSuccess
 * or listener.onError. onFinally frees the guard before calling listener.onFinally.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class ScratcherRevealedRequest {
	public static class ResponseInfo {
		/**
		 * Filled from points_greater_than_zero, with true passed as extractBoolean's second
		 * argument where the sign-up parse passes false.
		 */
		public boolean pointsGreaterThanZero;
		public String dialogTitle;
		public String dialogPointsStr;
	}
	
	private SafeAsyncTask<Boolean> task = null;
	private IRequestResponse listener;
	
	private ResponseInfo responseInfo;
	private int responseCode;
	private ErrorParseUtil.ErrorObject error;
	
	private boolean sendRevealedRequest(String scratcher_id, IRequestHelper helper, Context context) {
		// Each run starts from the default code with no error, so a failure before the GET reports
		// that default code.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		
		RequestUtil.PopulateInfo pinfo = helper.initDefaultParams(context);
		
		
		pinfo.dataInput.put("scratcher_id", scratcher_id);
		
		CryptUtil.EncryptInfo encodedData = helper.createRequestEncrypted(pinfo, context);
		
		// When encryption yields no string, nothing is sent and encodedData.errorMsg becomes the
		// error text.
		if(encodedData.dataEncodedStr != null) {
			RequestUtil.ReqObject requestObject = helper.requestGET(helper.getPrefixURL() + "/revealed_scratcher", encodedData.dataEncodedStr, context);
			responseCode = requestObject.respCode;
			String requestBufferStr = requestObject.bufferStr;
			
			JSONObject outputData = RequestUtil.extractJsonObject(requestBufferStr);
			
			if(RequestUtil.isSuccess(responseCode, outputData)) {
				try {
					responseInfo = parseResponse(outputData);
					return true;
				}
				catch(Exception e) {
					// A parse failure becomes an error object and a false result instead of an
					// exception escaping call().
					error = ErrorParseUtil.initErrorObject(responseCode, "Scratcher Revealed failed.", e);
					return false;
				}
			}
			else {
				error = ErrorParseUtil.parseErrorData(responseCode, outputData, "Scratcher Revealed failed.");
				return false;
			}
		}
		else {
			error = ErrorParseUtil.initErrorObject(responseCode, encodedData.errorMsg, null);
			return false;
		}
	}

	/**
	 * Falls back to a generic "Scratcher Revealed failed." error only when none was recorded, such
	 * as when an exception escaped call(); the exception passed in is attached to that fallback.
	 */
	private ErrorParseUtil.ErrorObject getError(Exception ex) {
		if(error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "Scratcher Revealed failed.", ex);
		}
		return error;
	}
	
	private SafeAsyncTask<Boolean> createTask(final String scratcher_id, final IRequestHelper helper, final Context context) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return sendRevealedRequest(scratcher_id, helper, context);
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
    			// Freed first so listener.onFinally can start another reveal.
    			task = null;
    			listener.onFinally();
    		}
		};
	}
	
	private static ResponseInfo parseResponse(JSONObject outputData) {
    	ResponseInfo info = new ResponseInfo();
    	
    	info.pointsGreaterThanZero = ParseJsonUtil.extractBoolean("points_greater_than_zero", true, outputData);
    	info.dialogTitle = ParseJsonUtil.extractString("dialog_title", outputData);
    	info.dialogPointsStr = ParseJsonUtil.extractString("dialog_points_str", outputData);
    	
    	return info;
    }
	
	public void startRevealedScratcher(String scratcher_id, IRequestHelper helper, IRequestResponse listener, Context context) {
		// A second start while one is running returns without touching the listener, so that
		// listener's callbacks never fire.
		if(task != null) {
			// only one task at a time
			return;
		}
		
		this.listener = listener;
    	this.listener.onStartService();
    	
    	task = createTask(scratcher_id, helper, context);
    	task.execute();
	}
	
	
	
	public interface IRequestResponse {
		public void onStartService();
		public void onSuccess(ResponseInfo info);
		public void onError(ErrorParseUtil.ErrorObject error);
		public void onFinally();
	}
}
