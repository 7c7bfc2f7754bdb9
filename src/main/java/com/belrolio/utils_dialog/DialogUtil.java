/*
 * Builds and shows non-cancelable AlertDialogs with one or two buttons colored from the app's
 * alert button color resources. It also formats the debug text (response code, app version and
 * optional exception text) that the other dialogs append to their messages. Each show method
 * creates the dialog, adds buttons with null click listeners and calls show(). Only then does it
 * fetch the Button views to restyle them and install handlers that report a ResponseType to an
 * IDialogResponse. AlertDialog.getButton returns the views only after the dialog is shown, so the
 * styling and handler steps must stay after show().
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.belrolio.R;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.LocStringUtil;

public class DialogUtil {

    /**
     * Private so the class is used only through its static methods.
     */
    private DialogUtil() {}

    /**
     * Returns lines joined by \n: "Response Code: <code>", "Version: <app version>" and, only when
     * errorObj and its errorExceptioonObj are both non-null, the full exception text. For example,
     * code 500 with no exception gives exactly two lines. A null errorObj is accepted, as
     * NoInternetDialogUtil passes.
     */
    public static String getDebugInfo(Context context, int respCode, ErrorParseUtil.ErrorObject errorObj) {

        String debugInfo = "Response Code: " + Integer.toString(respCode);
        debugInfo += "\n";
        debugInfo += "Version: " + DeviceUtil.determineAppVersion(context);

        if (errorObj != null && errorObj.errorExceptioonObj != null) {
            Exception ex = errorObj.errorExceptioonObj;
            String exMsg = ExceptionUtil.getFullStringFromException(ex);

            debugInfo += "\n";
            debugInfo += exMsg;
        }

        return debugInfo;
    }

    public static void showGenericAlertDialog1(String title, String msg,
                                               final IDialogResponse listener, Context context) {

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        // The dialog is created first and then configured directly, so the title, message and
        // buttons below are in place before show().
        final AlertDialog dialog = dlgBuilder.create();
        // Back presses and outside taps do not close it, so closing depends entirely on the button
        // handler.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);

        // The null DialogInterface listener only creates the button; its real click behavior is
        // set on the Button view after show().
        dialog.setButton(Dialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, context), (DialogInterface.OnClickListener) null);

        dialog.show();

        // the listener is attached after show() so the dialog is not auto-dismissed on click
        View.OnClickListener buttonHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button simply closes the dialog. With a listener,
                // dismissing is the listener's job, since it receives the dialog.
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    listener.onClickRsponse(dialog, ResponseType.POSITIVE);
                }
            }
        };

        int textColor = context.getResources().getColor(R.color.alert_button_text_color);
        int bgColor = context.getResources().getColor(R.color.alert_button_bg_color);

        Button btn = dialog.getButton(Dialog.BUTTON_POSITIVE);
        btn.setTextColor(textColor);
        btn.setOnClickListener(buttonHandler);
        btn.setBackgroundColor(bgColor);

    }

    /**
     * Two-button variant with the localized OK and Cancel labels: passing null texts makes the
     * six-argument overload choose those defaults.
     */
    public static void showGenericAlertDialog2(String title, String msg,
                                               IDialogResponse listener, Context context) {

        showGenericAlertDialog2(title, msg, null, null, listener, context);

    }

    /**
     * A null posText or negText falls back to localized OK or Cancel. Because the handlers replace
     * the Button's own click handling, neither button closes the dialog by itself. Each click
     * passes the dialog and POSITIVE or NEGATIVE to listener, which decides whether to dismiss, as
     * RateUsDialogUtil does in both cases.
     */
    public static void showGenericAlertDialog2(String title, String msg,
                                               String posText, String negText,
                                               final IDialogResponse listener, Context context) {

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dlgBuilder.create();
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);

        if (posText == null) {
            dialog.setButton(Dialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, context), (DialogInterface.OnClickListener) null);
        } else {
            dialog.setButton(Dialog.BUTTON_POSITIVE, posText, (DialogInterface.OnClickListener) null);
        }

        if (negText == null) {
            dialog.setButton(Dialog.BUTTON_NEGATIVE, LocStringUtil.getLocString0(R.string.button_cancel, context), (DialogInterface.OnClickListener) null);
        } else {
            dialog.setButton(Dialog.BUTTON_NEGATIVE, negText, (DialogInterface.OnClickListener) null);
        }

        dialog.show();

        View.OnClickListener buttonPosHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRsponse(dialog, ResponseType.POSITIVE);
            }
        };

        View.OnClickListener buttonNegHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickRsponse(dialog, ResponseType.NEGATIVE);
            }
        };

        int textColor = context.getResources().getColor(R.color.alert_button_text_color);
        int bgColor = context.getResources().getColor(R.color.alert_button_bg_color);

        Button posBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
        posBtn.setOnClickListener(buttonPosHandler);
        posBtn.setTextColor(textColor);
        posBtn.setBackgroundColor(bgColor);

        Button negBtn = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        negBtn.setOnClickListener(buttonNegHandler);
        negBtn.setTextColor(textColor);
        negBtn.setBackgroundColor(bgColor);

    }

    /**
     * Callback for the button handlers above; it receives the dialog so the caller can dismiss it.
     */
    public interface IDialogResponse {

        public void onClickRsponse(AlertDialog dialog, ResponseType type);

    }

    /**
     * Which button was pressed: POSITIVE for the first button (OK or custom text), NEGATIVE for
     * the second.
     */
    public enum ResponseType {
        POSITIVE,
        NEGATIVE
    }


}
