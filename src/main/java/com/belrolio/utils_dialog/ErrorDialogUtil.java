/*
 * Routes a parsed ErrorObject to a user-facing reaction. In showErrorDialog1 only, a response code
 * equal to RequestUtil.CUSTOM_DEFAULT_RESPONSE goes to the no-internet dialog. Otherwise, a null
 * errorKarmaType gives a non-cancelable error alert with the message plus debug info, and
 * KARMA_ERROR_FORCED_UPDATE opens the forced update dialog from the object's update fields. Any
 * other type shows only a toast. showErrorDialog2 and showErrorDialog3 share the same type
 * branching but add an optional dismiss callback and a process-exit path for one response code.
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.belrolio.R;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.ToastUtil;

public class ErrorDialogUtil {


    /**
     * The message is errorMsg1, a newline and the debug info, or only the debug info when
     * errorMsg1 is null; "Timeout" with code 500 gives "Timeout\nResponse Code: 500\nVersion:
     * ...". Unlike DialogUtil, the listener goes to setButton, so AlertDialog's default
     * click-then-dismiss behavior stays. The button is only recolored after show().
     */
    private static void showErrorAlertDialog(ErrorParseUtil.ErrorObject errorObject,
                                             DialogInterface.OnClickListener listener,
                                             Context context) {
        int respCode = errorObject.respCode;
        String msg1 = errorObject.errorMsg1;

        String msg = null;
        if (msg1 == null) {
            msg = DialogUtil.getDebugInfo(context, respCode, errorObject);

        } else {
            msg = msg1 + "\n";
            msg += DialogUtil.getDebugInfo(context, respCode, errorObject);
        }

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dlgBuilder.create();
        dialog.setCancelable(false);
        dialog.setTitle(LocStringUtil.getLocString0(R.string.ERROR_something_went_wrong, context));
        dialog.setMessage(msg);

        dialog.setButton(Dialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, context), listener);
        dialog.show();

        int textColor = context.getResources().getColor(R.color.alert_button_text_color);
        int bgColor = context.getResources().getColor(R.color.alert_button_bg_color);

        Button okBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
        okBtn.setTextColor(textColor);
        okBtn.setBackgroundColor(bgColor);


    }

    /**
     * errorObject must be non-null because its respCode is read first. msg and noInternetListener
     * are used only on the no-internet path. listener is used only on the unknown-error path.
     */
    public static void showErrorDialog1(String msg, ErrorParseUtil.ErrorObject errorObject,
                                        final NoInternetDialogUtil.IResponseNoInternet noInternetListener,
                                        DialogInterface.OnClickListener listener,
                                        Context context) {


        int respCode = errorObject.respCode;

        // The response code is checked before the error type, so a matching code shows the
        // no-internet dialog even when an error type is set.
        if (respCode == RequestUtil.CUSTOM_DEFAULT_RESPONSE) {

            NoInternetDialogUtil.showNoInternetMessage(msg, respCode, noInternetListener, context);

        } else {

            String errorType = errorObject.errorKarmaType;

            if (errorType == null) {
                /// unknown error
                showErrorAlertDialog(errorObject, listener, context);

            } else if (errorType.equals(ErrorParseUtil.KARMA_ERROR_FORCED_UPDATE)) {

                String title = errorObject.forceUpdateTitle;
                String updateMsg = errorObject.forceUpdateMsg;
                String btnText = errorObject.forceUpdateBtnText;
                String linkUrl = errorObject.forceUpdateLinkURL;

                ForceUpdateDialogUtil.showCriticalUpdate(title, updateMsg, btnText, linkUrl, context);

            } else {

                // Types other than the forced update produce only a toast and no dialog; the "- 1"
                // suffix separates this path from the "- 2" toast in showErrorDialog3.
                ToastUtil.showContextToast("Something went wrong on client - 1", context);

            }


        }


    }

    /**
     * Same as showErrorDialog3 with no dismiss callback, so OK only closes the alert unless the
     * response code triggers the exit below.
     */
    public static void showErrorDialog2(ErrorParseUtil.ErrorObject errorObject,
                                        Context context) {

        showErrorDialog3(errorObject, null, context);

    }

    /**
     * Called after the user taps OK on the unknown-error alert, except when the process exits
     * instead.
     */
    public interface IErrorResponse {
        public void onClickErrorDismiss();
    }

    /**
     * There is no no-internet branch here, so CUSTOM_DEFAULT_RESPONSE goes through the type checks
     * like any other code.
     */
    public static void showErrorDialog3(ErrorParseUtil.ErrorObject errorObject,
                                        final IErrorResponse errorResponse,
                                        Context context) {

        final int respCode = errorObject.respCode;
        String errorType = errorObject.errorKarmaType;

        if (errorType == null) {
            /// unknown error
            showErrorAlertDialog(errorObject, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // For RequestUtil.CUSTOM_GOOGLESERVICE_ACCESS, OK ends the whole process with
                    // System.exit(0) and errorResponse is never called.
                    if (respCode == RequestUtil.CUSTOM_GOOGLESERVICE_ACCESS) {

                        System.exit(0);

                    } else {

                        // errorResponse may be null, as showErrorDialog2 passes.
                        if (errorResponse != null) {
                            errorResponse.onClickErrorDismiss();
                        }

                    }


                }
            }, context);

        } else if (errorType.equals(ErrorParseUtil.KARMA_ERROR_FORCED_UPDATE)) {

            String title = errorObject.forceUpdateTitle;
            String updateMsg = errorObject.forceUpdateMsg;
            String btnText = errorObject.forceUpdateBtnText;
            String linkUrl = errorObject.forceUpdateLinkURL;

            ForceUpdateDialogUtil.showCriticalUpdate(title, updateMsg, btnText, linkUrl, context);

        } else {

            ToastUtil.showContextToast("Something went wrong on client - 2", context);

        }


    }




}
