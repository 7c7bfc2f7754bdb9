/*
 * Changes the user's password by sending the old and new values, each passed through
 * StringUtil.encodeString, to the server. The request runs in a SafeAsyncTask and the result is
 * reported through IRequestResponse. setPassword stores the callback and starts the task. The
 * task's call runs requestPasswordChange, which sets responseInfo or error. The task's handlers
 * pick which one to deliver, and onFinally clears the task so another change can be started.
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

public class PasswordSettingRequest {
	private int responseCode;

	private SafeAsyncTask<Boolean> task = null;
	private ResponseInfo responseInfo;
	private ErrorParseUtil.ErrorObject error;
	private IRequestResponse callback;


	/**
	 * Fills the default parameters with the encoded passwords, encrypts them and sends a GET to
	 * /change_pwd_v2. Returns true only when the reply is accepted and parsing succeeds.
	 */
	private boolean requestPasswordChange(final String oldPassword, final String newPassword, IRequestHelper requestHandler, final Context context){
		// Reset so that a failure before any request is sent reports the default code rather than
		// the previous run's code.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		boolean ok = false;
		String dataStr = null;

		RequestUtil.PopulateInfo populateInfo = requestHandler.initDefaultParams(context);

		// When encoding returns null the old_pwd key is left out and the request is still sent
		// without it. new_pwd below follows the same rule.
		String encodedOldPassword = StringUtil.encodeString(oldPassword);
		if(encodedOldPassword != null){
			populateInfo.dataInput.put("old_pwd", encodedOldPassword);
		}

		String encodedPassword = StringUtil.encodeString(newPassword);
		if(encodedPassword != null){
			populateInfo.dataInput.put("new_pwd", encodedPassword);
		}

		CryptUtil.EncryptInfo encryptInfo = requestHandler.createRequestEncrypted(populateInfo, context);
		dataStr = encryptInfo.dataEncodedStr;

		// A null payload from encryption skips the network call and reports encryptInfo.errorMsg.
		if(dataStr != null){

			RequestUtil.ReqObject reqObject = requestHandler.requestGET(requestHandler.getPrefixURL() + "/change_pwd_v2", encryptInfo.dataEncodedStr, context);
			responseCode = reqObject.respCode;

			JSONObject responseJSON = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if(RequestUtil.isSuccess(responseCode, responseJSON)){
				try{
					responseInfo = parseResponse(responseJSON);
					ok = true;

				}catch(Exception e){
					error = ErrorParseUtil.initErrorObject(responseCode, "Password setting failed.", e);
				}
			}else{
				error = ErrorParseUtil.parseErrorData(responseCode, responseJSON, "Password setting failed.");
			}
		}else{
			error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
		}

		return ok;
	}


	/**
	 * Keeps the worker's error when one exists. Otherwise it creates "Password setting failed."
	 * with the current responseCode and exception.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception e){
		if(error == null){
			error = ErrorParseUtil.initErrorObject(responseCode, "Password setting failed.", e);
		}
		return error;
	}


	private SafeAsyncTask<Boolean> createTask(final String oldPassword, final String newPassword, final IRequestHelper requestHandler, final Context context){
		return new SafeAsyncTask<Boolean>(){
			public Boolean call() throws Exception{
				return requestPasswordChange(oldPassword, newPassword, requestHandler, context);
			}

			@Override
			public void onSuccess(Boolean result){
				if(result){
					callback.onSuccess(responseInfo);

				}else{
					callback.onError(buildError(null));
				}
			}

			protected void onException(Exception e) throws RuntimeException{
				callback.onError(buildError(e));
			}

			@Override
			protected void onFinally() throws RuntimeException{
				// Cleared before notifying so that a setPassword call made from onFinally is not
				// rejected as busy.
				task = null;
				callback.onFinally();
			}
		};
	}



	private static ResponseInfo parseResponse(JSONObject json){
		ResponseInfo responseInfo = new ResponseInfo();
		responseInfo.successMsg = ParseJsonUtil.extractString("success_msg", json);

		return responseInfo;
	}


	/**
	 * Note the parameter order, with callback before context. While a change is in flight, further
	 * calls return at once and their callback is never used.
	 */
	public void setPassword(final String oldPassword, final String newPassword, final IRequestHelper requestHandler, IRequestResponse callback, final Context context){
		if(task != null){
			return;
		}

		this.callback = callback;
		callback.onStartService();
		task = createTask(oldPassword, newPassword, requestHandler, context);
		task.execute();
	}



	public static class ResponseInfo{
		public String successMsg;
	}



	public interface IRequestResponse{
		public void onStartService();
		public void onFinally();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
	}
}
