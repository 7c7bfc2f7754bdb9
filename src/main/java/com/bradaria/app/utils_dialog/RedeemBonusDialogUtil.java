/*
 * Shows a non-cancelable bonus notice with title, description and points text from the caller and
 * plays the redeem success sound. When OK is pressed it closes the dialog and then calls
 * onNoticeClick.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.bradaria.app.R;

public class RedeemBonusDialogUtil {
	
	public static void showReedeemBonus(String points, String title, String desc, RedemConfirmClick rc,
			Activity act) {
		LayoutInflater inflater = act.getLayoutInflater();

		final View promptView = inflater.inflate(R.layout.dialog_redeem_bonus, null);

		// SET success data
		TextView bonus_title = ((TextView) promptView.findViewById(R.id.new_activity_title));
		bonus_title.setText(title);

		// description
		TextView bonus_desc = ((TextView) promptView.findViewById(R.id.bonus_desc));
		bonus_desc.setText(desc);

		// points
		TextView bonus_points = ((TextView) promptView.findViewById(R.id.bonus_points));
		// points is shown exactly as given; no formatting happens here.
		bonus_points.setText(points);

		// Set OK btm
		Button okBtn = (Button) promptView.findViewById(R.id.bonus_ok_btn);
		// set dialog
		final AlertDialog dialog = new AlertDialog.Builder(act).create();
		// Not cancelable, so the OK button is the only way to leave it from the UI, and
		// onNoticeClick runs each time it is closed that way.
		dialog.setCancelable(false);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rc.onNoticeClick();

			}
		});

		// A transparent window background lets only the layout's own shape appear.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setView(promptView);

		// Showing Alert Dialog

		dialog.show();

		AudioUtil.playRedeemSuccess( act );
	}

	public interface RedemConfirmClick {
		public void onNoticeClick();
	}

}
