/*
 * Shows a blocking update prompt whose only action opens linkUrl and finishes the calling
 * Activity. It inflates a layout, finds its views by names resolved at runtime through
 * Resources.getIdentifier and fills in the title, message and button text. The view then goes into
 * a non-cancelable AlertDialog with a transparent window background. If anything throws while this
 * is built or shown, such as an unknown layout or view name, a plain alert from DialogUtil is used
 * instead, and its OK button does the same open-and-finish steps.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrolio.util.LibUtil;

public class ForceUpdateDialogUtil {


    /**
     * Finishes the Activity when context is one; for any other Context the failed cast is
     * swallowed and the screen stays open.
     */
    private static void finishActivity(Context context) {

        try {
            ((Activity) context).finish();
        } catch (Exception e) {
            // do Nothing
        }

    }

    /**
     * Looks up a view id by name in this app's package; getIdentifier returns 0 when no such id
     * exists, which makes the later findViewById yield no view.
     */
    private static int getIdResource(String idName, Context context) {

        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(idName, "id", pkgName);

    }

    /**
     * Layout counterpart of getIdResource; it also returns 0 for an unknown name, and inflating 0
     * throws into the catch below.
     */
    private static int getLayoutResource(String layoutName, Context context) {

        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(layoutName, "layout", pkgName);

    }


    public static void showCriticalUpdate(final String title,
                                          final String msg,
                                          final String btnText,
                                          final String linkUrl,
                                          final Context context) {

        try {

            LayoutInflater inflater = LayoutInflater.from(context);

            ///// INFLATE DIALOG
            int layoutId = getLayoutResource("force_update_dialog", context);
            // Inflated without a parent because the dialog, not a view group, will host the view.
            View dlgView = inflater.inflate(layoutId, null);

            TextView lblTitle = (TextView) dlgView.findViewById(getIdResource("forceupdate_title", context));
            lblTitle.setText(title);

            TextView lblMsg = (TextView) dlgView.findViewById(getIdResource("forceupdate_msg", context));
            lblMsg.setText(msg);

            Button btnUpdate = (Button) dlgView.findViewById(getIdResource("forceupdate_upgrade_btn", context));
            btnUpdate.setText(btnText);

            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
            final AlertDialog dialog = dlgBuilder.create();
            // Not cancelable, so the update button is the only way out of this dialog.
            dialog.setCancelable(false);

            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is dismissed before the link opens and the Activity is finished,
                    // so it is not left showing over a finishing Activity.
                    dialog.dismiss();

                    LibUtil.gotoLinkUrl(linkUrl, context);
                    ForceUpdateDialogUtil.finishActivity(context);

                }
            });


            // The transparent window background lets the inflated layout's own look form the
            // dialog's frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setView(dlgView);

            dialog.show();

        } catch (Exception ex) {

            // fall back to a plain alert dialog if the custom layout cannot be used
            DialogUtil.showGenericAlertDialog1(title, msg, new DialogUtil.IDialogResponse() {
                @Override
                public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType type) {

                    dialog.dismiss();

                    LibUtil.gotoLinkUrl(linkUrl, context);
                    ForceUpdateDialogUtil.finishActivity(context);

                }

            }, context);

        }



    }





}
