/*
 * Shows a payout table for one scratcher card, themed by the card's animal type. The type's visual
 * info supplies the icon, a solid color for the header background and a faded color for the table
 * body. Rows payout_x1 onward take their text from data_arr. The dismiss button plays a sound and
 * hands the dialog to IScratcherResponse.onDismiss; this code does not close the dialog itself.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.ScratcherData;
import com.belrolio.model.ScratcherPageData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.bradaria.app.R;
import com.bradaria.app.util.ScratcherUtil;
import com.bradaria.app.util.ViewUtil;

import java.util.ArrayList;

public class ScratcherPayoutTblDialogUtil {

    public interface IScratcherResponse {
        void onDismiss(AlertDialog dialog);
    }

    public static void showTable(String title, String cardName, ScratcherData data, ArrayList<ScratcherPageData> data_arr, final IScratcherResponse listener, final Activity activity) {
        // RETRIEVE DATA
        ScratcherData.AnimalType animalType = data.animalTypeEnum;
        ScratcherUtil.ScratcherVisualInfo scratcherInfo = ScratcherUtil.getScratcherInfo(animalType);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_payout_table, null);

        final AlertDialog noticeDialog = new AlertDialog.Builder(activity).create();

        RelativeLayout topContainer = dialogView.findViewById(R.id.payout_table_top_container);
        // The generic rounded drawable is recolored with the type's default color before it is
        // set, so one resource serves every animal type.
        Drawable payoutTableDrawable = activity.getResources().getDrawable(R.drawable.bg_rounded_payout_table_generic);
        DrawableUtil.setDrawableColor(activity.getResources().getColor(scratcherInfo.defaultColorId), payoutTableDrawable);
        topContainer.setBackground(payoutTableDrawable);

        TextView tv_payout_title = dialogView.findViewById(R.id.payout_table_title);
        tv_payout_title.setText(title);

        TextView tv_card_name = dialogView.findViewById(R.id.payout_table_card_name);
        tv_card_name.setText(cardName);

        ImageView iv_animal_icon = dialogView.findViewById(R.id.scratcher_main_img);
        iv_animal_icon.setImageResource(scratcherInfo.animalIconId);

        View payoutTableView = dialogView.findViewById(R.id.scratcher_payout_table);
        payoutTableView.setBackgroundColor(activity.getResources().getColor(scratcherInfo.fadedColorId));

        // ENTRY 0 IS NOT SHOWN IN THE TABLE
        for (int index=1; index<data_arr.size(); index++) {
            int resIndex = index; // row view ids are numbered the same as the data entries
            String rowName = "payout_x" + resIndex;
            ScratcherPageData dataObj = data_arr.get(index);
            // The lookup searches only within the table view, not the whole dialog.
            TextView row_ptr_tv = (TextView) ViewUtil.getViewByString(rowName, payoutTableView, activity);
            row_ptr_tv.setText(dataObj.txtMsg);
        }

        // DISMISS BUTTON
        Button btn = dialogView.findViewById(R.id.payout_table_dismiss);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss sound plays before the listener, which gets the dialog while it is
                // still open.
                AudioUtil.playDismissDialog(activity);
                listener.onDismiss(noticeDialog);
            }
        });


        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noticeDialog.setView(dialogView);
        noticeDialog.show();

        AudioUtil.playShowDialog(activity);
    }
}
