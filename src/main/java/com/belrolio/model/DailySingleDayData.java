/*
 * Models one day's entry as display strings plus three boolean color flags, all parsed from JSON.
 * parseList walks the JSON array under a root key, hands each element to parseSingleData and keeps
 * the results in array order. parseSingleData reads the fields from one object and turns the
 * animal type string into a ScratcherData.AnimalType. iconType, isIconActiveColor and
 * isQtyActiveColor are not final, so they can be changed after parsing.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DailySingleDayData {

    public final String dayStr;
    public String iconType;
    public final ScratcherData.AnimalType animalTypeEnum;
    public final String qtyStr;
    public final String ptsNumeratorStr;
    public final String ptsNumeratorColorTypeStr;
    public final String ptsDenomStr;
    public final boolean isDayActiveColor;
    public boolean isIconActiveColor;
    public boolean isQtyActiveColor;

    public DailySingleDayData(
            String dayStr,
            String iconType,
            ScratcherData.AnimalType animalTypeEnum,
            String qtyStr,
            String ptsNumeratorStr,
            String ptsNumeratorColorTypeStr,
            String ptsDenomStr,
            boolean isDayActiveColor,
            boolean isIconActiveColor,
            boolean isQtyActiveColor) {

        this.dayStr = dayStr;
        this.iconType = iconType;
        this.animalTypeEnum = animalTypeEnum;
        this.qtyStr = qtyStr;
        this.ptsNumeratorStr = ptsNumeratorStr;
        this.ptsNumeratorColorTypeStr = ptsNumeratorColorTypeStr;
        this.ptsDenomStr = ptsDenomStr;
        this.isDayActiveColor = isDayActiveColor;
        this.isIconActiveColor = isIconActiveColor;
        this.isQtyActiveColor = isQtyActiveColor;

    }

    /*
     * PARSING JSON
     */

    public static ArrayList<DailySingleDayData> parseList(String dataRootKeyStr, JSONObject dataRootJObj) {

        ArrayList<DailySingleDayData> dataList = new ArrayList<>();
        // A single try wraps the whole loop. A missing key gives a null array, and calling size()
        // on it throws, which is caught here and yields an empty list. An element that is not an
        // object ends the loop, but entries parsed before it are kept: in a five-element array
        // whose third element is a string, the list gets two entries.
        try {

            JSONArray data_json_array = (JSONArray) dataRootJObj.get(dataRootKeyStr);

            for (int i = 0; i < data_json_array.size(); i++) {

                JSONObject indiv_json_object = (JSONObject) data_json_array.get(i);
                DailySingleDayData currData = parseSingleData(indiv_json_object);
                if (currData != null) {
                    dataList.add(currData);

                }
            }

        } catch (Exception anyException) {
        }
        return dataList;
    }

    public static DailySingleDayData parseSingleData(JSONObject jObj) {

        String dayStr = ParseJsonUtil.extractString("day_str", jObj);
        String iconTypeStr = ParseJsonUtil.extractString("icon_type", jObj);

        ScratcherData.AnimalType animalTypeEnum = null;
        String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", jObj);
        // findAnimalType is only called when the string is present; otherwise animalTypeEnum stays
        // null.
        if (animalTypeStr != null) {

            animalTypeEnum = ScratcherData.findAnimalType(animalTypeStr);
        }

        String qtyStr = ParseJsonUtil.extractString("qty_str", jObj);

        String ptsNumeratorStr = ParseJsonUtil.extractString("pts_numerator_str", jObj);
        String ptsNumeratorColorTypeStr = ParseJsonUtil.extractString("pts_numerator_color_type_str", jObj);
        String ptsDenomStr = ParseJsonUtil.extractString("pts_denom_str", jObj);

        // false is passed as the fallback argument for all three color flags.
        boolean isDayActiveColor = ParseJsonUtil.extractBoolean("is_day_active_color", false, jObj);
        boolean isIconActiveColor = ParseJsonUtil.extractBoolean("is_icon_active_color", false, jObj);
        boolean isQtyActiveColor = ParseJsonUtil.extractBoolean("is_qty_active_color", false, jObj);

        // Argument order must match the constructor: iconTypeStr feeds iconType, and the booleans
        // go day, icon, then qty.
        return new DailySingleDayData(dayStr, iconTypeStr, animalTypeEnum, qtyStr, ptsNumeratorStr, ptsNumeratorColorTypeStr, ptsDenomStr,

                isDayActiveColor, isIconActiveColor, isQtyActiveColor);
    }

}
