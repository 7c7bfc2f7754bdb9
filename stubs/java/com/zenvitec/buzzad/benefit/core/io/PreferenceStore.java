// Stand-in for the ad SDK's preference-file store (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.io;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore implements DataStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        if (!prefs.contains(key)) return null;
        Object v;
        if (type == Integer.class || type == int.class) v = prefs.getInt(key, 0);
        else if (type == Long.class || type == long.class) v = prefs.getLong(key, 0L);
        else if (type == Boolean.class || type == boolean.class) v = prefs.getBoolean(key, false);
        else if (type == Float.class || type == float.class) v = prefs.getFloat(key, 0f);
        else v = prefs.getString(key, null);
        return (T) v;
    }

    @Override
    public void set(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }

    @Override
    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}
