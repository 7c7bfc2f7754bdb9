/*
 * Shows a single-button, non-cancelable message alert before the daily check-in, and pressing OK
 * calls the callback. Button colors are applied after show() because the buttons exist only from
 * then on.
 */
package com.bradaria.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;

public class PreDailyCheckinDialogUtil
{
	// ---------------------------------
	public static void showPreAlertDailyCheckin( final IPrecheckResponse response, final Context context)
	{
		// AlertDialog dismisses itself after this listener runs, so no explicit dismiss is needed.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int id)
			{
				response.onClickConfirm();
			}
		};

		String msg = LocStringUtil.getLocString0(R.string.alert_check_in_view_ad, context);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// With cancel disabled, OK is the only way to close it from the UI, so closing it there
		// always reaches onClickConfirm.
		dialog.setCancelable(false);
		dialog.setMessage( msg );
		dialog.setButton(AlertDialog.BUTTON_POSITIVE , LocStringUtil.getLocString0(R.string.button_ok, context), listener);
		dialog.show();

		int buttonTextColor 	= context.getResources().getColor(R.color.alert_button_text_color);
		int buttonBgColor 		= context.getResources().getColor(R.color.alert_button_bg_color);

		dialog.getButton( AlertDialog.BUTTON_POSITIVE).setTextColor( buttonTextColor );
		dialog.getButton( AlertDialog.BUTTON_POSITIVE).setBackgroundColor( buttonBgColor );
	}

	// ---------------------------------
	public interface IPrecheckResponse
	{
		public void onClickConfirm();
	}
}
