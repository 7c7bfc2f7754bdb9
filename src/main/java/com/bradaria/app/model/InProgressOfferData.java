/*
 * Turns server JSON describing offers the user has started into immutable display objects. Both
 * list parsers feed each array element through parseSingleOffer, which resolves reward and
 * scratcher enums, reads text fields and the multi-reward goal list, and returns null if anything
 * throws. Null results are left out of the lists. The raw title stays private and is read through
 * getTitle, which prefers the label of an installed app when package info is supplied.
 */
package com.bradaria.app.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrolio.model.MultiRewardSingleGoalData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class InProgressOfferData {

    /**
     * Resolved from the "offer_reward_type_str" string by OfferModel.findEnumType.
     */
    public final OfferModel.RewardType rewardTypeNum;
    /**
     * Private: callers read it through getTitle, which may replace it with the installed app's
     * label.
     */
    private final String title;
    public final String desc;
    public final String dateStr;
    public final String bonusPointsMsg;
    public final String pointsStr;
    public final String multiRewardUpToStr;
    public final String trackingLink;
    public final String iconUrl;
    /**
     * Read from the "app_store_id" key; OfferData reads its package name from "packageName"
     * instead.
     */
    public final String packageName;

    // Offer-scratcher related fields
    public final ScratcherData.AnimalType scratcherAnimalTypeEnum;
    public final String scratcherQtyStr;
    public final String popupScratchCardStr;

    // Multi-Reward related fields
    public final ArrayList<MultiRewardSingleGoalData> multiRewardGoalList;
    public final String popupDisclaimerMultiReward;

    /**
     * Progress text for multi-reward offers, kept as server-formatted strings rather than numbers.
     */
    public final String ptsNumeratorStr;
    public final String ptsDenominatorStr;
    /**
     * Defaults to 0.0 when the extractor finds no value.
     */
    public final double progressBarScaleVal;

    /**
     * Private: instances come only from parseSingleOffer, which supplies every field.
     */
    private InProgressOfferData(
            final OfferModel.RewardType rewardTypeNum,
            final String title,
            final String desc,
            final String dateStr,
            final String bonusPointsMsg,
            final String pointsStr,
            final String multiRewardUpToStr,
            final String trackingLink,
            final String iconUrl,
            final String packageName,
            final ScratcherData.AnimalType scratcherAnimalTypeEnum,
            final String scratcherQtyStr,
            final String popupScratchCardStr,
            final ArrayList<MultiRewardSingleGoalData> multiRewardGoalList,
            final String popupDisclaimerMultiReward,
            final String ptsNumeratorStr,
            final String ptsDenominatorStr,
            final double progressBarScaleVal
    ) {
        this.rewardTypeNum = rewardTypeNum;
        this.title = title;
        this.desc = desc;
        this.dateStr = dateStr;
        this.bonusPointsMsg = bonusPointsMsg;
        this.pointsStr = pointsStr;
        this.multiRewardUpToStr = multiRewardUpToStr;
        this.trackingLink = trackingLink;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;
        this.popupScratchCardStr = popupScratchCardStr;
        this.multiRewardGoalList = multiRewardGoalList;
        this.popupDisclaimerMultiReward = popupDisclaimerMultiReward;
        this.ptsNumeratorStr = ptsNumeratorStr;
        this.ptsDenominatorStr = ptsDenominatorStr;
        this.progressBarScaleVal = progressBarScaleVal;
    }

    /**
     * The key must map to a JSON array, as the result is cast and sized without a null check. The
     * cast of each element sits outside any try, so a non-object element throws out of this method
     * instead of being skipped.
     */
    public static ArrayList<InProgressOfferData> parseDataList(final String OBJECT, final JSONObject JSON_OBJ) {
        ArrayList<InProgressOfferData> dataObjList = new ArrayList<>();
        final JSONArray JSON_ARRAY = (JSONArray) (JSON_OBJ.get(OBJECT));

        for (int i = 0; i < JSON_ARRAY.size(); i++) {
            JSONObject jsonObj = (JSONObject) JSON_ARRAY.get(i);
            final InProgressOfferData obj = parseSingleOffer(jsonObj);
            if (obj != null) {
                dataObjList.add(obj);
            }
        }
        return dataObjList;
    }

    /**
     * Same per-element logic as parseDataList, for a caller that already holds the array.
     */
    public static ArrayList<InProgressOfferData> parseJsonDataList(final JSONArray offerArray) {
        final ArrayList<InProgressOfferData> dataObjList = new ArrayList<>();
        for (int i = 0; i < offerArray.size(); i++) {
            JSONObject jsonObj = (JSONObject) offerArray.get(i);
            final InProgressOfferData obj = parseSingleOffer(jsonObj);
            if (obj != null) {
                dataObjList.add(obj);
            }
        }
        return dataObjList;
    }

    /**
     * Any exception while reading fields or resolving enums leaves obj null, which both list
     * parsers treat as an entry to drop.
     */
    private static InProgressOfferData parseSingleOffer(final JSONObject jsonObject) {
        InProgressOfferData obj = null;
        try {
            final String rewardTypeStr = ParseJsonUtil.extractString("offer_reward_type_str", jsonObject);
            final OfferModel.RewardType rewardTypeNum = OfferModel.findEnumType(rewardTypeStr);
            final String title = ParseJsonUtil.extractString("title", jsonObject);
            final String desc = ParseJsonUtil.extractString("desc", jsonObject);
            final String dateStr = ParseJsonUtil.extractString("date_str", jsonObject);
            final String bonusPointsMsg = ParseJsonUtil.extractString("bonus_msg", jsonObject);
            final String pointsStr = ParseJsonUtil.extractString("points_str", jsonObject);
            final String multiRewardUpToStr = ParseJsonUtil.extractString("multi_reward_up_to_str", jsonObject);
            final String trackingLink = ParseJsonUtil.extractString("tracking_link_url", jsonObject);
            final String iconUrl = ParseJsonUtil.extractString("icon_url", jsonObject);
            final String packageName = ParseJsonUtil.extractString("app_store_id", jsonObject);
            final String scratcherAnimalTypeStr = ParseJsonUtil.extractString("scratcher_animal_type_str", jsonObject);
            final ScratcherData.AnimalType scratcherAnimalTypeEnum = ScratcherData.findAnimalType(scratcherAnimalTypeStr);
            // Optional fields here pass null as an explicit default, while the required-looking
            // fields above use the two-argument form.
            final String scratcherQtyStr = ParseJsonUtil.extractString("scratcher_qty_str", null, jsonObject);
            final String popupScratchCardStr = ParseJsonUtil.extractString("popup_scratch_card_str", null, jsonObject);
            // The goal list is parsed from a nested array by MultiRewardSingleGoalData, so a
            // failure there also discards the whole offer.
            final ArrayList<MultiRewardSingleGoalData> multiRewardGoalList = MultiRewardSingleGoalData.parseList("multi_reward_goal_info_list", jsonObject);
            final String popupDisclaimerMultiReward = ParseJsonUtil.extractString("popup_disclaimer_multi_reward", null, jsonObject);
            final String ptsNumeratorStr = ParseJsonUtil.extractString("multi_reward_pts_numerator_str", null, jsonObject);
            final String ptsDenominatorStr = ParseJsonUtil.extractString("multi_reward_pts_denominato_str", null, jsonObject);
            final double progressBarScaleVal = ParseJsonUtil.extractDouble("multi_reward_progress_bar_scale_val", 0.0, jsonObject);

            obj = new InProgressOfferData(
                    rewardTypeNum,
                    title,
                    desc,
                    dateStr,
                    bonusPointsMsg,
                    pointsStr,
                    multiRewardUpToStr,
                    trackingLink,
                    iconUrl,
                    packageName,
                    scratcherAnimalTypeEnum,
                    scratcherQtyStr,
                    popupScratchCardStr,
                    multiRewardGoalList,
                    popupDisclaimerMultiReward,
                    ptsNumeratorStr,
                    ptsDenominatorStr,
                    progressBarScaleVal
            );
        } catch (Exception E) {
            // skip this entry, nothing to do here
        }
        return obj;
    }

    /**
     * When packageInfo is non-null, pm must be non-null too, and the installed app's label wins
     * over the server title. When it is null, pm is not touched and the stored title is returned.
     */
    public String getTitle(PackageManager pm, PackageInfo packageInfo) {

        String displayTitle;
        if (packageInfo != null) {
            CharSequence appTitle = pm.getApplicationLabel(packageInfo.applicationInfo);
            displayTitle = appTitle.toString();
        } else {
            displayTitle = title;
        }
        return displayTitle;
    }
}
