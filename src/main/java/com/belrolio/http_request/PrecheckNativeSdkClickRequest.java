/*
 * Sends the details of a native SDK click to the server for a precheck and returns the offer
 * tracking link it answers with. The work runs in a SafeAsyncTask and reports through
 * IRequestResponse. startPrecheckNative stores the callback and starts the task. The task's call
 * runs requestPrecheckNativeSdkClick, which leaves either responseInfo or error set. The task's
 * handlers choose which of them reaches the callback, then clear the task so another precheck can
 * run.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.NativeClickReqData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class PrecheckNativeSdkClickRequest {
	private int responseCode;

	private SafeAsyncTask<Boolean> task = null;
	private ResponseInfo responseInfo;
	private ErrorParseUtil.ErrorObject error;
	private IRequestResponse callback;


	/**
	 * Copies fields from nativeClickReqData into the default parameters, encrypts them and sends a
	 * GET to /precheck_nativesdk_click. Returns true only for an accepted, parsed reply.
	 */
	private boolean requestPrecheckNativeSdkClick(final NativeClickReqData nativeClickReqData, IRequestHelper requestHandler, final Context context){
		// Reset so that an encryption failure, which sends nothing, reports the default code.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		boolean ok = false;
		String dataStr = null;

		RequestUtil.PopulateInfo populateInfo = requestHandler.initDefaultParams(context);
		// native_sdk_id, title and points_str are put unconditionally, whatever their values. desc
		// and offer_native_json_str are added only when non-null, so a null leaves those keys
		// absent.
		populateInfo.dataInput.put("native_sdk_id", nativeClickReqData.nativeSdkId);
		populateInfo.dataInput.put("title", nativeClickReqData.title);
		if(nativeClickReqData.desc != null){
			populateInfo.dataInput.put("desc", nativeClickReqData.desc);
		}
		populateInfo.dataInput.put("points_str", nativeClickReqData.pointsStr);

		if(nativeClickReqData.offerNativeJsonEncodedStr != null){
			populateInfo.dataInput.put("offer_native_json_str", nativeClickReqData.offerNativeJsonEncodedStr);
		}

		CryptUtil.EncryptInfo encryptInfo = requestHandler.createRequestEncrypted(populateInfo, context);
		dataStr = encryptInfo.dataEncodedStr;

		// A null payload means encryption failed; the request is skipped and encryptInfo.errorMsg
		// becomes the message.
		if(dataStr != null){

			RequestUtil.ReqObject reqObject = requestHandler.requestGET(requestHandler.getPrefixURL() + "/precheck_nativesdk_click", encryptInfo.dataEncodedStr, context);
			responseCode = reqObject.respCode;

			JSONObject responseJSON = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if(RequestUtil.isSuccess(responseCode, responseJSON)){
				try{
					responseInfo = parseResponse(responseJSON);
					ok = true;

				}catch(Exception e){
					error = ErrorParseUtil.initErrorObject(responseCode, "Precheck SDK Click Failed.", e);
				}
			}else{
				error = ErrorParseUtil.parseErrorData(responseCode, responseJSON, "Precheck SDK Click Failed.");
			}
		}else{
			error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
		}

		return ok;
	}


	/**
	 * Returns the worker's error if present. Otherwise it builds "Precheck SDK Click Failed." from
	 * responseCode and the exception.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception e){
		if(error == null){
			error = ErrorParseUtil.initErrorObject(responseCode, "Precheck SDK Click Failed.", e);
		}
		return error;
	}


	private SafeAsyncTask<Boolean> createTask(final NativeClickReqData nativeClickReqData, final IRequestHelper requestHandler, final Context context){
		return new SafeAsyncTask<Boolean>(){
			public Boolean call() throws Exception{
				return requestPrecheckNativeSdkClick(nativeClickReqData, requestHandler, context);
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
				// Cleared before notifying so that a new precheck started from onFinally passes
				// the busy check.
				task = null;
				callback.onFinally();
			}
		};
	}



	private static ResponseInfo parseResponse(JSONObject json){
		ResponseInfo responseInfo = new ResponseInfo();
		// The server's offer_tracking_link key is exposed to callers as trackingLink.
		responseInfo.trackingLink = ParseJsonUtil.extractString("offer_tracking_link", json);

		return responseInfo;
	}


	public void startPrecheckNative(final NativeClickReqData nativeClickReqData, final IRequestHelper requestHandler, final Context context, IRequestResponse callback){
		// Ignores calls while a precheck is running, so that caller's callback is never invoked.
		if(task != null){
			return;
		}

		this.callback = callback;
		callback.onStartService();
		task = createTask(nativeClickReqData, requestHandler, context);
		task.execute();
	}



	public static class ResponseInfo{
		public String trackingLink;
	}



	public interface IRequestResponse{
		public void onStartService();
		public void onFinally();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
	}
}
