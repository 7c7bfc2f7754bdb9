/*
 * Keeps badge general info in process memory only. saveEntries replaces the whole list and drops
 * the id index. getAllEntries hands out the live list, creating an empty one on first use.
 * getSpecificEntry builds the badgeStrId index lazily from that list on its first lookup after
 * each save.
 */
package com.bradaria.app.localcache.database;

import android.content.Context;

import com.bradaria.app.model.BadgeGeneralInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DbBadgeGeneralInfo {
    private static ArrayList<BadgeGeneralInfo> allEntries;
    static HashMap<String, BadgeGeneralInfo> entriesById;


    private DbBadgeGeneralInfo() {
    }


    /**
     * Later entries with the same badgeStrId overwrite earlier ones, so for ids [a, b, a] the map
     * returns the third item for a.
     */
    private static HashMap<String, BadgeGeneralInfo> indexById(ArrayList<BadgeGeneralInfo> allEntries) {
        HashMap<String, BadgeGeneralInfo> map =
                new HashMap<>();

        for (int i = 0; i < allEntries.size(); i++) {
            BadgeGeneralInfo item = allEntries.get(i);
            map.put(item.badgeStrId, item);
        }
        return map;
    }

    private static void clearIndex() {
        entriesById = null;
    }

    public static ArrayList<BadgeGeneralInfo> getAllEntries(Context context) {
        if (allEntries == null) {
            allEntries = new ArrayList<>();
        }
        return allEntries;
    }

    public static BadgeGeneralInfo getSpecificEntry(String badgeId, Context context) {
        ArrayList<BadgeGeneralInfo> allEntries = getAllEntries(context);
        // The index is built once from the list current at that moment, so items added afterwards
        // to the list returned by getAllEntries are not found until the next saveEntries.
        if (entriesById == null) {
            entriesById = indexById(allEntries);
        }
        return entriesById.get(badgeId);
    }

    public static void saveEntries(ArrayList<BadgeGeneralInfo> entries,
                                   Context context) {
        // Clearing first makes the next lookup reindex the new list instead of returning badges
        // from the old one.
        clearIndex();
        allEntries = entries;
    }

}
