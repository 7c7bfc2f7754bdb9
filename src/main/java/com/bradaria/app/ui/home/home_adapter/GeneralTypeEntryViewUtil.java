/*
 * Binds a "general type" home entry using the ConfigHome visual info looked up by generalId. It
 * sets the icon, the title and first description in dark or light colors by useDarkText, an
 * optional second description that can contain a time duration, an optional points badge, an
 * optional FTUE arrow and message, and a selector background built from the background and click
 * colors. A null desc2 or pointsContainerText1 hides its view, and the FTUE views show only for
 * the daily check-in entry when that is the primary FTUE type.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.util.TimeUtil;
import com.bradaria.app.R;
import com.bradaria.app.core.ConfigHome;
import com.bradaria.app.model.GeneralTypeData;
import com.bradaria.app.util.HomeFtueUtil;
import com.bradaria.app.util.HomeUtil;
import com.bradaria.app.util.ViewUtil;

/**
 * <p>
 *     Class responsible for showing general_type_entry items.
 * </p>
 */

public class GeneralTypeEntryViewUtil {

    /**
     * Returns the entry's ftueMsg only when generalId is "entry_type_dailycheckin" and the primary
     * home FTUE type is DAILY_CHECKIN; otherwise it returns null. generalId must not be null.
     */
    private static String getFtueMessage(GeneralTypeData generalTypeData, Context context){
        String ftueMsg = null;
        if(generalTypeData.generalId.equals("entry_type_dailycheckin")){
            if(HomeFtueUtil.getHomePrimaryFtueType() == HomeFtueUtil.FtueArrowType.DAILY_CHECKIN){
                ftueMsg = generalTypeData.ftueMsg;
            }
        }
        return ftueMsg;
    }

    public static void initGeneralTypeView(RelativeLayout view, GeneralTypeData generalTypeData, Activity activity){
        // The visual info must exist for this generalId, because its fields are read without a
        // check.
        ConfigHome.UIVisualInfo uiVisInfo = ConfigHome.getVisualInfo(generalTypeData.generalId);

        ImageView imageView = view.findViewById(R.id.main_icon);
        imageView.setImageResource(uiVisInfo.imageId);

        RelativeLayout titleIdContainerLayout = view.findViewById(R.id.title_container);
        TextView titleTextView = titleIdContainerLayout.findViewById(R.id.title_id);
        titleTextView.setText(generalTypeData.title);
        // Dark text uses text_dark for the title and text_standard for the first description;
        // light text uses white and white85.
        if(uiVisInfo.useDarkText){
            titleTextView.setTextColor(activity.getResources().getColor(R.color.text_dark));
        }
        else {
            titleTextView.setTextColor(activity.getResources().getColor(R.color.white));
        }

        TextView desc1TextView = view.findViewById(R.id.desc_id1);
        desc1TextView.setText(generalTypeData.desc1);
        if(uiVisInfo.useDarkText){
            desc1TextView.setTextColor(activity.getResources().getColor(R.color.text_standard));
        }
        else {
            desc1TextView.setTextColor(activity.getResources().getColor(R.color.white85));
        }

        TextView descTextView2 = view.findViewById(R.id.desc_id2);
        if(generalTypeData.desc2 != null){
            descTextView2.setVisibility(View.VISIBLE);
            int ftueTotalOffsetMillis = 0;
            // When both times are negative, desc2 is shown as plain HTML. Otherwise desc2 goes to
            // TimeUtil.determinieDurationStr with a millisecond count, and the result is rendered
            // as HTML.
            if(generalTypeData.numMillisLeft < 0 && generalTypeData.refTimeRemainingMillis < 0){
                //There is no reference time
                descTextView2.setText(Html.fromHtml(generalTypeData.desc2));
            }
            else {
                //There is a reference time
                int numMillisRef = ftueTotalOffsetMillis;
                // The count starts at 0 and adds numMillisLeft when that is not negative, so 90000
                // gives 90000. When only refTimeRemainingMillis is not negative, for example
                // numMillisLeft -1 and refTimeRemainingMillis 5000, the count passed is 0.
                if(generalTypeData.numMillisLeft >= 0){
                    numMillisRef += generalTypeData.numMillisLeft;
                    descTextView2.setText(Html.fromHtml(TimeUtil.determinieDurationStr(numMillisRef, generalTypeData.desc2)));
                }
                else {
                    descTextView2.setText(Html.fromHtml(TimeUtil.determinieDurationStr(numMillisRef, generalTypeData.desc2)));
                }
            }
            // The second description is always dark, whatever useDarkText says.
            descTextView2.setTextColor(activity.getResources().getColor(R.color.text_dark));
        }
        else {
            descTextView2.setVisibility(View.GONE);
        }

        RelativeLayout pointsContainer1 = view.findViewById(R.id.points_container1);
        if(generalTypeData.pointsContainerText1 == null){
            //not visible
            pointsContainer1.setVisibility(View.GONE);
        }
        else {
            pointsContainer1.setVisibility(View.VISIBLE);
            // The badge background comes from the visual info, and the coin icon is always hidden
            // for this entry type.
            Drawable pointsContainerDrawable = activity.getDrawable(uiVisInfo.pointsContainerDrawableId);
            pointsContainer1.setBackground(pointsContainerDrawable);
            View coinIconView = pointsContainer1.findViewById(R.id.coin_icon);
            coinIconView.setVisibility(View.GONE);

            TextView pointsText = pointsContainer1.findViewById(R.id.points_text1);
            pointsText.setVisibility(View.VISIBLE);
            pointsText.setText(generalTypeData.pointsContainerText1);

            // "type_positive" gives status_positive and any other non-null value gives
            // status_negative. A null color type falls back to the visual info's
            // pointsTextColorId.
            if(generalTypeData.pointsContainerTextColorType1 != null){
                if(generalTypeData.pointsContainerTextColorType1.equals("type_positive")){
                    pointsText.setTextColor(activity.getResources().getColor(R.color.status_positive));
                }
                else {
                    pointsText.setTextColor(activity.getResources().getColor(R.color.status_negative));
                }

            }
            else {
                pointsText.setTextColor(activity.getResources().getColor(uiVisInfo.pointsTextColorId));
            }
        }

        View ftueLeftArrowContainerView = view.findViewById(R.id.ftue_left_arrow_animation);
        TextView ftueMsgView = view.findViewById(R.id.ftue_msg);
        String ftueMsg = getFtueMessage(generalTypeData, activity);
        TextView titleSpacerView = view.findViewById(R.id.title_id_spacer);

        // A non-null result means this is the daily check-in entry during its FTUE, so the arrow
        // and message are shown.
        if(ftueMsg != null){
            ftueLeftArrowContainerView.setVisibility(View.VISIBLE);
            ftueMsgView.setVisibility(View.VISIBLE);
            ftueMsgView.setText(generalTypeData.ftueMsg);
            // The spacer holds the same title text so that the space it keeps matches the title's
            // size.
            titleSpacerView.setText(Html.fromHtml(generalTypeData.title));
            titleSpacerView.setVisibility(View.INVISIBLE); //invisible but still takes up space
        }
        else {
            ftueLeftArrowContainerView.setVisibility(View.GONE);
            ftueMsgView.setVisibility(View.GONE);
            titleSpacerView.setVisibility(View.GONE);
        }

        // The background is a selector built from the visual info's background and click colors.
        ViewUtil.setBackground(view, HomeUtil.initSelectorStates(uiVisInfo.backgroundColor, uiVisInfo.clickColor, activity));

    }
}
