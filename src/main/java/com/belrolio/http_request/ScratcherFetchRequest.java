/*
 * Fetches the page content for one scratcher id from the /fetch_scratcher endpoint and hands the
 * parsed result to a caller-supplied listener. startGetScratcher stores the listener, calls
 * onStartService and runs a SafeAsyncTask whose call() runs sendFetchRequest. That method encrypts
 * the default parameters plus the id, sends a GET and parses the JSON into ResponseInfo. The
 * outcome reaches the task callbacks through the shared responseInfo, responseCode and error
 * fields, and the callbacks choose listener.onSuccess or listener.onError. onFinally clears the
 * task so another fetch can start, then calls listener.onFinally.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.model.ScratcherPageData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SafeAsyncTask;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ScratcherFetchRequest {
	/**
	 * Holds the parsed reply; each list comes from ScratcherPageData.parseScratcherTextList under
	 * its own JSON key.
	 */
	public static class ResponseInfo {
		public String scratcherTitle, maxScratchPointsMsg;
		public String payoutTableLabel;
		public ArrayList<ScratcherPageData> pointsDistributionTextList;
		public ArrayList<ScratcherPageData> multiplierTextList;
		public ArrayList<ScratcherPageData> scratcherDisplayList;
	}
	
	/**
	 * Non-null while a fetch is running; startGetScratcher uses it as the one-at-a-time guard and
	 * onFinally resets it.
	 */
	private SafeAsyncTask<Boolean> task = null;
	private IRequestResponse listener;
	
	private ResponseInfo responseInfo;
	private int responseCode;
	private ErrorParseUtil.ErrorObject error;
	
	private boolean sendFetchRequest(String scratcher_id, IRequestHelper helper, Context context) {
		// Resets the outcome fields so an earlier fetch's code or error never leaks into this
		// one's report.
		responseCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
		error = null;
		
		RequestUtil.PopulateInfo pinfo = helper.initDefaultParams(context);
		
		
		pinfo.dataInput.put("scratcher_id", scratcher_id);
		
		CryptUtil.EncryptInfo encodedData = helper.createRequestEncrypted(pinfo, context);
		
		// A null encoded string means encryption failed, so the GET is skipped and the error
		// carries encodedData.errorMsg.
		if(encodedData.dataEncodedStr != null) {
			RequestUtil.ReqObject requestObject = helper.requestGET(helper.getPrefixURL() + "/fetch_scratcher", encodedData.dataEncodedStr, context);
			responseCode = requestObject.respCode;
			String requestBufferStr = requestObject.bufferStr;
			
			JSONObject outputData = RequestUtil.extractJsonObject(requestBufferStr);
			
			// The response code and the parsed JSON must both pass isSuccess; otherwise the
			// server's error data is parsed.
			if(RequestUtil.isSuccess(responseCode, outputData)) {
				try {
					responseInfo = parseResponse(outputData);
					return true;
				}
				catch(Exception e) {
					// A parse exception becomes an error object and a false result, so onSuccess
					// reports it through listener.onError.
					error = ErrorParseUtil.initErrorObject(responseCode, "Scratcher Fetch failed.", e);
					return false;
				}
			}
			else {
				error = ErrorParseUtil.parseErrorData(responseCode, outputData, "Scratcher Fetch failed.");
				return false;
			}
		}
		else {
			error = ErrorParseUtil.initErrorObject(responseCode, encodedData.errorMsg, null);
			return false;
		}
	}

	/**
	 * Builds a generic error only when sendFetchRequest stored none, as when call() threw first;
	 * an error already stored wins.
	 */
	private ErrorParseUtil.ErrorObject getError(Exception ex) {
		if(error == null) {
			error = ErrorParseUtil.initErrorObject(responseCode, "Scratcher Fetch failed.", ex);
		}
		return error;
	}
	
	private SafeAsyncTask<Boolean> createTask(final String scratcher_id, final IRequestHelper helper, final Context context) {
		return new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return sendFetchRequest(scratcher_id, helper, context);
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
    			// Cleared before listener.onFinally so the listener can start a new fetch from
    			// inside that callback.
    			task = null;
    			listener.onFinally();
    		}
		};
	}
	
	private static ResponseInfo parseResponse(JSONObject outputData) {
    	ResponseInfo info = new ResponseInfo();
    	
    	info.scratcherTitle = ParseJsonUtil.extractString("scratcher_title", outputData);
    	info.maxScratchPointsMsg = ParseJsonUtil.extractString("max_scratch_points_msg", outputData);
    	info.payoutTableLabel = ParseJsonUtil.extractString("payout_table_label", outputData);
    	info.pointsDistributionTextList = ScratcherPageData.parseScratcherTextList("points_distr_text_list", outputData);
    	info.multiplierTextList = ScratcherPageData.parseScratcherTextList("multiplier_text_list", outputData);
    	info.scratcherDisplayList = ScratcherPageData.parseScratcherTextList("scratcher_board_disp_list", outputData);
    	
    	return info;
    }
	
	public void startGetScratcher(String scratcher_id, IRequestHelper helper, Context context, IRequestResponse listener) {
		// A call made while a fetch runs is dropped silently: the listener is not replaced and
		// gets no callbacks.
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
