/*
 * Builds and shows the daily check-in dialog: a reward header, a row of day cells, an optional
 * points line, an optional first-time message and an action button whose behaviour depends on
 * whether check-in is ready. showDailyCheckinInfo fills the layout from
 * data.dailyCheckinDialogData, calls bindDayCell for each day and startCountdown for live time
 * text. One static TimerLoop is shared across calls: startCountdown replaces any running loop. The
 * cancel button, a back or outside cancel, the ready action and the countdown running out each
 * stop and clear it.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.DailyCheckinDialogData;
import com.belrolio.model.DailyScratcherMsgData;
import com.belrolio.model.DailySingleDayData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.widget.TimerLoop;
import com.bradaria.app.R;
import com.bradaria.app.model.GeneralTypeData;
import com.bradaria.app.util.ScratcherUtil;
import com.bradaria.app.util.ViewUtil;

import java.util.ArrayList;

/**
 * Alert dialog - Daily Checkin
 */
public class DailyCheckinDialogUtil {

    /**
     * Called after the ready action button has stopped the timer and dismissed the dialog.
     */
    public interface IDailyConfirmResponse {
        void onGetScratchers();
    }

    /**
     * Shared by every call; only one loop runs at a time because startCountdown stops the old one
     * before starting a new one.
     */
    private static TimerLoop dailyCheckinTimer;

