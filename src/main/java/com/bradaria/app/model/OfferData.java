/*
 * Builds the immutable model of one offer card from a server JSON object. parseSingleData reads
 * text, points, popup, scratcher and multi-reward fields. It also asks the PackageManager whether
 * the offer's package is already installed, and returns null if any step throws.
 * HomeData.parseHomeDataList calls it with the Context's PackageManager and drops null results.
 * The installed flag is computed on the device, not read from JSON, and is exposed only through
 * its getter.
 */
package com.bradaria.app.model;

import android.content.pm.PackageManager;

import com.belrolio.model.MultiRewardSingleGoalData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.ParseJsonUtil;
import com.bradaria.app.util.MyUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class OfferData {

    public final OfferModel.RewardType rewardTypeNum;
    /**
     * Read from "position", with 0 as the default.
     */
    public final int position;
    public final String title;
    public final String desc;
    /**
     * Read from the camel-case key "basePointsInt", with -1 as the default.
     */
    public final int basePointsInt;
    public final String pointsStr;
    public final String trackingLink;
    public final String iconUrl;
    /**
     * Read from "packageName", not "app_store_id" as in InProgressOfferData, and passed to the
     * install check.
     */
    public final String packageName;
    public final String tagMultiRewardOfferStr;

    // Offer-scratcher related fields
    public final ScratcherData.AnimalType offerScratcherAnimalTypeEnum;
    public final String offerScratcherQtyStr;
    public final String popupScratchCardStr;
    public final String popupDisclaimer1;
    public final String popupDisclaimer2;

    // Multi-Reward related fields
    public final ArrayList<MultiRewardSingleGoalData> multiRewardGoalList;
    public final String popupDisclaimerMultiReward;

    /**
     * Kept as the string the server sent, with null as the default.
     */
    public final String offerJsonDataStr;
    public final String debugStr;                   // Debug usage only
    public final boolean bDebugIsDuplicate;         // Debug usage only
    /**
     * Filled from the install check during parsing, not from the JSON.
     */
    private final boolean bIsInstalledOnDevice;     // Tells if this is an app already installed on this device.

    /**
     * Public, so offers can also be built without parsing, in which case the caller supplies the
     * installed flag directly.
     */
    public OfferData(
            final OfferModel.RewardType rewardTypeNum,
            final int position,
            final String title,
            final String desc,
            final int basePointsInt,
            final String pointsStr,
            final String trackingLink,
            final String iconUrl,
            final String packageName,
            final String tagMultiRewardOfferStr,
            final ScratcherData.AnimalType offerScratcherAnimalTypeEnum,
            final String offerScratcherQtyStr,
            final String popupScratchCardStr,
            final String popupDisclaimer1,
            final String popupDisclaimer2,
            final ArrayList<MultiRewardSingleGoalData> multiRewardGoalList,
            final String popupDisclaimerMultiReward,
            final String offerJsonDataStr,
            final String debugStr,
            final boolean bDebugIsDuplicate,
            final boolean bIsInstalledOnDevice
    ) {
        this.rewardTypeNum = rewardTypeNum;
        this.position = position;
        this.title = title;
        this.desc = desc;
        this.basePointsInt = basePointsInt;
        this.pointsStr = pointsStr;
        this.trackingLink = trackingLink;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.tagMultiRewardOfferStr = tagMultiRewardOfferStr;
        this.offerScratcherAnimalTypeEnum = offerScratcherAnimalTypeEnum;
        this.offerScratcherQtyStr = offerScratcherQtyStr;
        this.popupScratchCardStr = popupScratchCardStr;
        this.popupDisclaimer1 = popupDisclaimer1;
        this.popupDisclaimer2 = popupDisclaimer2;
        this.multiRewardGoalList = multiRewardGoalList;
        this.popupDisclaimerMultiReward = popupDisclaimerMultiReward;
        this.offerJsonDataStr = offerJsonDataStr;
        this.debugStr = debugStr;
        this.bDebugIsDuplicate = bDebugIsDuplicate;
        this.bIsInstalledOnDevice = bIsInstalledOnDevice;
    }

    public static OfferData parseSingleData(final JSONObject jsonObject, final PackageManager pm) {
        OfferData obj = null;
        try {
            final String rewardTypeStr = ParseJsonUtil.extractString("offer_reward_type_str", jsonObject);
            // An unrecognised reward string is resolved by OfferModel.findEnumType; any exception
            // it throws makes the whole offer null.
            final OfferModel.RewardType rewardTypeNum = OfferModel.findEnumType(rewardTypeStr);
            final int position = ParseJsonUtil.extractInt("position", 0, jsonObject);
            final String title = ParseJsonUtil.extractString("title", jsonObject);
            final String desc = ParseJsonUtil.extractString("desc", jsonObject);
            final int basePointsInt = ParseJsonUtil.extractInt("basePointsInt", -1, jsonObject);
            final String pointsStr = ParseJsonUtil.extractString("points_str", jsonObject);
            final String trackingLink = ParseJsonUtil.extractString("tracking_link_url", jsonObject);
            final String iconUrl = ParseJsonUtil.extractString("icon_url", jsonObject);
            final String packageName = ParseJsonUtil.extractString("packageName", jsonObject);
            final String tagMultiRewardOfferStr = ParseJsonUtil.extractString("multi_reward_str", jsonObject);
            final String offerScratcherAnimalTypeStr = ParseJsonUtil.extractString("offer_scratcher_animal_type_str", jsonObject);
            // The scratcher animal string is resolved by ScratcherData.findAnimalType in the same
            // way.
            final ScratcherData.AnimalType offerScratcherAnimalTypeEnum = ScratcherData.findAnimalType(offerScratcherAnimalTypeStr);
            final String offerScratcherQtyStr = ParseJsonUtil.extractString("offer_scratcher_qty_str", null, jsonObject);
            final String popupScratchCardStr = ParseJsonUtil.extractString("popup_scratch_card_str", null, jsonObject);
            final String popupDisclaimer1 = ParseJsonUtil.extractString("popup_disclaimer_1", null, jsonObject);
            final String popupDisclaimer2 = ParseJsonUtil.extractString("popup_disclaimer_2", null, jsonObject);
            final ArrayList<MultiRewardSingleGoalData> multiRewardGoalList = MultiRewardSingleGoalData.parseList("multi_reward_goal_info_list", jsonObject);
            final String popupDisclaimerMultiReward = ParseJsonUtil.extractString("popup_disclaimer_multi_reward", null, jsonObject);
            final String offerJsonDataStr = ParseJsonUtil.extractString("offer_json_data_str", null, jsonObject);
            final String debugStr = ParseJsonUtil.extractString("debug_str", null, jsonObject);
            final boolean bDebugIsDuplicate = ParseJsonUtil.extractBoolean("debug_is_duplicate", false, jsonObject);
            // Runs a package lookup on the device for each parsed offer, after packageName is
            // read; pm must be non-null here.
            final boolean bIsInstalledOnDevice = MyUtil.foundPackageExistsOnDevice2(packageName, pm);

            obj = new OfferData(
                    rewardTypeNum,
                    position,
                    title,
                    desc,
                    basePointsInt,
                    pointsStr,
                    trackingLink,
                    iconUrl,
                    packageName,
                    tagMultiRewardOfferStr,
                    offerScratcherAnimalTypeEnum,
                    offerScratcherQtyStr,
                    popupScratchCardStr,
                    popupDisclaimer1,
                    popupDisclaimer2,
                    multiRewardGoalList,
                    popupDisclaimerMultiReward,
                    offerJsonDataStr,
                    debugStr,
                    bDebugIsDuplicate,
                    bIsInstalledOnDevice
            );
        } catch (Exception E) {
            // skip this entry, nothing to do here
            MyUtil.getStringFromException(E);
        }
        return obj;
    }

    /**
     * The only way to read the installed flag, since the field is private.
     */
    public boolean getIsInstalledOnDevice() {
        return bIsInstalledOnDevice;
    }
}
