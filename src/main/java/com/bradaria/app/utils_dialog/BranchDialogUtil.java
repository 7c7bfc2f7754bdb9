/*
 * Shows a non-cancelable welcome dialog filled with the caller's title, message and points text
 * and plays a reward sound once it is on screen. The OK tap dismisses the dialog and then reports
 * through IBranchCollectNowResponse.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.bradaria.app.R;

/**
 * Alert dialog - Branch to Collect Now
 */
public class BranchDialogUtil {

    /**
     * Runs after the OK button has already dismissed the dialog.
     */
    public interface IBranchCollectNowResponse {
        void onCollectNowResponse();
    }

    public static void showSignUpNowToCollectPopup(String title, String msg, String points, final IBranchCollectNowResponse responseBranchCollectNow, final Activity activity) {
        LayoutInflater inflater= activity.getLayoutInflater();
        final View dialogLayout= inflater.inflate(R.layout.dialog_invite_welcome, null);

        TextView titleView = dialogLayout.findViewById(R.id.invite_welcome_title);
        titleView.setText(title);
        TextView msgView = dialogLayout.findViewById(R.id.invite_welcome_msg);
        msgView.setText(msg);
        TextView ptsView = dialogLayout.findViewById(R.id.invite_welcome_points);
        // points is shown exactly as passed, so the caller does any number formatting.
        ptsView.setText(points);

        Button okBtn= dialogLayout.findViewById(R.id.invite_welcome_btn_ok);

        AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(activity);
        final AlertDialog dialog= dialogBuilder.create();
        // Back and outside taps can't close it, so closing it here goes through OK and the
        // callback.
        dialog.setCancelable(false);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                responseBranchCollectNow.onCollectNowResponse();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogLayout);
        dialog.show();

        // The sound is played after show(), so it goes with the visible dialog.
        AudioUtil.playScratcherRewardNotice(activity);
    }
}
