/*
 * Shows a yes/cancel alert that asks to confirm removing an offer, with the localized question
 * rendered from HTML in a centered, padded text view. The buttons are added with no listener and
 * the dialog is shown. Only then are click handlers and colors attached to the real button views.
 * Yes closes the dialog and passes the same OfferData to the callback; cancel plays the dismiss
 * sound and closes it.
 */
package com.bradaria.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.OfferData;

// -------------------------------
public class OfferRemoveDialogUtil
{
	// -------------------------------
	public static void showConfirmRemoveOfferDialog(final OfferData offerData, final Context context, final IRemoveDialogResponse response )
	{
		String locString 	= context.getString(R.string.offer_confirm_remove_offer);

		TextView textView = new TextView(context);
		textView.setTextColor(context.getResources().getColor(R.color.text_standard));
		// Html.fromHtml turns markup in the string resource into styled text.
		textView.setText(Html.fromHtml(locString));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);

		int spaceM 		= context.getResources().getDimensionPixelSize( R.dimen.spacing_medium );
		textView.setPadding(spaceM, spaceM, spaceM, spaceM);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView( textView );

		// A null listener here only creates the button; its behavior is set after show().
		dialog.setButton(AlertDialog.BUTTON_POSITIVE , context.getString(R.string.button_yes), (DialogInterface.OnClickListener) null);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE , context.getString(R.string.button_cancel), (DialogInterface.OnClickListener) null);
		dialog.show();

		View.OnClickListener dialog_listener_positive = new View.OnClickListener()
		{
			public void onClick( View v)
			{
				dialog.dismiss();
				response.onClickConfirm( offerData );
			}
		};

		View.OnClickListener dialog_listener_negative = new View.OnClickListener()
		{
			public void onClick( View v )
			{
				AudioUtil.playDismissDialog(context);

				dialog.dismiss();
			}
		};

		int buttonTextColor 	= context.getResources().getColor(R.color.alert_button_text_color);
		int buttonBgColor 		= context.getResources().getColor( R.color.alert_button_bg_color);

		// getButton returns the buttons only once show() has built the views, so this block must
		// stay after show(). Setting a View listener replaces the dialog's own click handling,
		// which is why each handler calls dismiss itself.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener( dialog_listener_positive );
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(buttonBgColor);

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener( dialog_listener_negative );
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(buttonBgColor);
	}

	// ---------------------------------
	public interface IRemoveDialogResponse
	{
		public void  onClickConfirm(OfferData offerData );
	}


}
