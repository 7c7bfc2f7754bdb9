/*
 * Shows a notice with a title, a message and one slot per received scratcher, each slot holding an
 * animal icon and a quantity tinted in that animal's color, then plays a sound. Unlike the other
 * notice dialogs, the OK button does not dismiss anything. It passes the AlertDialog to
 * IScratcherResponse.onConfirm, which decides when to close it.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.AudioUtil;
import com.bradaria.app.R;
import com.bradaria.app.util.ScratcherUtil;
import com.bradaria.app.util.ViewUtil;

import java.util.ArrayList;

public class ScratcherDialogUtil {

    /**
     * The implementer gets the still-open dialog and is the one to dismiss it; nothing else in
     * this class closes it.
     */
    public interface IScratcherResponse {
        void onConfirm(AlertDialog dialog);
    }

    public static void showScratcherReceived(String title, String msg, ArrayList<ScratcherAnimalAndQty> animalList, final IScratcherResponse listener, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_scratchers_received_notice, null);

        // Created early so that the click handler below can capture it as a final local.
        final AlertDialog noticeDialog = new AlertDialog.Builder(activity).create();

        TextView tv_new_reward_title = dialogView.findViewById(R.id.scratcher_dialog_title);
        tv_new_reward_title.setText(title);

        TextView tv_new_reward_msg = dialogView.findViewById(R.id.scratcher_dialog_msg);
        tv_new_reward_msg.setText(msg);

        // GET VIEW GROUP AND RESET VISIBILITY OF REWARD ENTRIES (CHILDREN OF GROUP)
        LinearLayout cardsContainer = dialogView.findViewById(R.id.scratcher_reward_container_top);
        for (int childIndex=0; childIndex < cardsContainer.getChildCount(); childIndex++) {
            View childView = cardsContainer.getChildAt(childIndex);
            childView.setVisibility(View.GONE);
        }
        // Item i goes to scratcher_reward_entry_(i + 1); with three items, slots 1 to 3 are shown
        // and the rest stay hidden from the loop above. If the lookup finds no slot of that name
        // it yields null, and that item is skipped.
        for (int i=0; i < animalList.size(); i++){

            int displayViewNo = i + 1; // want numbering to start from 1 instead of 0

            String viewName = "scratcher_reward_entry_" + displayViewNo;
            View animalContainer = ViewUtil.getViewByString(viewName, dialogView, activity);
            if (animalContainer != null) {
                animalContainer.setVisibility(View.VISIBLE); // reveal the corresponding view
                ScratcherData.AnimalType animalType = animalList.get(i).scratcherAnimalTypeEnum; // ORDER OF ITEMS MATTERS SINCE CARD VIEWS ARE SEQUENCED
                String qtyAwarded = animalList.get(i).scratcherQtyStr;

                // populate view
                ScratcherUtil.ScratcherVisualInfo scratcherInfo = ScratcherUtil.getScratcherInfo(animalType);
                ImageView iconScratcher = animalContainer.findViewById(R.id.scratcher_icon);
                // The icon and the text color both come from the same per-type visual info;
                // getColor turns the color resource into an ARGB value before it is applied.
                iconScratcher.setImageResource(scratcherInfo.animalIconId);
                TextView qtyTV = animalContainer.findViewById(R.id.scratcher_qty);
                int qtyTextColor = activity.getResources().getColor(scratcherInfo.defaultColorId);
                qtyTV.setTextColor(qtyTextColor);
                qtyTV.setText(qtyAwarded);
            }
        }

        // OK BUTTON
        Button btn = dialogView.findViewById(R.id.scratcher_ok_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hands the dialog over; no sound plays and no dismiss happens here.
                listener.onConfirm(noticeDialog);
            }
        });


        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noticeDialog.setView(dialogView);
        noticeDialog.show();

        AudioUtil.playScratcherReceivedNotice(activity);
    }
}
