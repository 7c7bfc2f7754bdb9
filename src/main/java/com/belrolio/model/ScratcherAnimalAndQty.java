/*
 * Pairs a scratcher animal type with a quantity string, parsed from a JSON array of objects under
 * a key. parseList feeds each object to parseAnimalAndQty, which resolves animal_type_str through
 * ScratcherData.findAnimalType.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ScratcherAnimalAndQty{

    public final ScratcherData.AnimalType scratcherAnimalTypeEnum;
    public final String scratcherQtyStr;

    public ScratcherAnimalAndQty(final ScratcherData.AnimalType scratcherAnimalTypeEnum,
                                 final String scratcherQtyStr) {
        this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;
    }

    /**
     * Either builds a pair or throws, for instance when findAnimalType rejects an unknown non-null
     * string. A null animal string gives a pair with a null type.
     */
    private static ScratcherAnimalAndQty parseAnimalAndQty(final JSONObject jsonData) {
        final String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", jsonData);
        final ScratcherData.AnimalType animalTypeEnum = ScratcherData.findAnimalType(animalTypeStr);
        final String scratcherQtyStr = ParseJsonUtil.extractString("scratcher_qty_str", jsonData);
        return new ScratcherAnimalAndQty(animalTypeEnum, scratcherQtyStr);
    }

    /**
     * One exception stops the whole loop and keeps the earlier items. For an array of three where
     * the second has an unknown animal string, the result holds only the first. A missing key or a
     * non-object element likewise ends in an empty or partial list.
     */
    public static ArrayList<ScratcherAnimalAndQty> parseList(final String key, final JSONObject jsonData) {
        final ArrayList<ScratcherAnimalAndQty> scratcherAnimalAndQtyList = new ArrayList<>();
        try {
            final JSONArray jsonArray = (JSONArray) jsonData.get(key);
            for(int i = 0; i < jsonArray.size(); ++i) {
                final JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                final ScratcherAnimalAndQty scratcherAnimalAndQty = parseAnimalAndQty(jsonObj);
                if (null != scratcherAnimalAndQty) {
                    scratcherAnimalAndQtyList.add(scratcherAnimalAndQty);
                }
            }
        }catch (Exception e) {
        }
        return scratcherAnimalAndQtyList;
    }
}
