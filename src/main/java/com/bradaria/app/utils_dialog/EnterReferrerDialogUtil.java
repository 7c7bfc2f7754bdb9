/*
 * Shows a non-cancelable dialog with one text field and Submit and Skip buttons, and passes each
 * tap to EnterReferrerResponse together with the dialog and the field. The callback decides
 * whether and when the dialog closes, for example after checking the entered text.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;

/**
 * Alert dialog - Enter Referrer - text input
 */
public class EnterReferrerDialogUtil {

    /**
     * Both callbacks receive the dialog and the field, so the caller can read the text, show an
     * error and dismiss when done.
     */
    public interface EnterReferrerResponse {
        void onEnterReferrer(AlertDialog dialog, EditText editText);

        void onSkip(AlertDialog dialog, EditText editText);
    }

    public static void showEnterReferrer(final EnterReferrerResponse responseEnterReferrer, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View viewLayout = inflater.inflate(R.layout.dialog_enter_referrer, null);
        TextInputLayout inputContainer = viewLayout.findViewById(R.id.input_referrer_container);
        // An empty hint leaves the input container without hint text.
        inputContainer.setHint("");
        final EditText editText = inputContainer.findViewById(R.id.text_edit_id);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(viewLayout);
        alertDialog.setCancelable(false);

        // Null listeners here only create the two buttons; their working listeners are attached
        // after the dialog is shown.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_submit, activity), (DialogInterface.OnClickListener) null);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocStringUtil.getLocString0(R.string.button_skip, activity), (DialogInterface.OnClickListener) null);

        alertDialog.setView(viewLayout);
        // AlertDialog.getButton returns null until the dialog has been shown, so all the button
        // setup below has to come after this call.
        alertDialog.show();

        // Listeners are set on the buttons directly so the dialog doesn't close on click by itself
        View.OnClickListener enterCb = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				responseEnterReferrer.onEnterReferrer(alertDialog, editText);
            }
        };
        View.OnClickListener skipCb = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseEnterReferrer.onSkip(alertDialog, editText);
            }
        };

        // Both buttons share one text color and one background color.
        int positiveTextColor = activity.getResources().getColor(R.color.alert_button_text_color);
        int positiveBgColor = activity.getResources().getColor(R.color.alert_button_bg_color);

        // Setting the View listener replaces the dialog's own button handler, so a tap only calls
        // the callback.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(enterCb);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveTextColor);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(positiveBgColor);

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(skipCb);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(positiveTextColor);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(positiveBgColor);
    }
}
