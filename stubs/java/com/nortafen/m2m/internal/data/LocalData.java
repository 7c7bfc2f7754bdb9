// Stand-in for the location-offer SDK's small key-value store (not shipped in this tree): one
// preferences file per group.
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class LocalData {
    private final Context context;

    public LocalData(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs(String group) {
        return context.getSharedPreferences("m2m_local_" + group, Context.MODE_PRIVATE);
    }

    public int getInt(String group, String key, int def) {
        return prefs(group).getInt(key, def);
    }

    public void putInt(String group, String key, int value) {
        prefs(group).edit().putInt(key, value).apply();
    }

    public void putStringArrayList(String group, String key, ArrayList<String> list) {
        prefs(group).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public ArrayList<String> getStringArrayList(String group, String key, ArrayList<String> def) {
        String stored = prefs(group).getString(key, null);
        if (stored == null) {
            return def;
        }
        try {
            JSONArray array = new JSONArray(stored);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return def;
        }
    }
}
