/*
 * Holds the badge row display list in a static field for the life of the process; getAllRows
 * returns the stored list or a fresh empty one, and saveEntries replaces it outright.
 */
package com.bradaria.app.localcache.database;

import com.bradaria.app.model.BadgeRowDisplayInfo;

import java.util.ArrayList;

public class DbBadgeRowDisplayInfo {
    private static ArrayList<BadgeRowDisplayInfo> rows;

    private DbBadgeRowDisplayInfo() {
    }


    public static ArrayList<BadgeRowDisplayInfo> getAllRows() {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        return rows;
    }

    public static void saveEntries(ArrayList<BadgeRowDisplayInfo> entries) {
        // Saving null makes the next getAllRows create and keep a new empty list.
        rows = entries;
    }

}
