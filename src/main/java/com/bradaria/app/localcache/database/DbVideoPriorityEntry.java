/*
 * Holds the video priority list in a static field for the process lifetime. getAllVideoPriorities
 * returns the stored list by reference, creating an empty one on first use, and saveVideoEntries
 * replaces it.
 */
package com.bradaria.app.localcache.database;

import android.content.Context;

import com.belrolio.model.VideoPriority;

import java.util.ArrayList;

public class DbVideoPriorityEntry {
    private static ArrayList<VideoPriority> videoPriorities;

    private DbVideoPriorityEntry() {
    }

    public static ArrayList<VideoPriority> getAllVideoPriorities(Context context) {
        if (videoPriorities == null) {
            videoPriorities = new ArrayList<>();
        }
        return videoPriorities;
    }


    public static void saveVideoEntries(ArrayList<VideoPriority> entries,
                                        Context context) {
        videoPriorities = entries;
    }

}
