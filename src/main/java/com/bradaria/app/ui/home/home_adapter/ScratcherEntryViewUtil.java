/*
 * Fills a scratcher card from a ScratcherData. The animal type is mapped through ScratcherUtil to
 * a button image, a text colour and a gradient pair, which together give each animal its look. A
 * first-time hint with an arrow animation is shown only when the data carries an ftueMsg and the
 * stored time stamp for viewing this scratcher's page counts as outdated.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.ScratcherData;
import com.belrolio.util.DrawableUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefTimeStamp;
import com.bradaria.app.util.ScratcherUtil;

public class ScratcherEntryViewUtil {

    public static void initScratcherView(RelativeLayout baseView, ScratcherData scratcherData, Activity activity) {
        // A single lookup by animal type feeds the icon, the points colour and the background
        // gradient below.
        ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(scratcherData.animalTypeEnum);

        // Title
        TextView title_textView = baseView.findViewById(R.id.title_id);
        title_textView.setText(Html.fromHtml(scratcherData.title));

        // Description
        TextView desc_textView = baseView.findViewById(R.id.desc_id);
        desc_textView.setText(Html.fromHtml(scratcherData.desc));

        // Image
        ImageView scratcherIcon_imageView = baseView.findViewById(R.id.main_icon);
        // The main image comes from a local resource chosen by animal type, not from a URL in the
        // data.
        scratcherIcon_imageView.setImageResource(scratcherVisualInfo.animalButtonImgId);

        // Points container
        TextView points_textView = baseView.findViewById(R.id.points_text);
        int color = activity.getResources().getColor(scratcherVisualInfo.defaultColorId);
        points_textView.setTextColor(color);
        points_textView.setText(scratcherData.pointsContainerStr);

        // Scratch now
        TextView scratchNow_textView = baseView.findViewById(R.id.scratch_now_text);
        scratchNow_textView.setText(Html.fromHtml(scratcherData.scratchNowStr));

        // FTUE message
        TextView ftueMessage_textView = baseView.findViewById(R.id.ftue_msg);
        TextView scratchNowSpacer_textView = baseView.findViewById(R.id.scratch_now_text_spacer);
        View arrowAnimation = baseView.findViewById(R.id.ftue_scratcher_left_arrow_animation);
        // The time stamp key combines a fixed prefix with this scratcher's id, so each scratcher
        // tracks its own "page viewed" time.
        boolean isOutdated = SharedPrefTimeStamp.timeStampIsOutdated(SharedPrefTimeStamp.TimeStampKey.PREFIX_VIEWED_SCRATCHER_PAGE_TS, scratcherData.scratcherId, activity);

        // The hint needs both a message and an outdated view time stamp. A scratcher whose page
        // was viewed recently hides the hint even if a message is present.
        if (scratcherData.ftueMsg != null && isOutdated) {
            arrowAnimation.setVisibility(View.VISIBLE);
            ftueMessage_textView.setVisibility(View.VISIBLE);
            ftueMessage_textView.setText(scratcherData.ftueMsg);
            // The spacer holds the same text as "scratch now" but is INVISIBLE, so it takes up
            // exactly the same space without being seen. This keeps the hint's layout aligned with
            // the real button text.
            scratchNowSpacer_textView.setText(Html.fromHtml(scratcherData.scratchNowStr));
            scratchNowSpacer_textView.setVisibility(View.INVISIBLE);

        } else {
            ftueMessage_textView.setVisibility(View.GONE);
            arrowAnimation.setVisibility(View.GONE);
            scratchNowSpacer_textView.setVisibility(View.GONE);
        }

        // Base container
        RelativeLayout container = baseView.findViewById(R.id.item_scratcher_container);
        // The cast assumes bg_scratch_gradient_generic is a gradient shape drawable; any other
        // drawable type there throws ClassCastException.
        GradientDrawable gradientBackgroundDrawable = (GradientDrawable) activity.getResources().getDrawable(R.drawable.bg_scratch_gradient_generic);
        int startColor = activity.getResources().getColor(scratcherVisualInfo.gradientColorStartId);
        int endColor = activity.getResources().getColor(scratcherVisualInfo.gradientColorEndId);
        // The start and end colours come from the animal's visual info and are applied to the
        // gradient before it becomes the container's background.
        DrawableUtil.setGradientDrawableColor(startColor, endColor, gradientBackgroundDrawable);
        container.setBackground(gradientBackgroundDrawable);

    }

}
