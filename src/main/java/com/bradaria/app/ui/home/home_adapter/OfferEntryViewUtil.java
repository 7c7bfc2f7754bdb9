/*
 * Fills one offer row from an OfferData for a list of offers. The title and description are
 * rendered as HTML, and the icon is loaded from a URL. Each optional element is shown only when
 * its field is set. Every element gets an explicit VISIBLE or GONE in both branches, so binding
 * the same view again for another offer leaves none of the earlier offer's badges, tags or debug
 * text behind. The caller supplies the menu click listener and the context used for resources and
 * image loading.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.OfferModel;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.util.ScratcherUtil;

import org.apache.commons.lang.StringEscapeUtils;

public class OfferEntryViewUtil {

    public static void initOfferView(View viewItem, OfferData offerData, View.OnClickListener popUpMenuListener, Context context) {
        // Title
        TextView offerTitle_textView = viewItem.findViewById(R.id.offer_item_title);
        // The title is XML-unescaped before Html.fromHtml, so a title carrying entity-encoded tags
        // such as &lt;b&gt; becomes real markup and is rendered as bold rather than shown as text.
        String offerTitleHtml = StringEscapeUtils.unescapeXml(offerData.title);
        offerTitle_textView.setText(Html.fromHtml(offerTitleHtml));

        // Description
        TextView offerDesc_textView = viewItem.findViewById(R.id.offer_item_desc);
        // Unlike the title, the description goes straight to Html.fromHtml without XML unescaping,
        // so only literal tags in it are applied.
        String desc_htmlStr = offerData.desc;
        offerDesc_textView.setText(Html.fromHtml(desc_htmlStr));

        // Icon image
        ImageView iconImageView = viewItem.findViewById(R.id.offer_item_img);
        // Icon loading errors are swallowed so that a bad icon URL cannot stop the rest of the row
        // from binding. A null URL shows icon_default and cancels the row's pending load of an
        // earlier icon.
        try {
            ImageUtil.displayImage1(offerData.iconUrl, iconImageView, R.drawable.icon_default, context);
        } catch (Exception ignored) {
        }

        // Pop-up menu
        ImageButton popUpMenu_imageButton = viewItem.findViewById(R.id.offer_item_menu);
        // The menu button is forced visible on every bind, and the listener comes from the caller,
        // so the caller decides what the menu does for this offer.
        popUpMenu_imageButton.setVisibility(View.VISIBLE);
        popUpMenu_imageButton.setOnClickListener(popUpMenuListener);

        // App - is installed
        TextView isInstalled_textView = viewItem.findViewById(R.id.offer_item_is_installed);
        if (offerData.getIsInstalledOnDevice()) {
            isInstalled_textView.setVisibility(View.VISIBLE);
        } else {
            isInstalled_textView.setVisibility(View.GONE);
        }

        // Multi-offer
        TextView offerMulti_textView = viewItem.findViewById(R.id.offer_item_multi_reward);
        // The multi-reward tag needs two conditions: the reward type must be MULTI and a tag
        // string must be present. A MULTI offer with a null tag is hidden just like a
        // single-reward offer.
        if (offerData.rewardTypeNum == OfferModel.RewardType.MULTI) {
            if (offerData.tagMultiRewardOfferStr != null) {
                offerMulti_textView.setVisibility(View.VISIBLE);
                offerMulti_textView.setText(offerData.tagMultiRewardOfferStr);
            } else {
                offerMulti_textView.setVisibility(View.GONE);
            }
        } else {
            offerMulti_textView.setVisibility(View.GONE);
        }

        // Points
        TextView points_textView = viewItem.findViewById(R.id.offer_item_points_regular);
        // A null pointsStr hides the points label entirely instead of showing an empty one.
        if (offerData.pointsStr != null) {
            points_textView.setVisibility(View.VISIBLE);
            points_textView.setText(offerData.pointsStr);
        } else {
            points_textView.setVisibility(View.GONE);
        }

        // Scratcher qty
        RelativeLayout scratcherInHeader_container = viewItem.findViewById(R.id.scratcher_info_container);
        ImageView scratcherIcon_imageView = scratcherInHeader_container.findViewById(R.id.scratcher_icon);
        TextView scratcherInOffer_textView = scratcherInHeader_container.findViewById(R.id.scratcher_qty);
        // The scratcher badge needs both the quantity text and the animal type. The type is what
        // ScratcherUtil maps to the icon and colours, so a quantity without a type is hidden.
        if (offerData.offerScratcherQtyStr != null && offerData.offerScratcherAnimalTypeEnum != null) {
            ScratcherUtil.ScratcherVisualInfo scratcherViewInfo = ScratcherUtil.getScratcherInfo(offerData.offerScratcherAnimalTypeEnum);
            scratcherInHeader_container.setVisibility(View.VISIBLE);
            // The generic rounded background is tinted with the animal's faded colour, while the
            // quantity text below uses the animal's default colour. Badge and text therefore
            // differ in shade but match in hue family.
            Drawable bgDrawable = context.getResources().getDrawable(R.drawable.bg_text_rounded_corner_scratcher_generic);
            DrawableUtil.setDrawableColor(context.getResources().getColor(scratcherViewInfo.fadedColorId), bgDrawable);
            scratcherInHeader_container.setBackground(bgDrawable);
            scratcherIcon_imageView.setImageResource(scratcherViewInfo.animalIconId);
            int textColor = context.getResources().getColor(scratcherViewInfo.defaultColorId);
            scratcherInOffer_textView.setText(offerData.offerScratcherQtyStr);
            scratcherInOffer_textView.setTextColor(textColor);
        } else {
            scratcherInHeader_container.setVisibility(View.GONE);
        }

        // Duplicate offer
        ImageView duplicateOffer_imageView = viewItem.findViewById(R.id.offer_item_debug_duplicate_offer);
        // The duplicate marker and debug string below follow the same rule: flag or non-null shows
        // the element, otherwise it is GONE.
        if (offerData.bDebugIsDuplicate) {
            duplicateOffer_imageView.setVisibility(View.VISIBLE);
        } else {
            duplicateOffer_imageView.setVisibility(View.GONE);
        }

        // debugStr
        TextView fsDebugStr_textView = viewItem.findViewById(R.id.offer_item_debug_str);
        if (offerData.debugStr != null) {
            fsDebugStr_textView.setVisibility(View.VISIBLE);
            fsDebugStr_textView.setText(offerData.debugStr);
        } else {
            fsDebugStr_textView.setVisibility(View.GONE);
        }

        // Background
        viewItem.setBackgroundResource(R.drawable.selector_item_offer_background);
    }

}
