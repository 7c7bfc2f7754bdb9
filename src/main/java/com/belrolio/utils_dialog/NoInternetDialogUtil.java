/*
 * Shows a non-cancelable no-internet alert with a single try-again button that closes the dialog
 * and calls IResponseNoInternet so the caller can retry. The passed msg is formatted into the
 * localized no-internet text and followed by the debug info for respCode. As in DialogUtil, the
 * button is restyled and gets its handler only after show().
 */
package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.belrolio.R;
import com.belrolio.util.LocStringUtil;

public class NoInternetDialogUtil {


    public static void showNoInternetMessage(String msg, int respCode,
                                             final IResponseNoInternet listener, Context context) {

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dlgBuilder.create();
        dialog.setCancelable(false);
        dialog.setTitle(LocStringUtil.getLocString0(R.string.alert_no_internet_title, context));
        // Overwrites msg with the localized R.string.alert_no_internet_msg text built with the
        // caller's msg as its argument.
        msg = LocStringUtil.getLocStringArgs(R.string.alert_no_internet_msg, context, msg);

        // Null for the error object limits the debug text to the response code and app version
        // lines.
        String respInfo = DialogUtil.getDebugInfo(context, respCode, null);
        msg += "\n" + respInfo;

        dialog.setMessage(msg);

        dialog.setButton(Dialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_try_again, context), (DialogInterface.OnClickListener) null);
        dialog.show();

        View.OnClickListener buttonHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the dialog first, then hands control to the caller; listener is called
                // without a null check, so callers must supply one.
                dialog.dismiss();

                listener.onClickNoInternet();

            }
        };

        int textColor = context.getResources().getColor(R.color.alert_button_text_color);
        int bgColor = context.getResources().getColor(R.color.alert_button_bg_color);

        Button tryAgainBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
        tryAgainBtn.setOnClickListener(buttonHandler);
        tryAgainBtn.setTextColor(textColor);
        tryAgainBtn.setBackgroundColor(bgColor);



    }

    public interface IResponseNoInternet {

        public void onClickNoInternet();

    }

}
