/*
 * Shows one of two nearly identical non-cancelable location prompts. Each fills an icon, a title
 * and a message from InMarketDialogData, loading the icon from a URL with a default drawable
 * passed in. The active variant inflates dialog_location_active and confirms through
 * goto_locations_btn. The disabled variant inflates dialog_location_disabled and confirms through
 * dialog_ok_btn. In both, cancel plays the dismiss sound and closes the dialog, while confirm
 * plays the confirm sound and hands the still-open dialog to IPrePermissionResponse.onConfirm. The
 * show sound plays right after show(). No state is kept between calls.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.model.InMarketDialogData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;

public class InMarketDialogUtil {

    public interface IPrePermissionResponse {
        public abstract void onConfirm(AlertDialog dialog);
    }

    /**
     * activity provides both the inflater and the dialog context. inMarketDialogData is read at
     * once, and response is used only when the confirm button is tapped.
     */
    public static void showInmarketLocationAlert_Active(InMarketDialogData inMarketDialogData, final IPrePermissionResponse response, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_location_active, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        String dialogIconUrl = inMarketDialogData.dialogIconUrl;
        String dialogTitle = inMarketDialogData.dialogTitle;
        String dialogMsg = inMarketDialogData.dialogMsg;

        // The drawable id is passed along with the URL so the image helper has a default image for
        // the icon.
        ImageUtil.displayImage1(dialogIconUrl, (ImageView) v.findViewById(R.id.dialog_permission_icon), R.drawable.icon_default_dialog_full_width, activity);
        ((TextView) v.findViewById(R.id.dialog_permission_title)).setText(dialogTitle);
        ((TextView) v.findViewById(R.id.dialog_permission_msg)).setText(dialogMsg);

        ImageButton cancelBtn = (ImageButton) v.findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDismissDialog(activity);
                dialog.dismiss();
            }
        });

        Button okBtn = (Button) v.findViewById(R.id.goto_locations_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDialogConfirm(activity);
                // The dialog is not dismissed here. The onConfirm implementation must close it, or
                // it stays on screen, because the dialog is not cancelable.
                response.onConfirm(dialog);
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Cancelable is off, so only the cancel button or the confirm flow can close the prompt.
        dialog.setCancelable(false);
        dialog.setView(v);
        dialog.show();

        // The sound is played after show() so that it goes with the visible dialog.
        AudioUtil.playShowDialog(activity);
    }




    /**
     * Matches the active variant except for the layout it inflates and the id of its confirm
     * button.
     */
    public static void showInmarketLocationAlert_Disabled(InMarketDialogData inMarketDialogData, final IPrePermissionResponse response, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_location_disabled, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        String dialogIconUrl = inMarketDialogData.dialogIconUrl;
        String dialogTitle = inMarketDialogData.dialogTitle;
        String dialogMsg = inMarketDialogData.dialogMsg;

        ImageUtil.displayImage1(dialogIconUrl, (ImageView) v.findViewById(R.id.dialog_permission_icon), R.drawable.icon_default_dialog_full_width, activity);
        ((TextView) v.findViewById(R.id.dialog_permission_title)).setText(dialogTitle);
        ((TextView) v.findViewById(R.id.dialog_permission_msg)).setText(dialogMsg);

        ImageButton cancelBtn = (ImageButton) v.findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDismissDialog(activity);
                dialog.dismiss();
            }
        });

        Button okBtn = (Button) v.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDialogConfirm(activity);
                // As in the active variant, the dialog stays open until onConfirm dismisses it.
                response.onConfirm(dialog);
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setView(v);
        dialog.show();

        AudioUtil.playShowDialog(activity);
    }

}
