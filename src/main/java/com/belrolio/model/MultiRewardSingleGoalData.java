/*
 * Represents one goal in a multi-reward list: whether it has been reached, its title and its
 * points label. parseList reads the array under the root key and calls parseSingleData for each
 * element in order.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MultiRewardSingleGoalData {

    public final boolean isGoalAchieved;
    public final String goalTitle;
    public final String goalPointsStr;

    public MultiRewardSingleGoalData(boolean isGoalAchieved, String goalTitle, String goalPointsStr) {

        this.isGoalAchieved = isGoalAchieved;
        this.goalTitle = goalTitle;
        this.goalPointsStr = goalPointsStr;
    }

    /*
     * PARSING JSON
     */

    public static ArrayList<MultiRewardSingleGoalData> parseList(String dataRootKeyStr, JSONObject dataRootJObj) {

        ArrayList<MultiRewardSingleGoalData> dataList = new ArrayList<>();
        // A missing key or an element that is not an object ends parsing, but goals already parsed
        // are kept. For example, [goal, "x", goal] yields one goal, and a missing key yields an
        // empty list.
        try {

            JSONArray data_json_array = (JSONArray) dataRootJObj.get(dataRootKeyStr);

            for (int i = 0; i < data_json_array.size(); i++) {

                JSONObject indiv_json_object = (JSONObject) data_json_array.get(i);
                MultiRewardSingleGoalData currData = parseSingleData(indiv_json_object);
                if (currData != null) {
                    dataList.add(currData);
                }
            }

        } catch (Exception anyException) {
        }
        return dataList;
    }

    public static MultiRewardSingleGoalData parseSingleData(JSONObject jObj) {

        // false is passed as the fallback argument for goal_is_achieved.
        boolean isGoalAchieved = ParseJsonUtil.extractBoolean("goal_is_achieved", false, jObj);
        String goalTitle = ParseJsonUtil.extractString("goal_title", jObj);
        String goalPointsStr = ParseJsonUtil.extractString("goal_points_str", jObj);

        return new MultiRewardSingleGoalData(isGoalAchieved, goalTitle, goalPointsStr);
    }

}
