/*
 * Parses a scratcher page's entries from a JSON array, choosing which fields to read from each
 * object's entry_type. parseScratcherTextList walks the array under a key and parsePageData builds
 * one entry per object, leaving fields that do not apply to that type null or false.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ScratcherPageData{

    /**
     * Set only for points_distibution and multiplier entries; it is null for scratcher_board.
     */
    public final String txtMsg;
    /**
     * Always false for points_distibution entries, which do not read active.
     */
    public final boolean bActive;
    public final ScratcherData.AnimalType scratcherAnimalTypeEnum;

    public ScratcherPageData(final String entryType, final String txtMsg,
                             final boolean bActive, final ScratcherData.AnimalType scratcherAnimalTypeEnum) {
        this.txtMsg = txtMsg;
        this.bActive = bActive;
        this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
    }

    /**
     * Returns null for an entry_type outside the three handled strings, and when entry_type comes
     * back null, since calling equals on it throws and the catch absorbs it. An unknown
     * scratcher_animal_type_str also nulls the whole entry, while a null one gives a board entry
     * with a null animal type.
     */
    private static ScratcherPageData parsePageData(final JSONObject jsonData){
        ScratcherPageData scratcherPageData = null;
        try {
            final String entryType = ParseJsonUtil.extractString("entry_type", jsonData);
            if (entryType.equals("points_distibution")) {
                final String txtMsg = ParseJsonUtil.extractString("scratcher_msg", jsonData);
                scratcherPageData = new ScratcherPageData(entryType, txtMsg, false, null);
            }else if (entryType.equals("multiplier")) {
                final String txtMsg = ParseJsonUtil.extractString("scratcher_msg", jsonData);
                final boolean bActive = ParseJsonUtil.extractBoolean("active", false, jsonData);
                scratcherPageData = new ScratcherPageData(entryType, txtMsg, bActive, null);
            }else if (entryType.equals("scratcher_board")) {
                final String scratcherAnimalTypeStr = ParseJsonUtil.extractString("scratcher_animal_type_str", jsonData);
                final ScratcherData.AnimalType scratcherAnimalTypeEnum =
                        ScratcherData.findAnimalType(scratcherAnimalTypeStr);
                final boolean bActive = ParseJsonUtil.extractBoolean("active", false, jsonData);
                scratcherPageData = new ScratcherPageData(entryType, null, bActive, scratcherAnimalTypeEnum);
            }
        }catch(Exception e) {
        }
        return scratcherPageData;
    }

    /**
     * Null entries are skipped, so unrecognised types simply drop out. Only an exception outside
     * parsePageData, such as a missing key or a non-object element, stops the loop early.
     */
    public static ArrayList<ScratcherPageData> parseScratcherTextList(final String key,
                                                                      final JSONObject jsonData) {
        final ArrayList<ScratcherPageData> scratcherPageDataList = new ArrayList<>();
        try {
            final JSONArray jsonArray = (JSONArray) jsonData.get(key);
            for(int i = 0; i < jsonArray.size(); ++i) {
                final JSONObject singleObj = (JSONObject) jsonArray.get(i);
                final ScratcherPageData scratcherPageData = parsePageData(singleObj);
                if(null != scratcherPageData) {
                    scratcherPageDataList.add(scratcherPageData);
                }
            }
        }catch (Exception e) {
        }
        return scratcherPageDataList;
    }
}
