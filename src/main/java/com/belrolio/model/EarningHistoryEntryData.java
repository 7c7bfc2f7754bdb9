/*
 * Holds one earnings history row, parsed from JSON: text fields, an int color and a date string.
 * parseDataList reads the array under the given key and calls parseSingleData for each element,
 * appending the results in array order. parseSingleData reads its strings through extractString0
 * rather than extractString, and reads the color through extractInt.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class EarningHistoryEntryData {

    public final String title;
    public final String desc;
    public final String feedIconURL;
    public final String pointsStr;
    public final int pointsColorHex;
    public final String dateTxt;

    public EarningHistoryEntryData(
            String title,
            String desc,
            String feedIconURL,
            String pointsStr,
            int pointsColorHex,
            String dateTxt) {
        this.title = title;
        this.desc = desc;
        this.feedIconURL = feedIconURL;
        this.pointsStr = pointsStr;
        this.pointsColorHex = pointsColorHex;
        this.dateTxt = dateTxt;
    }

    /*
     * PARSING JSON
     */

    public static ArrayList<EarningHistoryEntryData> parseDataList(String dataRootKeyName, JSONObject jsonObj) {

        ArrayList<EarningHistoryEntryData> pointsHistoryList = new ArrayList<>();
        // Exceptions from a missing key or from an element that is not an object end the loop
        // silently. Rows parsed before the failure stay in the list, so an array whose third
        // element is a number yields two rows, and a missing key yields an empty list.
        try {
                JSONArray points_events_json_data_array = (JSONArray) jsonObj.get(dataRootKeyName);

                for (int i = 0; i < points_events_json_data_array.size(); i++) {

                    JSONObject indiv_pointshistory_json_object = (JSONObject) points_events_json_data_array.get(i);

                    EarningHistoryEntryData currPointData = EarningHistoryEntryData.parseSingleData(indiv_pointshistory_json_object);
                    if (currPointData != null) {

                        pointsHistoryList.add(currPointData);
                    }
                }


        } catch (Exception anyException) {
        }
        return pointsHistoryList;
    }

    /**
     * Takes the entry object itself rather than a root key, so callers outside the list loop must
     * pass the element directly.
     */
    public static EarningHistoryEntryData parseSingleData(JSONObject pointsHistoryJsonObj) {

        String title = ParseJsonUtil.extractString0("title", pointsHistoryJsonObj);
        String desc = ParseJsonUtil.extractString0("desc", pointsHistoryJsonObj);
        String feedIconURL = ParseJsonUtil.extractString0("feed_icon_url", pointsHistoryJsonObj);
        String pointsStr = ParseJsonUtil.extractString0("points_str", pointsHistoryJsonObj);

        // The color is stored as a plain int, with 0 passed as the fallback argument.
        int pointsColorHex = ParseJsonUtil.extractInt("points_color_hex", 0, pointsHistoryJsonObj);


        String dateTxt = ParseJsonUtil.extractString0("date_str", pointsHistoryJsonObj);

        return new EarningHistoryEntryData(title, desc, feedIconURL, pointsStr, pointsColorHex, dateTxt);
    }

}
