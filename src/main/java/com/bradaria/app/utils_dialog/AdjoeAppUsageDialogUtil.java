/*
 * Shows a non-cancelable dialog asking the user about app usage, built from cached group strings.
 * The static mAppUsageDialog tracks one dialog at a time. getIsShowingDialog reports whether that
 * dialog is on screen. showAppUsage opens nothing while the tracked dialog is up; if that dialog
 * belongs to a different activity, it dismisses it, clears the field and finishes that activity
 * instead. The OK button dismisses the tracked dialog and clears the field before calling the
 * responder.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.model.StringsInfoData;

/**
 * Alert dialog - heads up for adjoe app usage permission
 */
public class AdjoeAppUsageDialogUtil {
    /**
     * Tracks the one app-usage dialog. It is set only after show() and cleared by the OK button or
     * when a call from another activity finishes its owner.
     */
    private static final String logTag = "AdjoeAppUsageDialogUtil";
    /**
     * Callback run by the OK button after the tracked dialog has been dismissed and the field
     * cleared.
     */
    public interface AppUsageConfirmClick {
        void onClick();
    }

    /**
     * Static, so it outlives any one call or activity; a reference to a dialog that is no longer
     * showing is treated the same as null by both methods.
     */
    private static android.app.AlertDialog mAppUsageDialog;

    /**
     * True only when a dialog is tracked and still showing; a tracked dialog whose window has
     * closed counts as not showing.
     */
    public static boolean getIsShowingDialog() {
        if (mAppUsageDialog!=null && mAppUsageDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * In the mismatch case the calling activity gets no dialog on this call, but the field is then
     * null, so its next call builds one.
     */
    public static void showAppUsage( AppUsageConfirmClick responder, final Activity activity) {
        boolean doShow = true;
        if (mAppUsageDialog!=null && mAppUsageDialog.isShowing()) {
            Activity ownerActivity = mAppUsageDialog.getOwnerActivity();
            // Reference comparison: the same activity instance asking again changes nothing.
            if (activity==ownerActivity) {
                Log.d(logTag, "Already showing app usage. Skip 1");
            } else {
                Log.d(logTag, "Already showing app usage. Skip mismatch");
                // Dismiss can fail if the owner's window is already torn down; the error is
                // ignored so the field is still cleared and the owner still finished.
                try {
                    mAppUsageDialog.dismiss();
                } catch (Exception e) {
                    // the window is gone
                }
                mAppUsageDialog = null;
                // The owner is the activity from the call that created the dialog, because
                // setOwnerActivity runs right after show() below.
                ownerActivity.finish();
            }
            doShow = false;
        }
        if (doShow) {
            StringsInfoData stringsInfo = SharedPrefGroupStrings.getGroupStringsData(activity);

            LayoutInflater inflater = activity.getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.ftue_adjoe_appusage, null);

            //Icon
            String imgUrl = stringsInfo.adjoeUsagePermissionIconUrl;
            // With no icon URL, the layout's own image stays in place.
            if (null!=imgUrl) {
                ImageView img = dialogLayout.findViewById(R.id.adjoe_dialog_appusage_img);
                ImageUtil.displayImage1(imgUrl, img, R.drawable.icon_default_dialog_full, activity);
            }

            String msg = SharedPrefGroupStrings.getGroupStringsData(activity).appUsageMsg;
            TextView msgView = dialogLayout.findViewById(R.id.adjoe_dialog_msg);
            msgView.setText(msg);

            Button okButton= dialogLayout.findViewById(R.id.adjoe_btn_ok);

            AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(activity);
            final AlertDialog dialog= dialogBuilder.create();
            dialog.setCancelable(false);

            okButton .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mAppUsageDialog.dismiss();
                    // Clearing the field before the responder runs means a responder that calls
                    // showAppUsage again gets a fresh dialog instead of a skip.
                    mAppUsageDialog = null;
                    responder.onClick();
                }
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setView(dialogLayout);
            dialog.show();
            // The owner is stored with the dialog so that a later call from another activity can
            // find it and finish it.
            dialog.setOwnerActivity(activity);
            mAppUsageDialog = dialog;
        }
    }
}
