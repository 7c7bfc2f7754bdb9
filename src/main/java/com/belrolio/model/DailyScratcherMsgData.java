/*
 * Builds one scratcher message record from a nested JSON object. parseSingleData looks up the
 * child object under the caller's key, reads three string fields from it, converts the animal type
 * string to a ScratcherData.AnimalType and passes all four values to the constructor.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class DailyScratcherMsgData {

    /**
     * iconTypeStr is the only non-final field, so callers can replace it after parsing.
     */
    public String iconTypeStr;
    public final ScratcherData.AnimalType animalTypeEnum;
    public final String qtyStr;
    public final String scratcherMsg;

    public DailyScratcherMsgData(
            String iconTypeStr,
            ScratcherData.AnimalType animalTypeEnum,
            String qtyStr,
            String scratcherMsg) {

        this.iconTypeStr = iconTypeStr;
        this.animalTypeEnum = animalTypeEnum;
        this.qtyStr = qtyStr;
        this.scratcherMsg = scratcherMsg;
    }

    /*
     * PARSING JSON
     */

    public static DailyScratcherMsgData parseSingleData(String dataRootKeyStr, JSONObject dataRootJObj) {

        DailyScratcherMsgData dataMsg = null;

        // There is no try here, so a value under the key that is not a JSON object makes this cast
        // throw to the caller.
        JSONObject indiv_json_object = (JSONObject) dataRootJObj.get(dataRootKeyStr);
        // A missing key leaves dataMsg null, so callers must check the result for null before use.
        if (indiv_json_object != null) {

            String iconTypeStr = ParseJsonUtil.extractString("icon_type_str", indiv_json_object);

            ScratcherData.AnimalType animalTypeEnum = null;
            String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", indiv_json_object);
            // findAnimalType is only called when the string is present; otherwise animalTypeEnum
            // stays null.
            if (animalTypeStr != null) {

                animalTypeEnum = ScratcherData.findAnimalType(animalTypeStr);
            }

            String qtyStr = ParseJsonUtil.extractString("qty_str", indiv_json_object);
            String msgStr = ParseJsonUtil.extractString("scratcher_msg", indiv_json_object);

            dataMsg = new DailyScratcherMsgData(iconTypeStr, animalTypeEnum, qtyStr, msgStr);
        }

        return dataMsg;
    }

}
