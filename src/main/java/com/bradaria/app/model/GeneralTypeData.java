/*
 * Parsed form of one "general" entry from a JSON object. It holds an id, a title, two
 * descriptions, an entry state, a failure popup message and icon type, points-container text and
 * color type, a first-time message, an in-market flag, a remaining-time value and two nested
 * dialog data objects. parseSingleData reads every field from the same object and hands the dialog
 * parts to their own parsers. It returns null when any step throws, never a partly filled object.
 */
package com.bradaria.app.model;

import com.belrolio.model.DailyCheckinDialogData;
import com.belrolio.model.InMarketDialogData;
import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class GeneralTypeData
{
    // --------------- ----------------- ---------------- ----------------- ----------------- -----------------

    public final String generalId;
    public final String desc1;
    public final String desc2;
    public final String entryState;
    public final String failPopupMsg;

    public final String failPopupIconType;

    // Points Container
    // --------------- ----------------- ---------------- ----------------- ----------------- -----------------
    public final String pointsContainerText1;
    /**
     * Kept as the raw string from JSON; nothing here maps it to a color.
     */
    public final String pointsContainerTextColorType1;


    // --------------- ----------------- ---------------- ----------------- ----------------- -----------------
    public final String ftueMsg;

    // --------------- ----------------- ---------------- ----------------- ----------------- -----------------
    public final String title;


    // Playtime - inmarket stuff
    // --------------- ----------------- ---------------- ----------------- ----------------- -----------------
    public final boolean inmarketIsActive;


    // Daily Checkin - inmarket stuff
    // --------------- ----------------- ---------------- ----------------- ----------------- -----------------
    public int refTimeRemainingMillis;
    /**
     * Starts equal to refTimeRemainingMillis. Both fields are non-final, so either can change
     * later without affecting the other.
     */
    public int numMillisLeft;



    // Dialog Misc
    public final DailyCheckinDialogData dailyCheckinDialogData;
    public final InMarketDialogData inMarketDialogData;



    // --------------- ----------------- ---------------- ----------------- ----------------- -----------------
    public GeneralTypeData(String generalId, String title, String desc1, String desc2, String entryState,
                           String failPopupMsg, String failPopupIconType,

                           String pointsContainerText1, String pointsContainerTextColorType1,

                           String ftueMsg, boolean inmarketIsActive,
                           int refTimeRemainingMillis,

                           DailyCheckinDialogData dailyCheckinDialogData,
                           InMarketDialogData inMarketDialogData)
    {
        this.generalId = generalId;
        this.title = title;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.entryState = entryState;
        this.failPopupMsg = failPopupMsg;
        this.failPopupIconType = failPopupIconType;

        this.pointsContainerText1 = pointsContainerText1;
        this.pointsContainerTextColorType1 = pointsContainerTextColorType1;


        this.ftueMsg = ftueMsg;

        this.inmarketIsActive = inmarketIsActive;
        // Held as an int, so the longest span it can carry is 2,147,483,647 ms, about 24.8 days.
        this.refTimeRemainingMillis = refTimeRemainingMillis;
        this.numMillisLeft = refTimeRemainingMillis;

        this.dailyCheckinDialogData = dailyCheckinDialogData;
        this.inMarketDialogData = inMarketDialogData;
    }


    // Returns null if parsing fails
    public static GeneralTypeData parseSingleData(JSONObject singleGeneralJObj)
    {
        // Stays null unless every read below succeeds and the object is built. The catch is empty,
        // so the cause of a failure is not logged.
        GeneralTypeData generalDisplayData = null;
        try
        {
            final String generalId = ParseJsonUtil.extractString(
                    "general_id", singleGeneralJObj);
            final String title = ParseJsonUtil.extractString(
                    "title", singleGeneralJObj);

            final String desc1 = ParseJsonUtil.extractString(
                    "desc_1", singleGeneralJObj);
            final String desc2 = ParseJsonUtil.extractString(
                    "desc_2", singleGeneralJObj);
            final String entryState = ParseJsonUtil.extractString(
                    "entry_state", singleGeneralJObj);
            final String failPopupMsg = ParseJsonUtil.extractString(
                    "fail_popup_msg", singleGeneralJObj);

            final String failPopupIconType = ParseJsonUtil.extractString(
                    "fail_popup_icon_type", singleGeneralJObj);


            // Points Container
            final String pointsContainerText1 = ParseJsonUtil.extractString(
                    "points_container_text_1", singleGeneralJObj);
            final String pointsContainerTextColorType1 = ParseJsonUtil.extractString(
                    "points_container_text_color_type_1", singleGeneralJObj);


            // The first-time message is read as a plain string like the other text fields.
            final String ftueMsg = ParseJsonUtil.extractString(
                    "ftue_msg", singleGeneralJObj);

            // Playtime - inmarket stuff
            final boolean inmarketIsActive = ParseJsonUtil.extractBoolean(
                    "inmarket_is_active", false, singleGeneralJObj);

            // Daily Checkin - inmarket stuff
            final int refTimeRemainingMillis = ParseJsonUtil.extractInt(
                    "ref_time_remaining_millisec", -1, singleGeneralJObj);

            // ------------------------------------------------------------
            // Dynamic Dialog Data
            // ------------------------------------------------------------

            DailyCheckinDialogData dailyCheckinDialogData = DailyCheckinDialogData.parseSingleData(
                    "daily_checkin_dialog_data", singleGeneralJObj);

            // Each dialog parser gets the outer object plus its field name, not an extracted
            // sub-object.
            InMarketDialogData inMarketDialogData = InMarketDialogData.parseSingleData(
                    "inmarket_dialog_data", singleGeneralJObj);

            // Built only after every read succeeds, so a throw anywhere, including in a dialog
            // parser, discards all the fields.
            generalDisplayData = new GeneralTypeData(generalId, title, desc1, desc2, entryState,
                    failPopupMsg, failPopupIconType,

                    pointsContainerText1, pointsContainerTextColorType1, ftueMsg,
                    inmarketIsActive, refTimeRemainingMillis,
                    dailyCheckinDialogData, inMarketDialogData);
        }
        catch (Exception e) {
        }
        return generalDisplayData;
    }
}
