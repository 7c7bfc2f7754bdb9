/*
 * Describes scratcher cards and parses them from JSON: parseScratcherList walks an array under a
 * key, parseSingleData reads one object's string fields, and findAnimalType converts the animal
 * string into an AnimalType. ScratcherAnimalAndQty and ScratcherPageData also call findAnimalType,
 * so its rules for null and unknown strings govern how all three parsers treat animal types.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ScratcherData{

    /**
     * These are the wire values of animal_type_str, and lookups match them exactly and
     * case-sensitively.
     */
    public enum AnimalType{
        DOG("scratcher_dog"),
        SWAN("scratcher_swan"),
        DRAGON("scratcher_dragon"),
        BULL("scratcher_bull"),
        JAGUAR("scratcher_jaguar");

        public final String animalTypeStr;
        AnimalType(final String animalTypeStr) {
            this.animalTypeStr = animalTypeStr;
        }
    }

    public final AnimalType animalTypeEnum;
    public final String scratcherId;
    public final String title;
    public final String desc;
    public final String pointsContainerStr;
    public final String scratchNowStr;
    public final String ftueMsg;

    public ScratcherData(final AnimalType animalTypeEnum,
                         final String scratcherId,
                         final String title,
                         final String desc,
                         final String pointsContainerStr,
                         final String scratchNowStr,
                         final String ftueMsg) {
        this.animalTypeEnum = animalTypeEnum;
        this.scratcherId = scratcherId;
        this.title = title;
        this.desc = desc;
        this.pointsContainerStr = pointsContainerStr;
        this.scratchNowStr = scratchNowStr;
        this.ftueMsg = ftueMsg;
    }

    /**
     * A null input returns null without a lookup, while a non-null string that matches no constant
     * throws RuntimeException. For example, "scratcher_swan" gives SWAN, null gives null and
     * "scratcher_cat" throws.
     */
    public static AnimalType findAnimalType(final String animalTypeStr) {
        AnimalType animalTypeEnum = null;
        if(null != animalTypeStr) {
            for (AnimalType item : AnimalType.values()) {
                if (item.animalTypeStr.equals(animalTypeStr)) {
                    animalTypeEnum = item;
                    break;
                }
            }
            // Reached only for a non-null string, so a null input never throws here.
            if (animalTypeEnum == null) {
                throw new RuntimeException("Unknown state " + animalTypeStr);
            }
        }
        return animalTypeEnum;
    }

    /**
     * An exception from any element, such as an unknown animal string thrown by findAnimalType,
     * ends the loop and keeps the cards parsed so far. An absent key gives an empty list because
     * the null array fails on size() inside the try.
     */
    public static ArrayList<ScratcherData> parseScratcherList(final String key, final JSONObject jsonData) {
        final ArrayList<ScratcherData> scratcherDataList = new ArrayList<>();
        try {
            final JSONArray jsonArray = (JSONArray) jsonData.get(key);
            for(int i = 0; i < jsonArray.size(); ++i) {
                final JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                final ScratcherData scratcherData = parseSingleData(jsonObj);
                if (null != scratcherData) {
                    scratcherDataList.add(scratcherData);
                }
            }
        }catch (Exception e) {
        }
        return scratcherDataList;
    }

    /**
     * This method is public and has no try block, so direct callers see the exception from
     * findAnimalType. The animal type is resolved before any other field is read.
     */
    public static ScratcherData parseSingleData(final JSONObject jsonData) {
        final String animalTypeStr = ParseJsonUtil.extractString("animal_type_str", jsonData);
        final AnimalType animalTypeEnum = findAnimalType(animalTypeStr);
        final String scratcherId = ParseJsonUtil.extractString("scratcher_id", jsonData);
        final String title = ParseJsonUtil.extractString("title", jsonData);
        final String desc = ParseJsonUtil.extractString("desc", jsonData);
        final String pointsContainerStr = ParseJsonUtil.extractString("points_container_str", jsonData);
        final String scratchNowStr = ParseJsonUtil.extractString("scratch_now_str", jsonData);
        final String ftueMsg = ParseJsonUtil.extractString("ftue_msg", jsonData);
        return new ScratcherData(animalTypeEnum, scratcherId, title, desc,
                pointsContainerStr, scratchNowStr, ftueMsg);
    }

}
