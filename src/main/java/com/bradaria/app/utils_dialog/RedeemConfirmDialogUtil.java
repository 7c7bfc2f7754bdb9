/*
 * Shows the confirmation step of a redeem in one of two forms: a standard form with a description,
 * and a PayPal form that also collects an email address. Both use the dialog's own OK and cancel
 * buttons, which close the dialog after their listener runs and report true or false to the
 * caller. Cancel also plays the dismiss sound. Button colors are applied after show() because
 * getButton has nothing to return before then.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;

public class RedeemConfirmDialogUtil {

    // Confirm form on redeem submit
    // ------------------------------------------------------------------------
    public static void showConfirmRedeemStandard(String desc, IConfirmResponseStandard confirmResponse, Activity act) {
        LayoutInflater inflater = act.getLayoutInflater();

        final View promptView = inflater.inflate(R.layout.dialog_confirm_redeem, null);
        TextView redeemed_amount = ((TextView) promptView.findViewById(R.id.redeemed_card));
        // desc is shown exactly as the caller passed it.
        redeemed_amount.setText(desc);

        Button cancelBtn  = (Button) promptView.findViewById(R.id.have_account_no_btn);
        TextView sendBtn =  (TextView) promptView.findViewById(R.id.have_account_yes_btn);

        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        // Not cancelable, so from the UI the result always arrives through one of the two buttons.
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocStringUtil.getLocString0(R.string.button_cancel, act),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AudioUtil.playDismissDialog( act );
                        confirmResponse.onClickConfirm( false );
                    }
                });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, act),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        confirmResponse.onClickConfirm( true );

                    }
                });

        dialog.setView(promptView);

        // Showing Alert Dialog
        dialog.show();

        int buttonTextColor 	= act.getResources().getColor(R.color.alert_button_text_color);
        int buttonBgColor 		= act.getResources().getColor( R.color.alert_button_bg_color);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(buttonBgColor);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(buttonBgColor);
    }

	// ENTER PAYPAL
    // ------------------------------------------------------------------------
	public static void showConfirmRedeemPaypal(String desc, IConfirmResponsePaypal confirmResponse, Activity act) {
		LayoutInflater inflater = act.getLayoutInflater();

		final View promptView = inflater.inflate(R.layout.dialog_redeem_confirm_paypal, null);

		// amount
		TextView redeemed_amount = ((TextView) promptView.findViewById(R.id.redeemed_paypal_amount));

		// EMAIL
		TextInputLayout input_layout = promptView.findViewById(R.id.et_paypal_email_container);
		// The hint goes on the TextInputLayout, which shows it for its inner EditText.
		input_layout.setHint( LocStringUtil.getLocString0(R.string.rewards_placeholder_redeem_paypal, act) );

		final EditText paypal_email= (EditText)input_layout.findViewById(R.id.text_edit_id);

		redeemed_amount.setText(desc);
		// Focus is requested before show so the email field is the focused view when the dialog
		// appears.
		paypal_email.requestFocus();

		// Unlike the standard form, this dialog keeps the default cancelable setting, so the back
		// key can close it without either callback.
		final AlertDialog dialog = new AlertDialog.Builder(act).create();
		dialog.setView(promptView);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocStringUtil.getLocString0(R.string.button_cancel, act),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						AudioUtil.playDismissDialog( act );
						// The EditText itself is passed rather than its text, so reading the
						// address is left to the receiver; cancel passes it as well.
						confirmResponse.onClickConfirm( false, paypal_email );
					}
				});

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, act),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The dialog closes after this listener whatever the field holds, so an
						// empty field still arrives here with confirmed set to true.
						confirmResponse.onClickConfirm( true, paypal_email );

					}
				});

		// Showing Alert Dialog

		dialog.show();

		int buttonTextColor 	= act.getResources().getColor(R.color.alert_button_text_color);
		int buttonBgColor 		= act.getResources().getColor( R.color.alert_button_bg_color);

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(buttonBgColor);

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(buttonBgColor);

	}
	// ------------------------------------------------------------------------
	public interface IConfirmResponsePaypal {
		/**
		 * confirmed is true for OK and false for cancel; paypal_email is the form's input field.
		 */
		public void onClickConfirm( boolean confirmed, EditText paypal_email );
	}
	public interface IConfirmResponseStandard {
		/**
		 * confirmed is true for OK and false for cancel.
		 */
		public void onClickConfirm( boolean confirmed );
	}

}
