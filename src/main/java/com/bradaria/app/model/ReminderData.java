/*
 * Holds one reminder card: its id, title, description, points text, icon, link and an offer-count
 * threshold. parseSingleData reads these from a JSON object and returns null for a null input or
 * on any exception. parseSingleData2 first looks the object up by key in a parent.
 * HomeData.parseHomeDataList calls parseSingleData for items carrying "reminder_data".
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class ReminderData {

    public final String reminderId;
    public final String title;
    public final String desc;
    public final String pointsStr;
    public final String iconUrl;
    /**
     * Read from "is_lottie_icon_url", with false as the default.
     */
    public final boolean isLottieIconUrl;
    public final String linkUrl;
    /**
     * Read from "offer_count_threshold_for_display", with -1 as the default.
     */
    public final int offerCountThresholdForDisplay;

    public ReminderData(
            final String reminderId,
            final String title,
            final String desc,
            final String pointsStr,
            final String iconUrl,
            final boolean isLottieIconUrl,
            final String linkUrl,
            final int offerCountThresholdForDisplay
    ) {
        this.reminderId = reminderId;
        this.title = title;
        this.desc = desc;
        this.pointsStr = pointsStr;
        this.iconUrl = iconUrl;
        this.isLottieIconUrl = isLottieIconUrl;
        this.linkUrl = linkUrl;
        this.offerCountThresholdForDisplay = offerCountThresholdForDisplay;
    }

    /**
     * Null input skips the try and returns null. An exception while reading fields also ends in
     * the final return null, so callers see a single failure value.
     */
    public static ReminderData parseSingleData(final JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                final String reminderId = ParseJsonUtil.extractString("reminder_id", jsonObj);
                final String title = ParseJsonUtil.extractString("title", jsonObj);
                final String desc = ParseJsonUtil.extractString("desc", jsonObj);
                final String pointsStr = ParseJsonUtil.extractString("points_str", jsonObj);
                final String iconUrl = ParseJsonUtil.extractString("icon_url", jsonObj);
                final boolean isLottieIconUrl = ParseJsonUtil.extractBoolean("is_lottie_icon_url", false, jsonObj);
                final String linkUrl = ParseJsonUtil.extractString("link", jsonObj);
                final int offerCountThresholdForDisplay = ParseJsonUtil.extractInt("offer_count_threshold_for_display", -1, jsonObj);

                return new ReminderData(reminderId, title, desc, pointsStr, iconUrl, isLottieIconUrl, linkUrl, offerCountThresholdForDisplay);
            } catch (Exception E) {
                // If error, we skip this entry and continue to next
            }
        }
        return null;
    }

    /**
     * A missing key gives a null lookup result, which parseSingleData turns into null. JSON_OBJ
     * itself must be non-null, because get() is called on it outside any try.
     */
    public static ReminderData parseSingleData2(final String OBJECT, final JSONObject JSON_OBJ) {
        final JSONObject jsonObj = (JSONObject) JSON_OBJ.get(OBJECT);
        return parseSingleData(jsonObj);
    }
}
