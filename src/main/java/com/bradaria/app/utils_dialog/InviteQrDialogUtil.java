/*
 * Shows a non-cancelable dialog holding a caller-supplied bitmap and caption. Only the cancel text
 * closes it: it plays the dismiss sound, dismisses the dialog, then notifies the optional
 * listener.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.bradaria.app.R;

public class InviteQrDialogUtil {

	public interface SQrDialogResponse {
		public abstract void onDismissQR();
	}

	public static void showQrDialog(Bitmap bitmapToDisplay, String stringToDisplay, final SQrDialogResponse listener, final Activity activity) {

		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_invite_qr_code, null);
		
		ImageView iv = (ImageView) v.findViewById(R.id.gr_img_view);
		iv.setImageBitmap(bitmapToDisplay);
		TextView tv = (TextView) v.findViewById(R.id.gr_text_view);
		tv.setText(stringToDisplay);
		
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// Because the dialog is not cancelable, the cancel text is the only way out, so
		// onDismissQR fires for every close done through it.
		dialog.setCancelable(false);

		TextView cancel = (TextView) v.findViewById(R.id.qr_code_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioUtil.playDismissDialog(activity);
				dialog.dismiss();
				// listener may be null, and then the dialog just closes.
				if (listener != null) {
					listener.onDismissQR();
				}
			}
		});
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setView(v);
		dialog.show();
	}
	
}
