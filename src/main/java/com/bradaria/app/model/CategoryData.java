/*
 * Describes an offer category: its type, title, click label and optional tip dialog data.
 * parsePlaytimeCategoryData always builds an ADJOE_RECOMENDED category with a localized title,
 * reading the label and tip dialog from a sub-object under the given key. parseSingleData builds a
 * category from a flat object, where the "category_type" string decides the type. Neither parser
 * produces ADJOE_INSTALLED.
 */
package com.bradaria.app.model;

import android.content.Context;

import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ParseJsonUtil;
import com.bradaria.app.R;

import org.json.simple.JSONObject;

public class CategoryData
{
    public final CategoryType categoryType;
    public final String categoryTitle;
    public final String categoryClickLabel;
    public final PlaytimeTipDialogData playtimeTipDialogData;


    public enum CategoryType {
        APP_INSTALL,
        ADJOE_RECOMENDED,
        ADJOE_INSTALLED
    }


    public CategoryData(CategoryType categoryType, String categoryTitle, String categoryClickLabel,
                        PlaytimeTipDialogData playtimeTipDialogData) {
        this.categoryType = categoryType;
        this.categoryTitle = categoryTitle;
        this.categoryClickLabel = categoryClickLabel;
        this.playtimeTipDialogData = playtimeTipDialogData;
    }


    public static CategoryData parsePlaytimeCategoryData(String key, JSONObject jObj, Context ctx)
    {
        CategoryData categoryDisplayData = null;
        // The title always comes from the string resource, never from JSON. It is read before the
        // try so the fallback branches carry it too.
        String categoryName = LocStringUtil.getLocString0(R.string.offer_category_recommended_apps, ctx);

        try {
            // Picks the block under this key. A missing block, or an exception such as a null
            // jObj, falls back to no label and no tip dialog.
            JSONObject categoryJObj = (JSONObject) jObj.get(key);
            if (categoryJObj != null) {
                String categoryClickText = ParseJsonUtil.extractString(
                                                    "category_click_label",
                                                    categoryJObj);

                    // The tip dialog data is read from "playtime_tip_dialog_data" inside the
                    // category block, not from jObj.
                    PlaytimeTipDialogData playtimeTipDialogData =
                                    PlaytimeTipDialogData.parseData(
                                                    "playtime_tip_dialog_data",
                                                    categoryJObj);

                // E.g. key "k" with jObj {"k": {"category_click_label": "Play"}} gives
                // ADJOE_RECOMENDED, the localized title and label "Play".
                categoryDisplayData = new CategoryData(
                        CategoryType.ADJOE_RECOMENDED, categoryName, categoryClickText, playtimeTipDialogData);
            }
            else {
                categoryDisplayData = new CategoryData(
                        CategoryType.ADJOE_RECOMENDED, categoryName, null, null);
            }
        }
        catch (Exception e) {
            categoryDisplayData = new CategoryData(
                    CategoryType.ADJOE_RECOMENDED, categoryName, null, null);
        }
        return categoryDisplayData;
    }


    /**
     * Unlike the playtime parser this has no try, so any exception from extraction reaches the
     * caller.
     */
    public static CategoryData parseSingleData(JSONObject categoryJObj) {
        final String categoryType = ParseJsonUtil.extractString(
                        "category_type", categoryJObj);

        final String categoryName = ParseJsonUtil.extractString(
                        "category_title", categoryJObj);

        final String categoryClickText = ParseJsonUtil.extractString(
                        "category_click_label", categoryJObj);

        CategoryType categoryTypeObj = null;
        // Any value other than "category_type_offers" leaves the type null.
        if (categoryType.equals("category_type_offers")) {
            categoryTypeObj = CategoryType.APP_INSTALL;
        }

        return new CategoryData(categoryTypeObj, categoryName, categoryClickText, null);
    }
}
