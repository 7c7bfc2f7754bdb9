/*
 * Shows a non-cancelable test dialog from the animation layout, which only its button can close.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;
import com.bradaria.app.R;

/**
 * Alert dialog - Show Animation Test Dialog
 */
public class AnimationTestDialogUtil {

    public static void showDialogAnimationTest(final Activity activity) {
        LayoutInflater inflater=activity.getLayoutInflater();
        final View dialogLayout=inflater.inflate(R.layout.dialog_animation_test, null);

        LottieAnimationView animationView = dialogLayout.findViewById(R.id.redeem_bonus_animation);

        Button closeButton = dialogLayout.findViewById(R.id.forceupdate_upgrade_btn);

        AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(activity);
        final AlertDialog dialog= dialogBuilder.create();
        // With cancel off, back and outside taps do nothing, so the button listener below is the
        // way to close it.
        dialog.setCancelable(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Plain dismiss with no callback; nothing is reported back to the caller.
                dialog.dismiss();
            }
        });
        dialog.setView(dialogLayout);
        dialog.show();
        // Clearing the window background lets the layout draw its own background without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
