/*
 * Creates, shows and hides a blocking progress dialog, tolerating a null dialog and a window that
 * is already gone.
 */
package com.belrolio.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgViewUtil {

    public static ProgressDialog initProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it with back or an outside tap while work
        // runs.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        return pd;
    }

    public static void safeShowProgress(ProgressDialog pd) {
        // The isShowing check makes a repeated show a no-op.
        if (pd != null && !pd.isShowing()) {
            try {
                pd.show();
            } catch (Exception e) {
                // the window is gone
            }
        }
    }

    public static void safeShowProgressMsg(ProgressDialog pd, String msg) {
        if (pd != null) {
            // The message is set even when the dialog is already showing, which updates its text
            // in place.
            pd.setMessage(msg);
            safeShowProgress(pd);
        }
    }

    public static void safeHideProgress(ProgressDialog pd) {
        // Hiding a dialog that is not showing is a no-op.
        if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
            } catch (Exception e) {
                // the window is gone
            }
        }
    }
}
