/*
 * Asks the server to send a password reset email to a given address. The request runs in a
 * SafeAsyncTask and the outcome is reported through IRequestResponse. sendResetPassword records
 * the callback, signals onStartService and starts the task. Inside the task's call,
 * requestPasswordReset leaves either responseInfo holding the server's success_msg or an error
 * object. onSuccess then passes one of them on. The task field limits each instance to one request
 * at a time.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class PasswordResetEmailRequest {
	private int responseCode;

	private SafeAsyncTask<Boolean> task = null;
	private ResponseInfo responseInfo;
	private ErrorParseUtil.ErrorObject error;
	private IRequestResponse callback;


	/**
	 * Puts the email into the default parameters, encrypts them and sends a GET to
	 * /send_reset_pwd_email. Returns true only for an accepted reply that parses without throwing;
	 * each other path stores an error for buildError.
	 */
	private boolean requestPasswordReset(final String email, IRequestHelper requestHandler, final Context context){
		// Reset so that an encryption failure, which never reaches the network, reports the
		// default code and not a stale one.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		boolean ok = false;
		String dataStr = null;

		RequestUtil.PopulateInfo populateInfo = requestHandler.initDefaultParams(context);
		populateInfo.dataInput.put("email", email);

		CryptUtil.EncryptInfo encryptInfo = requestHandler.createRequestEncrypted(populateInfo, context);
		dataStr = encryptInfo.dataEncodedStr;

		// Null means encryption failed; the request is skipped and encryptInfo.errorMsg is used as
		// the message.
		if(dataStr != null){

			RequestUtil.ReqObject reqObject = requestHandler.requestGET(requestHandler.getPrefixURL() + "/send_reset_pwd_email", encryptInfo.dataEncodedStr, context);
			responseCode = reqObject.respCode;

			JSONObject responseJSON = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if(RequestUtil.isSuccess(responseCode, responseJSON)){
				try{
					responseInfo = parseResponse(responseJSON);
					ok = true;

				}catch(Exception e){
					error = ErrorParseUtil.initErrorObject(responseCode, "Password Reset Failed.", e);
				}
			}else{
				error = ErrorParseUtil.parseErrorData(responseCode, responseJSON, "Password Reset Failed.");
			}
		}else{
			error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
		}

		return ok;
	}


	/**
	 * Falls back to a generic "Password Reset Failed." error only when the worker left error null.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception e){
		if(error == null){
			error = ErrorParseUtil.initErrorObject(responseCode, "Password Reset Failed.", e);
		}
		return error;
	}


	private SafeAsyncTask<Boolean> createTask(final String email, final IRequestHelper requestHandler, final Context context){
		return new SafeAsyncTask<Boolean>(){
			public Boolean call() throws Exception{
				return requestPasswordReset(email, requestHandler, context);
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
				// Cleared before callback.onFinally so the next sendResetPassword call is accepted
				// even if it is made from that callback.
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
	 * Note the parameter order, with callback before context. A call made while the task field is
	 * non-null returns without touching the callback.
	 */
	public void sendResetPassword(final String email, final IRequestHelper requestHandler, IRequestResponse callback, final Context context){
		if(task != null){
			return;
		}

		this.callback = callback;
		callback.onStartService();
		task = createTask(email, requestHandler, context);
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
