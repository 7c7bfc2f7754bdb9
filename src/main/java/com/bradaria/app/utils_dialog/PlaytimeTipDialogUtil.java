/*
 * Builds and shows a tip dialog from a PlaytimeTipDialogData: a title with an icon, and three tip
 * rows, each with a message and an icon. ImageUtil loads every image, with a default drawable as
 * fallback. The close button dismisses the dialog and then calls the optional ITipResponse, and a
 * show sound plays once the dialog is up.
 */
package com.bradaria.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.PlaytimeTipDialogData;

// --------------------------------
public class PlaytimeTipDialogUtil
{
    // --------------------------------
    public static void showRecommendedTip(PlaytimeTipDialogData tipData, ITipResponse tipResponse, Context context)
    {
        LayoutInflater inflater 		= LayoutInflater.from(context);

        View dialogView 				= inflater.inflate(R.layout.dialog_tip, null);

        TextView title_text 			= dialogView.findViewById(R.id.tip_title_label);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(tipData.titleStr);

        ImageView title_img				= dialogView.findViewById( R.id.tip_title_img );
        ImageUtil.displayImage1(tipData.titleIconURL, title_img, R.drawable.icon_default, context );

        // The three containers reuse the same inner ids, so each message and image is looked up
        // inside its own container rather than in the whole view.
        View container_1 = dialogView.findViewById( R.id.tip_container_1 );
        ((TextView)container_1.findViewById(R.id.tip_msg)).setText(tipData.tipMsg1);
        ImageView tip_img_1				= container_1.findViewById( R.id.tip_img );
        ImageUtil.displayImage1(tipData.tipIconURL1, tip_img_1, R.drawable.icon_default, context );

        View container_2 = dialogView.findViewById( R.id.tip_container_2 );
        ((TextView)container_2.findViewById(R.id.tip_msg)).setText(tipData.tipMsg2);
        ImageView tip_img_2							= container_2.findViewById( R.id.tip_img );
        ImageUtil.displayImage1(tipData.tipIconURL2, tip_img_2, R.drawable.icon_default, context );

        View container_3 = dialogView.findViewById( R.id.tip_container_3 );
        ((TextView)container_3.findViewById(R.id.tip_msg)).setText(tipData.tipMsg3);
        ImageView tip_img_3							= container_3.findViewById( R.id.tip_img );
        ImageUtil.displayImage1(tipData.tipIconURL3, tip_img_3, R.drawable.icon_default, context );

        // The dialog is created before the close listener so the listener can capture it. It keeps
        // the default cancelable setting, so the back key can close it without onConfirm being
        // called.
        final AlertDialog dialog 		= new AlertDialog.Builder(context).create();

        // Close Btn
        Button close_btn = dialogView.findViewById(R.id.tip_ok_btn);
        close_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                dialog.dismiss();

                // tipResponse may be null; then the button only closes the dialog.
                if ( tipResponse != null )  tipResponse.onConfirm();
            }
        });

        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setView(dialogView);
        dialog.show();

        AudioUtil.playShowDialog(context);

    }

    // --------------------------------
    public interface ITipResponse
    {
        void onConfirm();
    }

}
