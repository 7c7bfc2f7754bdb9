/*
 * Builds the daily check-in dialog's model from one nested JSON object. The static parser looks up
 * the root key and hands the nested object to the day-list and scratcher-message parsers and to
 * ParseJsonUtil for the three texts, then stores the results unchanged in final fields. Any
 * exception thrown along the way yields null for the whole dialog, never a partly filled object.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * The daily check-in dialog: its day cells, the scratcher messages and the progress texts, read
 * from a nested object.
 */
public class DailyCheckinDialogData {

    /**
     * Day cells parsed from "day_data_list", in the order that parser returns them.
     */
    public final ArrayList<DailySingleDayData> mDayDataList;
    /**
     * Scratcher message for the current day ("cur_day_scratcher_msg_data"); the next field holds
     * the separate default one ("default_day_scratcher_msg_data").
     */
    public final DailyScratcherMsgData curDayScratcherMsgData;
    public final DailyScratcherMsgData defaultDayScratcherMsgData;
    public final String dailyCheckinFtueMsg;
    public final String pointsEarnedProgressMsg;
    public final String checkinPointsEarnedDesc;

    public DailyCheckinDialogData(
            ArrayList<DailySingleDayData> mDayDataList,
            DailyScratcherMsgData curDayScratcherMsgData,
            DailyScratcherMsgData defaultDayScratcherMsgData,
            String dailyCheckinFtueMsg,
            String pointsEarnedProgressMsg,
            String checkinPointsEarnedDesc) {

        this.mDayDataList = mDayDataList;
        this.curDayScratcherMsgData = curDayScratcherMsgData;
        this.defaultDayScratcherMsgData = defaultDayScratcherMsgData;
        this.dailyCheckinFtueMsg = dailyCheckinFtueMsg;
        this.pointsEarnedProgressMsg = pointsEarnedProgressMsg;
        this.checkinPointsEarnedDesc = checkinPointsEarnedDesc;
    }

    /*
     * PARSING JSON
     */

    public static DailyCheckinDialogData parseSingleData(String dataRootKeyStr, JSONObject dataRootJObj) {

        // Null when the root key is absent or its value is not an object.
        DailyCheckinDialogData data = null;
        // The catch below also covers a null dataRootJObj and any exception from the nested
        // parsers, so each of these returns null rather than throwing.
        try {
            // A value that is present but not an object fails this cast with ClassCastException,
            // which ends in the empty catch.
            JSONObject single_json_object = (JSONObject) dataRootJObj.get(dataRootKeyStr);
            if (single_json_object != null) {
                // The arguments are evaluated left to right, in the same order as the
                // constructor's parameters, so each key feeds the field of the same position.
                data = new DailyCheckinDialogData(
                        DailySingleDayData.parseList("day_data_list", single_json_object),
                        DailyScratcherMsgData.parseSingleData("cur_day_scratcher_msg_data", single_json_object),
                        DailyScratcherMsgData.parseSingleData("default_day_scratcher_msg_data", single_json_object),
                        ParseJsonUtil.extractString("daily_checkin_ftue_msg", single_json_object),
                        ParseJsonUtil.extractString("points_earned_progress_msg", single_json_object),
                        ParseJsonUtil.extractString("checkin_points_earned_desc", single_json_object));
            }
        } catch (Exception anyException) {
        }
        // Either a fully built object or null; no partial result escapes.
        return data;
    }
}
