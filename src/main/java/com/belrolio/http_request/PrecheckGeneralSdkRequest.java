/*
 * Asks the server to precheck a click for a general SDK id and reports only whether it succeeded.
 * The request runs in a SafeAsyncTask and the outcome goes to IRequestResponse.
 * startPrecheckGeneralSdk stores the callback and starts the task. requestPrecheckGeneralSdk, run
 * from the task's call, sets responseInfo or error. The task's handlers forward one of them and
 * then clear the task field.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class PrecheckGeneralSdkRequest {
	private int responseCode;

	private SafeAsyncTask<Boolean> task = null;
	private ResponseInfo responseInfo;
	private ErrorParseUtil.ErrorObject error;
	private IRequestResponse callback;


	/**
	 * Adds general_sdk_id to the default parameters, encrypts them and sends a GET to
	 * /precheck_generalsdk_click. Returns true only when RequestUtil.isSuccess accepts the
	 * response and parsing does not throw.
	 */
	private boolean requestPrecheckGeneralSdk(final String generalSdkId, IRequestHelper requestHandler, final Context context){
		// Reset so that an encryption failure does not report a code left over from an earlier
		// request.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		boolean ok = false;
		String dataStr = null;

		RequestUtil.PopulateInfo populateInfo = requestHandler.initDefaultParams(context);
		populateInfo.dataInput.put("general_sdk_id", generalSdkId);

		CryptUtil.EncryptInfo encryptInfo = requestHandler.createRequestEncrypted(populateInfo, context);
		dataStr = encryptInfo.dataEncodedStr;

		// Null means encryption failed, so no request is made and encryptInfo.errorMsg is
		// reported.
		if(dataStr != null){

			RequestUtil.ReqObject reqObject = requestHandler.requestGET(requestHandler.getPrefixURL() + "/precheck_generalsdk_click", encryptInfo.dataEncodedStr, context);
			responseCode = reqObject.respCode;

			JSONObject responseJSON = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if(RequestUtil.isSuccess(responseCode, responseJSON)){
				try{
					responseInfo = parseResponse(responseJSON);
					ok = true;

				}catch(Exception e){
					error = ErrorParseUtil.initErrorObject(responseCode, "Precheck Offer SDK click Failed.", e);
				}
			}else{
				error = ErrorParseUtil.parseErrorData(responseCode, responseJSON, "Precheck Offer SDK click Failed.");
			}
		}else{
			error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
		}

		return ok;
	}


	/**
	 * Uses the error the worker stored. A generic one is built only when that field is null.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception e){
		if(error == null){
			error = ErrorParseUtil.initErrorObject(responseCode, "Precheck Offer SDK click Failed.", e);
		}
		return error;
	}


	private SafeAsyncTask<Boolean> createTask(final String generalSdkId, final IRequestHelper requestHandler, final Context context){
		return new SafeAsyncTask<Boolean>(){
			public Boolean call() throws Exception{
				return requestPrecheckGeneralSdk(generalSdkId, requestHandler, context);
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
				// Cleared before callback.onFinally so that the guard in startPrecheckGeneralSdk
				// lets the next request through.
				task = null;
				callback.onFinally();
			}
		};
	}



	/**
	 * Reads nothing from the JSON, so a successful callback receives an empty ResponseInfo and
	 * only the success or error path carries meaning.
	 */
	private static ResponseInfo parseResponse(JSONObject json){
		ResponseInfo responseInfo = new ResponseInfo();

		return responseInfo;
	}


	public void startPrecheckGeneralSdk(final String generalSdkId, final IRequestHelper requestHandler, final Context context, IRequestResponse callback){
		// A second call while one is running is dropped, including its callback.
		if(task != null){
			return;
		}

		this.callback = callback;
		callback.onStartService();
		task = createTask(generalSdkId, requestHandler, context);
		task.execute();
	}



	public static class ResponseInfo{
	}



	public interface IRequestResponse{
		public void onStartService();
		public void onFinally();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
	}
}
