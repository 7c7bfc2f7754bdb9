/*
 * Fills and shows two one-button notices: a reward notice that lists awarded scratchers as
 * icon-and-count slots, and a badge notice whose image is loaded from a URL. Each method inflates
 * its layout and fills the views. It then makes an AlertDialog with a transparent window
 * background, sets the layout as its view, shows it and plays a sound. Tapping the button
 * dismisses the dialog and then calls ShowRewardClick.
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

import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.ScratcherAnimalAndQty;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;
import com.bradaria.app.util.ScratcherUtil;
import com.bradaria.app.util.ViewUtil;

import java.util.ArrayList;

public class RewardNoticeDialogUtil {

    /**
     * Runs from the button handler right after the dismiss; a close by back press or outside touch
     * does not reach it.
     */
    public interface ShowRewardClick {
        void onDismissNewReward();
    }

    public static void showRewardNotice(String title, String message, String pointAmt, ArrayList<ScratcherAnimalAndQty> animalList, final ShowRewardClick listener, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_reward_notice, null);

        TextView tv_new_reward_title = dialogView.findViewById(R.id.reward_notice_title);
        tv_new_reward_title.setText(title);

        TextView tv_new_reward_msg = dialogView.findViewById(R.id.reward_notice_msg);
        // A null message hides the line with GONE, so it takes no space; an empty string still
        // leaves the line visible.
        if (message != null) {
            tv_new_reward_msg.setVisibility(View.VISIBLE);
            tv_new_reward_msg.setText(message);
        } else {
            tv_new_reward_msg.setVisibility(View.GONE);
        }

        TextView tv_new_reward_qty = dialogView.findViewById(R.id.reward_notice_point_amount);
        tv_new_reward_qty.setText(pointAmt);

        // GET VIEW GROUP AND RESET VISIBILITY OF REWARD ENTRIES (CHILDREN OF GROUP)
        LinearLayout cardsContainer = dialogView.findViewById(R.id.scratcher_reward_container_top);
        // Every slot starts hidden, so only the slots matched to list items below appear, and any
        // extra slots in the layout stay hidden.
        for (int childIndex=0; childIndex < cardsContainer.getChildCount(); childIndex++) {
            View childView = cardsContainer.getChildAt(childIndex);
            childView.setVisibility(View.GONE);
        }
        // Item i fills the slot named with i + 1, so a two-item list fills
        // scratcher_reward_entry_1 and scratcher_reward_entry_2. A null lookup result means no
        // slot of that name exists, so the item is skipped; items beyond the layout's slots are
        // not shown.
        for (int i=0; i < animalList.size(); i++){
            int displayViewNo = i + 1; // want numbering to start from 1 instead of 0

            String viewName = "scratcher_reward_entry_" + displayViewNo;
            View animalView = ViewUtil.getViewByString(viewName, dialogView, activity);
            if (animalView != null) {
                animalView.setVisibility(View.VISIBLE); // reveal the corresponding view
                ScratcherData.AnimalType animalType = animalList.get(i).scratcherAnimalTypeEnum; // ORDER OF ITEMS MATTERS SINCE CARD VIEWS ARE SEQUENCED
                String qtyAwarded = animalList.get(i).scratcherQtyStr;

                // populate view
                ScratcherUtil.ScratcherVisualInfo scratcherInfo = ScratcherUtil.getScratcherInfo(animalType);
                ImageView iconScratcher = animalView.findViewById(R.id.scratcher_icon);
                iconScratcher.setImageResource(scratcherInfo.animalIconId);
                TextView qtyTV = animalView.findViewById(R.id.scratcher_qty);
                // getColor turns the resource id into an ARGB value, so qtyTextColor holds a color,
                // not an id.
                int qtyTextColor = activity.getResources().getColor(scratcherInfo.defaultColorId);
                qtyTV.setTextColor(qtyTextColor);
                qtyTV.setText(qtyAwarded);
            }
        }

        // OK BUTTON
        final AlertDialog noticeDialog = new AlertDialog.Builder(activity).create();
        Button btn = dialogView.findViewById(R.id.reward_notice_ok_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so a listener that opens the next
                // notice does so after this one is closed.
                noticeDialog.dismiss();
                listener.onDismissNewReward();
            }
        });

        // create() has already built the window, so it can be styled before show(); the
        // transparent background lets the layout's own background show in place of the default
        // dialog frame.
        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noticeDialog.setView(dialogView);
        noticeDialog.show();

        AudioUtil.playNewRewardNotice(activity); // SOUND EFFECT
    }

    /**
     * Title, points text, description and button label come straight from the notice; ImageUtil
     * loads the icon from badgeIconURL and is also given badge_default.
     */
    public static void showBadgeNotice(NewRewardNotice notice, final ShowRewardClick listener, final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_show_badge, null);

        TextView tv_new_badge_title = dialogView.findViewById(R.id.popup_badge_title);
        tv_new_badge_title.setText(notice.badgeTitle);

        ImageView badgeIconView = dialogView.findViewById(R.id.badge_img_icon);
        int colorId = activity.getResources().getColor(R.color.badge_icon_active);
        String badgeIconStr = notice.badgeIconURL;
        ImageUtil.displayImage1(badgeIconStr, badgeIconView, R.drawable.badge_default, activity);

        String badgeScore = notice.badgePtsStr;
        TextView tv_new_badge_pts = dialogView.findViewById(R.id.popup_badge_bonus);
        tv_new_badge_pts.setText(badgeScore);

        TextView tv_new_badge_msg= dialogView.findViewById(R.id.popup_badge_subtitle);
        tv_new_badge_msg.setText(notice.badgeDesc);

        // popup_badge_close is the same view that is fetched below as the Button, so this text
        // becomes its label.
        TextView tv_new_badge_okbtn= dialogView.findViewById(R.id.popup_badge_close);
        tv_new_badge_okbtn.setText(notice.badgeButtonText);

        final AlertDialog noticeDialog = new AlertDialog.Builder(activity).create();
        // Not cancelable, so back press and outside touch don't close it; the close button is how
        // this dialog is dismissed, so the listener runs on every close.
        noticeDialog.setCancelable(false);
        Button btn = dialogView.findViewById(R.id.popup_badge_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                listener.onDismissNewReward();
            }
        });

        noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noticeDialog.setView(dialogView);
        noticeDialog.show();

        AudioUtil.playShowBadge(activity); // SOUND EFFECT
    }

}
