/*
 * Fills one reminder row from a ReminderData. The ConfigHome visual info looked up by reminderId
 * supplies the row's background and click colours. The icon is either a Lottie animation or a
 * static image, chosen by the isLottieIconUrl flag, and the description and points are hidden when
 * their strings are null.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;
import com.bradaria.app.core.ConfigHome;
import com.bradaria.app.model.ReminderData;
import com.bradaria.app.util.HomeUtil;
import com.bradaria.app.util.ViewUtil;

import org.apache.commons.lang.StringEscapeUtils;

public class ReminderEntryViewUtil {

    public static void initReminderView(View viewItem, ReminderData reminderData, Activity activity) {
        // The visual info is fetched first by reminderId and only used at the end to build the
        // background selector.
        ConfigHome.UIVisualInfo visualInfo = ConfigHome.getVisualInfo(reminderData.reminderId);

        // Title
        String titleStr = StringEscapeUtils.unescapeXml(reminderData.title);
        TextView title_textView = viewItem.findViewById(R.id.reminder_item_title);
        // The title is XML-unescaped but set as plain text, not parsed as HTML, so any tags left
        // after unescaping are shown literally.
        title_textView.setText(titleStr);

        // Description
        TextView desc_textView = viewItem.findViewById(R.id.reminder_item_desc);
        if (reminderData.desc == null) {
            desc_textView.setVisibility(View.GONE);
        } else {
            desc_textView.setVisibility(View.VISIBLE);
            desc_textView.setText(reminderData.desc);
        }

        // Icon image - Image vs lottie
        RelativeLayout iconContainer = viewItem.findViewById(R.id.reminder_icon_container);
        ImageView iconImage = iconContainer.findViewById(R.id.reminder_item_img);
        LottieAnimationView iconLottie = iconContainer.findViewById(R.id.reminder_item_lottie);
        // Exactly one of the two icon views is visible. The other is set GONE in each branch, so a
        // row that switches between Lottie and static icons never shows both.
        if (reminderData.isLottieIconUrl) {
            iconImage.setVisibility(View.GONE);
            iconLottie.setVisibility(View.VISIBLE);
            iconLottie.setAnimationFromUrl(reminderData.iconUrl);

        } else {
            iconLottie.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);
            ImageUtil.displayImage1(reminderData.iconUrl, iconImage, R.drawable.icon_default, activity);
        }

        // Points
        RelativeLayout pointsContainer = viewItem.findViewById(R.id.points_container);
        // The whole points container is hidden when pointsStr is null. When it is shown, the inner
        // text view is also forced visible.
        if (reminderData.pointsStr == null) {
            pointsContainer.setVisibility(View.GONE);
        } else {
            pointsContainer.setVisibility(View.VISIBLE);
            TextView points_textView = viewItem.findViewById(R.id.reminder_item_point);
            points_textView.setVisibility(View.VISIBLE);
            points_textView.setText(reminderData.pointsStr);
        }

        // Reminder background colour state
        StateListDrawable backgroundStates = HomeUtil.initSelectorStates(visualInfo.backgroundColor, visualInfo.clickColor, activity);
        ViewUtil.setBackground(viewItem, backgroundStates);

    }

}
