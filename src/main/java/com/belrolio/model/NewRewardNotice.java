/*
 * Turns a JSON array of reward notices into NewRewardNotice objects: extractNewRewardsList walks
 * the array under a key, parseRewardNotice reads each object's fields through ParseJsonUtil, and
 * findRewardNoticeType resolves the type string. Every notice is built with both the badge field
 * group and the default field group, whatever its type. Parse failures are caught rather than
 * thrown, so callers get a possibly short list instead of an exception.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class NewRewardNotice{

    /**
     * These are the wire values of reward_type, and findRewardNoticeType matches them against
     * typeStr by exact, case-sensitive equality.
     */
    public enum RewardNoticeType{
        NOTICE_BADGE("reward_notice_badge"),
        NOTICE_DEFAULT("reward_notice_default");

        public final String typeStr;
        RewardNoticeType(String typeStr){
            this.typeStr = typeStr;
        }
    }

    /**
     * Null when reward_type matches no typeStr, because the notice is still constructed in that
     * case.
     */
    public final RewardNoticeType rewardTypeEnum;

    public final String badgePtsStr;
    public final String badgeTitle;
    public final String badgeDesc;
    public final String badgeIconURL;
    public final String badgeButtonText;

    public final String defaultTitle;
    public final String defaultPtsStr;
    /**
     * Unlike the other fields this is not final, so the reference can be replaced after
     * construction; the constructor stores the passed list directly.
     */
    public ArrayList<ScratcherAnimalAndQty> defaultAnimalAndQtyList;

    public NewRewardNotice(final RewardNoticeType rewardTypeEnum, final String badgePtsStr, final String badgeTitle,
                           final String badgeDesc, final String badgeIconURL, final String badgeButtonText,
                           final String defaultTitle, final String defaultPtsStr,
                           final ArrayList<ScratcherAnimalAndQty> defaultAnimalAndQtyList) {
        this.rewardTypeEnum = rewardTypeEnum;
        this.badgePtsStr = badgePtsStr;
        this.badgeTitle = badgeTitle;
        this.badgeDesc = badgeDesc;
        this.badgeIconURL = badgeIconURL;
        this.badgeButtonText = badgeButtonText;
        this.defaultTitle = defaultTitle;
        this.defaultPtsStr = defaultPtsStr;
        this.defaultAnimalAndQtyList = defaultAnimalAndQtyList;
    }

    /**
     * Scans the constants in order and returns null instead of throwing when nothing matches, so a
     * null or unrecognised string yields a notice whose type is null.
     */
    private static RewardNoticeType findRewardNoticeType(final String rewardNoticeTypeStr){
        for(RewardNoticeType noticeType: RewardNoticeType.values()){
            if(noticeType.typeStr.equals(rewardNoticeTypeStr)){
                return noticeType;
            }
        }
        return null;
    }


    /**
     * Any exception while reading fields makes this return null. ScratcherAnimalAndQty.parseList
     * catches its own exceptions, so a bad animal list gives an empty or partial list rather than
     * nulling the whole notice.
     */
    private static NewRewardNotice parseRewardNotice(final JSONObject jsonData){
        NewRewardNotice rewardNotice = null;
        try {
            final RewardNoticeType rewardTypeEnum = findRewardNoticeType(
                    ParseJsonUtil.extractString("reward_type", jsonData));
            final String badgePtsStr = ParseJsonUtil.extractString("badge_pts_str", jsonData);
            final String badgeTitle = ParseJsonUtil.extractString("badge_title", jsonData);
            final String badgeDesc = ParseJsonUtil.extractString("badge_desc", jsonData);
            final String badgeIconURL = ParseJsonUtil.extractString("badge_icon_url", jsonData);
            final String badgeButtonText = ParseJsonUtil.extractString("badge_button_text", jsonData);

            final String defaultTitle = ParseJsonUtil.extractString("default_title", jsonData);
            final String defaultPtsStr = ParseJsonUtil.extractString("default_pts_str", jsonData);
            final ArrayList<ScratcherAnimalAndQty> scratcherAnimalAndQtyList =
                ScratcherAnimalAndQty.parseList("default_animal_and_qty_list", jsonData);

            rewardNotice = new NewRewardNotice(rewardTypeEnum, badgePtsStr, badgeTitle, badgeDesc,
                   badgeIconURL,badgeButtonText, defaultTitle, defaultPtsStr , scratcherAnimalAndQtyList);
        }catch(Exception e) {
        }
        return rewardNotice;
    }

    /**
     * Unlike the other list parsers here, a null from parseRewardNotice is added as it is, so the
     * result can hold null entries, one slot per element up to the first failure. A missing key
     * leaves jsonArray null and size() throws; that and a non-object element are caught, returning
     * what was added so far, for example an empty list when the key is absent.
     */
    public static ArrayList<NewRewardNotice> extractNewRewardsList(final String key, final JSONObject jsonData) {
        final ArrayList<NewRewardNotice> newRewardNoticeList = new ArrayList<>();
        try {
            final JSONArray jsonArray = (JSONArray) jsonData.get(key);
            for(int i = 0; i < jsonArray.size(); ++i) {
                final JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                final NewRewardNotice newRewardNotice = parseRewardNotice(jsonObj);
                newRewardNoticeList.add(newRewardNotice);
            }
        }catch (Exception e) {
        }
        return newRewardNoticeList;
    }
}
