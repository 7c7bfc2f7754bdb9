/*
 * Asks the server whether a video may be shown for a video SDK id, returning the answer as
 * allowVideo. The request runs in a SafeAsyncTask and reports through IRequestResponse.
 * startPrecheck stores the callback and starts the task. The task's call runs
 * requestPrecheckVideo, which fills responseInfo or error. onSuccess forwards one of them, and
 * onFinally clears the task field.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class PrecheckVideoRequest {
	private int responseCode;

	private SafeAsyncTask<Boolean> task = null;
	private ResponseInfo responseInfo;
	private ErrorParseUtil.ErrorObject error;
	private IRequestResponse callback;


	/**
	 * Adds video_sdk_id to the default parameters, encrypts them and sends a GET to
	 * /precheck_video_click. Returns true only when the reply is accepted and parseResponse does
	 * not throw.
	 */
	private boolean requestPrecheckVideo(final String videoSdkId, IRequestHelper requestHandler, final Context context){
		// Reset so that a failure before the request reports the default code, not a stale one.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		boolean ok = false;
		String dataStr = null;

		RequestUtil.PopulateInfo populateInfo = requestHandler.initDefaultParams(context);
		populateInfo.dataInput.put("video_sdk_id", videoSdkId);

		CryptUtil.EncryptInfo encryptInfo = requestHandler.createRequestEncrypted(populateInfo, context);
		dataStr = encryptInfo.dataEncodedStr;

		// Null means encryption failed, so nothing is sent and encryptInfo.errorMsg is reported.
		if(dataStr != null){

			RequestUtil.ReqObject reqObject = requestHandler.requestGET(requestHandler.getPrefixURL() + "/precheck_video_click", encryptInfo.dataEncodedStr, context);
			responseCode = reqObject.respCode;

			JSONObject responseJSON = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if(RequestUtil.isSuccess(responseCode, responseJSON)){
				try{
					responseInfo = parseResponse(responseJSON);
					ok = true;

				}catch(Exception e){
					error = ErrorParseUtil.initErrorObject(responseCode, "Precheck Video Failed.", e);
				}
			}else{
				error = ErrorParseUtil.parseErrorData(responseCode, responseJSON, "Precheck Video Failed.");
			}
		}else{
			error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
		}

		return ok;
	}


	/**
	 * Uses the worker's error when set. A generic "Precheck Video Failed." is built only when it
	 * is null.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception e){
		if(error == null){
			error = ErrorParseUtil.initErrorObject(responseCode, "Precheck Video Failed.", e);
		}
		return error;
	}


	private SafeAsyncTask<Boolean> createTask(final String videoSdkId, final IRequestHelper requestHandler, final Context context){
		return new SafeAsyncTask<Boolean>(){
			public Boolean call() throws Exception{
				return requestPrecheckVideo(videoSdkId, requestHandler, context);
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
				// Cleared before notifying so that startPrecheck can be called again from within
				// onFinally.
				task = null;
				callback.onFinally();
			}
		};
	}



	private static ResponseInfo parseResponse(JSONObject json){
		ResponseInfo responseInfo = new ResponseInfo();
		// A successful reply can still carry allowVideo = false, so callers must check the flag
		// and not just the success path.
		responseInfo.allowVideo = ParseJsonUtil.extractBoolean("allow_video", false, json);

		return responseInfo;
	}


	public void startPrecheck(final String videoSdkId, final IRequestHelper requestHandler, final Context context, IRequestResponse callback){
		// A call made while a precheck is running returns at once and its callback receives
		// nothing.
		if(task != null){
			return;
		}

		this.callback = callback;
		callback.onStartService();
		task = createTask(videoSdkId, requestHandler, context);
		task.execute();
	}



	public static class ResponseInfo{
		public boolean allowVideo;
	}



	public interface IRequestResponse{
		public void onStartService();
		public void onFinally();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
	}
}
