/*
 * Shows one of two point dialogs: one with a title and a point amount, and one with only a title.
 * Both inflate a layout and wrap it in an AlertDialog with a transparent window background. Both
 * play a sound once the dialog is shown. Their OK button dismisses the dialog and then calls
 * ShowDialogClick.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.bradaria.app.R;

public class RewardScratcherDialogUtil {

    /**
     * Runs after an OK tap has dismissed either dialog.
     */
    public interface ShowDialogClick {
        void onDismissScratcher();
    }

    /**
     * pointAmt is shown exactly as given, with no formatting.
     */
    public static void showScratcherPointNotice(String title, String pointAmt, final ShowDialogClick listener, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_scratcher_reward_notice, null);

        TextView tv_new_reward_title = dialogView.findViewById(R.id.reward_notice_title);
        tv_new_reward_title.setText(title);

        TextView tv_new_reward_qty = dialogView.findViewById(R.id.reward_notice_point_amount);
        tv_new_reward_qty.setText(pointAmt);

        // OK BUTTON
        final AlertDialog noticeDialog = new AlertDialog.Builder(activity).create();
        Button btn = dialogView.findViewById(R.id.reward_notice_ok_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                listener.onDismissScratcher();
            }
        });

        // The window background is cleared before setView and show, so the layout's own background
        // is what appears.
        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noticeDialog.setView(dialogView);
        noticeDialog.show();

        AudioUtil.playScratcherRewardNotice(activity); // SOUND EFFECT
    }

    /**
     * Zero variant: only the title is filled, and no point amount view is set.
     */
    public static void showScratcherPointZero(String title, final ShowDialogClick listener, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_scratcher_reward_zero, null);

        TextView tv_new_reward_title = dialogView.findViewById(R.id.reward_notice_title);
        tv_new_reward_title.setText(title);

        // OK BUTTON
        final AlertDialog noticeDialog = new AlertDialog.Builder(activity).create();
        Button btn = dialogView.findViewById(R.id.reward_notice_ok_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this variant plays a dismiss sound, and it plays before the dialog closes
                // and the listener runs.
                AudioUtil.playDismissDialog(activity);
                noticeDialog.dismiss();
                listener.onDismissScratcher();
            }
        });

        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noticeDialog.setView(dialogView);
        noticeDialog.show();

        AudioUtil.playScratcherRewardZero(activity); // SOUND FX
    }


}
