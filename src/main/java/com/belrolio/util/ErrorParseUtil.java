/*
 * Turns a server error response, or a failure on the client side, into one ErrorObject for callers
 * to inspect. parseErrorData reads error_karma_type from the JSON, then fills either the
 * forced-update fields or a message, falling back to the caller's default message. initErrorObject
 * builds the same object directly from a code, a message and an exception.
 */
package com.belrolio.util;

import org.json.simple.JSONObject;

/**
 * Json utility for server and client error calls.
 *
 */
public class ErrorParseUtil {

    public static final String KARMA_ERROR_FORCED_UPDATE = "error_karma_forced_update";

    private ErrorParseUtil() { }

    public static class ErrorObject {
        public String errorKarmaType;
        public String errorMsg1;
        public Exception errorExceptioonObj;

        public String forceUpdateTitle;
        public String forceUpdateMsg;
        public String forceUpdateBtnText;
        public String forceUpdateLinkURL;

        public int respCode;

        public ErrorObject() {
            errorKarmaType = null;
            errorMsg1 = null;
            errorExceptioonObj = null;

            forceUpdateTitle = null;
            forceUpdateMsg = null;
            forceUpdateBtnText = null;
            forceUpdateLinkURL = null;

            // Every field starts null and the code starts at RequestUtil.CUSTOM_DEFAULT_RESPONSE,
            // so any field that neither builder sets keeps this default.
            respCode = RequestUtil.CUSTOM_DEFAULT_RESPONSE;
        }
    }

    /**
     * This is a helper for client errors so they can log a helpful error using the same builder
     *  @param respCode
     * @param errorMsg1
     * @param errorExceptioonObj
     */
    public static ErrorObject initErrorObject(int respCode, String errorMsg1, Exception errorExceptioonObj) {

      ErrorObject result = new ErrorObject();
        // Single
        result.respCode = respCode;
        // Optional
        if (errorMsg1 != null) {
          // A null argument skips the assignment and leaves the field at the null the constructor
          // set.
          result.errorMsg1 = errorMsg1;
        }
        if (errorExceptioonObj != null) {
          result.errorExceptioonObj = errorExceptioonObj;
        }
        return result;
    }

    /**
     *
     * @param respCode
     * @param resultJOb
     * @param defaultErrorMsg
     * @return
     */
    public static ErrorObject parseErrorData(int respCode, JSONObject resultJOb, String defaultErrorMsg) {
      ErrorObject errorObj = new ErrorObject();

        try {
          String karmaErrorType = ParseJsonUtil.extractString("error_karma_type", null, resultJOb);
          errorObj.errorKarmaType = karmaErrorType;
          errorObj.respCode = respCode;

          // The untyped branch and the catch-all branch both read errMsg with defaultErrorMsg as
          // the fallback, so they differ only in errorKarmaType.
          if (karmaErrorType == null) {
            // Handle when error karma type is not shipped
            String errMsg = ParseJsonUtil.extractString("errMsg", defaultErrorMsg, resultJOb);
            errorObj.errorMsg1 = errMsg;
          } else if (karmaErrorType.equals(KARMA_ERROR_FORCED_UPDATE)) {
            // A forced update fills only the four force_update fields and leaves errorMsg1 null.
            errorObj.forceUpdateTitle = ParseJsonUtil.extractString("force_update_title", null, resultJOb);
            errorObj.forceUpdateMsg = ParseJsonUtil.extractString("force_update_msg", null, resultJOb);
            errorObj.forceUpdateBtnText = ParseJsonUtil.extractString("force_update_btn_text", null, resultJOb);
            errorObj.forceUpdateLinkURL = ParseJsonUtil.extractString("force_update_link_url", null, resultJOb);
          } else {
            // Catch all other errors from Karma
            String errMsg = ParseJsonUtil.extractString("errMsg", defaultErrorMsg, resultJOb);
            errorObj.errorMsg1 = errMsg;
          }


        } catch (Exception ex) {
          // respCode is set again here because the exception may occur before the assignment
          // above. errorKarmaType may still hold a value that was read before the failure.
          errorObj.respCode = respCode;
          errorObj.errorMsg1 = defaultErrorMsg;
        }

        return errorObj;
    }
}