    /**
     * Fills one day cell from dayData: header color and text, reward icon and its tint, optional
     * quantity, points numerator with its color, and optional denominator. A null qtyStr or
     * ptsDenomStr sets that view to GONE, so no old text is left showing.
     */
    private static void bindDayCell (RelativeLayout cell, DailySingleDayData dayData, Context context) {
        TextView dayTopTxt = cell.findViewById(R.id.checkin_day_top);
        Drawable dr = context.getResources().getDrawable(R.drawable.checkin_day_top_rounded_corners);
        int bgTopColor;
        // An active day gets the primary color on its header; any other day gets the plain header
        // background color.
        if (dayData.isDayActiveColor) {
            bgTopColor = context.getResources().getColor(R.color.primary);
        } else {
            bgTopColor = context.getResources().getColor(R.color.checkin_day_top_bg);
        }
        DrawableUtil.setDrawableColor(bgTopColor, dr);
        dayTopTxt.setBackground(dr);
        dayTopTxt.setText(dayData.dayStr);

        ImageView icon = cell.findViewById(R.id.scratcher_icon);
        // iconType must be non-null because equals is called on it. 'icon_is_checked' gives the
        // check mark and 'icon_is_misc' the treasure item; any other value uses the scratcher icon
        // for animalTypeEnum.
        if (dayData.iconType.equals("icon_is_checked")) {
            icon.setImageResource(R.drawable.icon_green_check);
        } else if (dayData.iconType.equals("icon_is_misc")) {
            icon.setImageResource(R.drawable.scratcher_item_treasure);
        } else {
            ScratcherUtil.ScratcherVisualInfo scratcherVisInfo = ScratcherUtil.getScratcherInfo(dayData.animalTypeEnum);
            icon.setImageResource(scratcherVisInfo.animalIconId);
        }
        // The tint acts on the drawable just set above, so it has to follow setImageResource.
        if (dayData.isIconActiveColor) {
            DrawableUtil.tintDrawableColor(context.getResources().getColor(R.color.scratcher_active), icon.getDrawable());
        } else {
            DrawableUtil.tintDrawableColor(context.getResources().getColor(R.color.scratcher_inactive), icon.getDrawable());
        }

        TextView numScratchers = cell.findViewById(R.id.scratcher_qty);
        if (dayData.qtyStr!=null) {
            numScratchers.setVisibility(View.VISIBLE);
            numScratchers.setText(dayData.qtyStr);

            // Quantity text uses the animal's default color when active and its faded color
            // otherwise.
            ScratcherUtil.ScratcherVisualInfo scratcherVisInfo = ScratcherUtil.getScratcherInfo(dayData.animalTypeEnum);
            int txtColor = scratcherVisInfo.defaultColorId;
            if (dayData.isQtyActiveColor) {
                numScratchers.setTextColor(context.getResources().getColor(txtColor));
            } else {
                txtColor = scratcherVisInfo.fadedColorId;
                numScratchers.setTextColor(context.getResources().getColor(txtColor));
            }
        } else {
            numScratchers.setVisibility(View.GONE);
        }

        TextView pointsEarned = cell.findViewById(R.id.points_earned);
        pointsEarned.setText(dayData.ptsNumeratorStr);
        int pointsColor;
        // A null color type gives the standard text color. 'numerator_achieve_color' gives the
        // primary color, and any other non-null value gives the negative-status color.
        if (dayData.ptsNumeratorColorTypeStr!=null) {
            if (dayData.ptsNumeratorColorTypeStr.equals("numerator_achieve_color")) {
                pointsColor = context.getResources().getColor(R.color.primary);
            } else {
                pointsColor = context.getResources().getColor(R.color.status_negative);
            }
        } else {
            pointsColor = context.getResources().getColor(R.color.text_standard);
        }
        pointsEarned.setTextColor(pointsColor);

        TextView pointsTarget = cell.findViewById(R.id.point_target);
        if (dayData.ptsDenomStr!=null) {
            pointsTarget.setVisibility(View.VISIBLE);
            pointsTarget.setText(dayData.ptsDenomStr);
        } else {
            pointsTarget.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks every 800 ms and writes the duration text for data.numMillisLeft into countdownView.
     * Once that value drops below zero, the loop stops, clears the shared field and dismisses
     * dialogToClose. This method only reads numMillisLeft, so the shown time changes only as that
     * field changes.
     */
    private static void startCountdown(final GeneralTypeData data, final View countdownView, final AlertDialog dialogToClose) {
        // Stops a loop left by an earlier call so two loops don't write to views or close dialogs
        // at once.
        if (dailyCheckinTimer !=null) {
            dailyCheckinTimer.stopTimerLoop();
            dailyCheckinTimer = null;
        }

        dailyCheckinTimer = new TimerLoop();
        dailyCheckinTimer.startTimerLoop(800, new TimerLoop.IResponseTimer() {
            @Override
            public void onTimerResponse(int ms) {
                // Zero still counts as time left, so the text is shown at zero and the dialog
                // closes on the first tick after the value goes negative.
                if (data.numMillisLeft>=0) {
                    final String text = TimeUtil.determinieDurationStr(data.numMillisLeft, data.desc2);
                    // Button extends TextView, so the Button check must come first to be reached;
                    // both branches set the same text.
                    if (countdownView instanceof Button) {
                        ((Button)countdownView).setText(text);
                    } else if (countdownView instanceof TextView) {
                        ((TextView)countdownView).setText(text);
                    }
                } else {
                    // The field is cleared inside its own callback so later close paths find no
                    // timer to stop.
                    dailyCheckinTimer.stopTimerLoop();
                    dailyCheckinTimer = null;
                    dialogToClose.dismiss();
                }
            }
        });
    }

    /**
     * data.dailyCheckinDialogData, its default reward data, its day list and data.entryState must
     * be non-null, because each is used without a check.
     */
    public static void showDailyCheckinInfo(final GeneralTypeData data, final IDailyConfirmResponse responseDailyCheckin, final Activity activity) {
        LayoutInflater inflater= activity.getLayoutInflater();
        final View dialogLayout= inflater.inflate(R.layout.dialog_daily_checkin, null);

        DailyCheckinDialogData dailyCheckinDialogData = data.dailyCheckinDialogData;
        ArrayList<DailySingleDayData> dayDataList = dailyCheckinDialogData.mDayDataList;
        // A non-null current-day reward shows the default reward, the divider and a bonus section.
        // Otherwise only the default reward shows and the divider and bonus section are hidden.
        // The default reward is filled the same way in both branches.
        if (dailyCheckinDialogData.curDayScratcherMsgData!=null) {
            DailyScratcherMsgData dayRewardDefault = dailyCheckinDialogData.defaultDayScratcherMsgData;
            final View defaultRewardContainer = dialogLayout.findViewById(R.id.checkin_default_reward_container);
            ScratcherUtil.ScratcherVisualInfo scratcherVisInfo = ScratcherUtil.getScratcherInfo(dayRewardDefault.animalTypeEnum);
            ImageView defaultRewardImg = defaultRewardContainer.findViewById(R.id.checkin_default_daily_reward_img);
            defaultRewardImg.setImageResource(scratcherVisInfo.animalIconId);
            TextView defaultRewardQty = defaultRewardContainer.findViewById(R.id.checkin_default_scratcher_qty);
            // The default quantity and message are set as given, while the bonus quantity below
            // may be hidden.
            defaultRewardQty.setText(dayRewardDefault.qtyStr);
            TextView defaultMsg = defaultRewardContainer.findViewById(R.id.checkin_default_daily_reward_msg);
            defaultMsg.setText(dayRewardDefault.scratcherMsg);

            final View dividerContainer = dialogLayout.findViewById(R.id.divider_container);
            dividerContainer.setVisibility(View.VISIBLE);
            final View bonusRewardContainer = dialogLayout.findViewById(R.id.checkin_bonus_reward_container);
            DailyScratcherMsgData dayRewardBonus = dailyCheckinDialogData.curDayScratcherMsgData;
            // 'icon_is_misc' uses the treasure image; any other icon type uses the animal icon.
            if (dayRewardBonus.iconTypeStr.equals("icon_is_misc")) {
                ImageView bonusRewardImg = bonusRewardContainer.findViewById(R.id.checkin_bonus_daily_reward_img);
                bonusRewardImg.setImageResource(R.drawable.scratcher_item_treasure);
            } else {
                ScratcherUtil.ScratcherVisualInfo scratcherVisBonusInfo = ScratcherUtil.getScratcherInfo(dayRewardBonus.animalTypeEnum);
                ImageView bonusRewardImg = bonusRewardContainer.findViewById(R.id.checkin_bonus_daily_reward_img);
                bonusRewardImg.setImageResource(scratcherVisBonusInfo.animalIconId);
            }
            TextView bonusRewardQty = bonusRewardContainer.findViewById(R.id.checkin_bonus_scratcher_qty);
            // A null bonus quantity hides the count; otherwise the count gets the animal's default
            // color.
            if (dayRewardBonus.qtyStr!=null) {
                bonusRewardQty.setVisibility(View.VISIBLE);
                bonusRewardQty.setText(dayRewardBonus.qtyStr);
                ScratcherUtil.ScratcherVisualInfo scratcherVisInfo2 = ScratcherUtil.getScratcherInfo(dayRewardBonus.animalTypeEnum);
                bonusRewardQty.setTextColor(activity.getResources().getColor(scratcherVisInfo2.defaultColorId));
            } else {
                bonusRewardQty.setVisibility(View.GONE);
            }
            TextView bonusMsg = bonusRewardContainer.findViewById(R.id.checkin_bonus_daily_reward_msg);
            bonusMsg.setText(dayRewardBonus.scratcherMsg);

        } else {
            DailyScratcherMsgData dayRewardDefault = dailyCheckinDialogData.defaultDayScratcherMsgData;
            final View defaultRewardContainer = dialogLayout.findViewById(R.id.checkin_default_reward_container);
            ScratcherUtil.ScratcherVisualInfo scratcherVisInfo = ScratcherUtil.getScratcherInfo(dayRewardDefault.animalTypeEnum);
            ImageView defaultRewardImg = defaultRewardContainer.findViewById(R.id.checkin_default_daily_reward_img);
            defaultRewardImg.setImageResource(scratcherVisInfo.animalIconId);
            TextView defaultRewardQty = defaultRewardContainer.findViewById(R.id.checkin_default_scratcher_qty);
            defaultRewardQty.setText(dayRewardDefault.qtyStr);
            TextView defaultMsg = defaultRewardContainer.findViewById(R.id.checkin_default_daily_reward_msg);
            defaultMsg.setText(dayRewardDefault.scratcherMsg);
            final View dividerContainer = dialogLayout.findViewById(R.id.divider_container);
            dividerContainer.setVisibility(View.GONE);
            final View bonusRewardContainer = dialogLayout.findViewById(R.id.checkin_bonus_reward_container);
            bonusRewardContainer.setVisibility(View.GONE);
        }
        final View totalPointsContainer = dialogLayout.findViewById(R.id.checkin_total_pts_container);
        // The whole points section depends only on pointsEarnedProgressMsg;
        // checkinPointsEarnedDesc is shown with it without its own null check.
        if (dailyCheckinDialogData.pointsEarnedProgressMsg!=null) {
            totalPointsContainer.setVisibility(View.VISIBLE);
            TextView pointsDesc = totalPointsContainer.findViewById(R.id.checkin_points_desc);
            pointsDesc.setText(dailyCheckinDialogData.checkinPointsEarnedDesc);
            TextView ptsLabel = totalPointsContainer.findViewById(R.id.checkin_total_pts_label);
            ptsLabel.setText(dailyCheckinDialogData.pointsEarnedProgressMsg);
        } else {
            totalPointsContainer.setVisibility(View.GONE);
        }
        // isReady decides both the action button and the countdown line below; any entryState
        // other than 'is_ready' counts as not ready.
        final boolean isReady = data.entryState.equals("is_ready");
        for (int i=0; i<dayDataList.size(); ++i) {
            DailySingleDayData dayData = dayDataList.get(i);

            // Cell ids are one-based: list index 0 binds checkin_position_1 and index 6 binds
            // checkin_position_7. The layout therefore needs a cell for every entry in the list.
            int indx = i+1;
            String idStr = "checkin_position_"+indx;
            RelativeLayout cell = (RelativeLayout) ViewUtil.getViewByString(idStr, dialogLayout, activity);

            bindDayCell (cell, dayData, activity );
        }

        final View ftueContainer = dialogLayout.findViewById(R.id.checkin_ftue_container);
        if (dailyCheckinDialogData.dailyCheckinFtueMsg!=null) {
            ftueContainer.setVisibility(View.VISIBLE);
            TextView ftueMsg = ftueContainer.findViewById(R.id.checkin_ftue_msg);
            ftueMsg.setText(dailyCheckinDialogData.dailyCheckinFtueMsg);
        } else {
            // INVISIBLE keeps the space of the first-time message so the layout keeps its size,
            // while the sections above use GONE and collapse.
            ftueContainer.setVisibility(View.INVISIBLE);
        }

        AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(activity);
        final AlertDialog dialog= dialogBuilder.create();
        // This dialog is left cancelable, so this listener stops the timer when the user backs out
        // or taps outside, which bypasses the buttons.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dailyCheckinTimer !=null) {
                    dailyCheckinTimer.stopTimerLoop();
                    dailyCheckinTimer = null;
                }
            }
        });

        final ImageButton cancelBtn= dialogLayout.findViewById(R.id.daily_cancel_btn);
        cancelBtn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The timer is stopped before dismissal so no later tick writes to the closed
                // dialog's views.
                if (dailyCheckinTimer !=null) {
                    dailyCheckinTimer.stopTimerLoop();
                    dailyCheckinTimer = null;
                }
                AudioUtil.playDismissDialog(activity);
                dialog.dismiss();
            }
        });

        Button actionBtn = dialogLayout.findViewById(R.id.checkin_button);
        if (isReady) {
            actionBtn.setText(LocStringUtil.getLocString0(R.string.button_get_scratch_cards, activity));
            actionBtn .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The timer is stopped first so a running countdown can't dismiss or update
                    // the dialog after the callback has started.
                    if (dailyCheckinTimer !=null) {
                        dailyCheckinTimer.stopTimerLoop();
                        dailyCheckinTimer = null;
                    }
                    dialog.dismiss();
                    responseDailyCheckin.onGetScratchers();
                }
            });
        } else {
            // The text is set right away so the button shows the time before the first 800 ms
            // tick.
            final String text = TimeUtil.determinieDurationStr(data.numMillisLeft, data.desc2);
            actionBtn.setText(text);
            startCountdown (data, actionBtn, dialog);
            // When not ready, the button gets no click listener, only the inactive background, and
            // the countdown closes the dialog when time runs out.
            actionBtn.setBackgroundResource(R.drawable.selector_button_primary_inactive);
        }

        TextView countdownNextStart = dialogLayout.findViewById(R.id.checkin_countdown_timer);
        if (isReady) {
            // When ready, a separate line counts down only if time is left; a negative value hides
            // the line and starts no timer.
            if (data.numMillisLeft>=0) {
                countdownNextStart.setVisibility(View.VISIBLE);
                startCountdown(data, countdownNextStart, dialog);
            } else {
                countdownNextStart.setVisibility(View.GONE);
            }
        } else {
            countdownNextStart.setVisibility(View.GONE);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogLayout);
        dialog.show();

        AudioUtil.playShowDialog(activity);
    }

}
