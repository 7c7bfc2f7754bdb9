/*
 * Sends offer data to the server and gets back a subject and message for sharing it. The exchange
 * runs inside a SafeAsyncTask, and the result comes back through IRequestResponse.
 * getStringsForOfferShare stores the callback, signals onStartService and starts the task. The
 * task's call runs requestOfferShareStrings, which fills responseInfo on success or error on
 * failure. The task's handlers then decide which of those fields reaches the callback. The task
 * field acts as a busy flag: it is non-null from start until onFinally clears it.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import org.json.simple.JSONObject;

public class OfferShareStringsRequest {
	private int responseCode;

	private SafeAsyncTask<Boolean> task = null;
	private ResponseInfo responseInfo;
	private ErrorParseUtil.ErrorObject error;
	private IRequestResponse callback;

	/**
	 * Builds the default parameters, adds the offer string, encrypts them and sends a GET to
	 * /fetch_share_offer_strings. Returns true only when RequestUtil.isSuccess accepts the reply
	 * and parseResponse does not throw. Every false path assigns error.
	 */
	private boolean requestOfferShareStrings(final String offerJsonDataStr, IRequestHelper requestHandler, final Context context){
		// Reset first so that an encryption failure reports the default code rather than the code
		// left by an earlier run.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		boolean ok = false;
		String dataStr = null;

		RequestUtil.PopulateInfo populateInfo = requestHandler.initDefaultParams(context);
		populateInfo.dataInput.put("offer_json_data_str", offerJsonDataStr);
		CryptUtil.EncryptInfo encryptInfo = requestHandler.createRequestEncrypted(populateInfo, context);
		dataStr = encryptInfo.dataEncodedStr;
		// A null encoded payload means encryption failed, so no request is sent and
		// encryptInfo.errorMsg becomes the error text.
		if(dataStr != null){

			RequestUtil.ReqObject reqObject = requestHandler.requestGET(requestHandler.getPrefixURL() + "/fetch_share_offer_strings", encryptInfo.dataEncodedStr, context);
			responseCode = reqObject.respCode;

			JSONObject responseJSON = RequestUtil.extractJsonObject(reqObject.bufferStr);
			if(RequestUtil.isSuccess(responseCode, responseJSON)){
				try{
					responseInfo = parseResponse(responseJSON);
					ok = true;

				}catch(Exception e){
					error = ErrorParseUtil.initErrorObject(responseCode, "Offer Share Strings Failed.", e);
				}
			}else{
				error = ErrorParseUtil.parseErrorData(responseCode, responseJSON, "Offer Share Strings Failed.");
			}
		}else{
			error = ErrorParseUtil.initErrorObject(responseCode, encryptInfo.errorMsg, null);
		}

		return ok;
	}


	/**
	 * Returns the error recorded by the worker when there is one. Only when it is null does it
	 * build a generic one from responseCode and the given exception.
	 */
	private ErrorParseUtil.ErrorObject buildError(Exception e){
		if(error == null){
			error = ErrorParseUtil.initErrorObject(responseCode, "Offer Share Strings Failed.", e);
		}
		return error;
	}


	private SafeAsyncTask<Boolean> createTask(final String offerJsonDataStr, final IRequestHelper requestHandler, final Context context){
		return new SafeAsyncTask<Boolean>(){
			public Boolean call() throws Exception{
				return requestOfferShareStrings(offerJsonDataStr, requestHandler, context);
			}

			@Override
			public void onSuccess(Boolean result){
				// responseInfo is read only on a true result, so a value left from an earlier run
				// never reaches the callback after a failure.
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
				// Cleared before the callback is notified, so a new request started from inside
				// onFinally passes the busy check.
				task = null;
				callback.onFinally();
			}
		};
	}



	private static ResponseInfo parseResponse(JSONObject json){
		ResponseInfo responseInfo = new ResponseInfo();
		responseInfo.shareOfferSubject = ParseJsonUtil.extractString("share_offer_subject", json);
		responseInfo.shareOfferMsg = ParseJsonUtil.extractString("share_offer_msg", json);

		return responseInfo;
	}


	public void getStringsForOfferShare(final String offerJsonDataStr, final IRequestHelper requestHandler, final Context context, IRequestResponse callback){
		// A call made while a request is still running is dropped: the new callback is not stored
		// and gets no notifications.
		if(task != null){
			return;
		}

		this.callback = callback;
		callback.onStartService();
		task = createTask(offerJsonDataStr, requestHandler, context);
		task.execute();
	}



	public static class ResponseInfo{
		public String shareOfferSubject;
		public String shareOfferMsg;
	}



	public interface IRequestResponse{
		public void onStartService();
		public void onFinally();
		public void onSuccess(ResponseInfo responseInfo);
		public void onError(ErrorParseUtil.ErrorObject error);
	}
}
