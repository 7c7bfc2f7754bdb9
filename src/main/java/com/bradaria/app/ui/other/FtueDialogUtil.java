/*
 * Shows one-time first-use dialogs keyed by a stored boolean flag. tryShowDialog declines if this
 * dialog or PopupHandler's dialog is up, or if the flag is already set. Otherwise it sets the
 * flag, shows the layout for that key and remembers the caller's click listener. A tap on the
 * full-screen overlay dismisses the dialog and forwards the tap to that listener. Removing the
 * dialog's window clears the static state, which isShowing reports.
 */
package com.bradaria.app.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.util.PopupHandler;

public class FtueDialogUtil {
    /**
     * True from tryShowDialog until the overlay is tapped or the dialog's window is removed.
     */
    private static boolean dialogShowing;
    /**
     * The caller's action, run once on an overlay tap; it is cleared after the tap or when the
     * view detaches.
     */
    private static View.OnClickListener pendingClickListener;

    private FtueDialogUtil() {
    }

    /**
     * Not cancelable, so the back key does not close it; the overlay tap is the intended way out.
     * On Lollipop and later, the status bar takes the overlay color.
     */
    private static Dialog createFtueDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.FtueDialogStyle1);

        int overlayColor = activity.getResources().getColor(R.color.overlay_ftue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setStatusBarColor(overlayColor);
        }
        dialog.setCancelable(false);

        return dialog;
    }

    private static void showFirstClickDialog(AdjoeData adjoeData, Activity activity) {
        // init base widgets
        final Dialog dialog = createFtueDialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(R.layout.ftue_dialog_first_playtime_click, null);
        RelativeLayout highlightLayout = (RelativeLayout) rootView.findViewById(R.id.home_primary_page1);

        // set msg
        String formattedMsg = SharedPrefGroupStrings.getGroupStringsData(activity).ftueFirstClickDialogMsg
                .replace("%1s", adjoeData.mAdjoeApp.getName())
                .replace("%2s", adjoeData.getPointsStr(activity));

        TextView textMsg = (TextView) rootView.findViewById(R.id.ftue_msg);
        textMsg.setText(formattedMsg);

        // setup click action overlay
        RelativeLayout clickableOverlay = (RelativeLayout) rootView.findViewById(R.id.fullscreen_click_region);
        clickableOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is copied before dismiss because dismissing can detach the root
                // view, and the detach listener nulls pendingClickListener.
                View.OnClickListener clicked = pendingClickListener;
                dialogShowing = false;
                dialog.dismiss();
                clicked.onClick(v);
                pendingClickListener = null;
            }
        });

        // Catches every other way the window goes away, such as the activity being destroyed, so
        // dialogShowing never stays true.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dialogShowing = false;
                pendingClickListener = null;
            }
        });

        dialog.setContentView(rootView);
        dialog.show();
    }

    // ------------------------------ Public Methods --------------------------------------

    public static boolean isShowing() {
        return dialogShowing;
    }

    public static boolean tryShowDialog(SharedPrefBool.BoolKey boolKey, AdjoeData adjoeData, View.OnClickListener listener, Activity activity) {
        // One first-use dialog at a time, and none while PopupHandler reports another dialog.
        boolean otherDialogShowing = dialogShowing || PopupHandler.isDialogShowing();
        boolean alreadySeen = SharedPrefBool.getBooleanFlag1(boolKey, activity);

        if (otherDialogShowing || alreadySeen) {
            return false;
        }

        AudioUtil.playShowFtueDialog(activity);
        // The flag is stored before showing, so the dialog counts as seen even if it is never
        // tapped.
        SharedPrefBool.setBooleanFlag1(boolKey, true, activity);

        switch (boolKey) {
            case FTUE_DIALOG_FIRST_PLAYTIME_CLICK:
                showFirstClickDialog(adjoeData, activity);
                break;
        }

        // State is set after showing; the overlay listener and detach listener read it later.
        dialogShowing = true;
        pendingClickListener = listener;
        return true;
    }
}
