package com.calvaro.shishuvihar.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small values in the named SharedPreferences file.
 */
public class DataStorage {
    /**
     * The type code of read for a String value.
     */
    public static final int STRING = 3;
    private final SharedPreferences prefs;

    public DataStorage(String name, Context ctx) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void write(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * With type STRING, the stored String, or "" when none is stored; otherwise the stored value
     * as it is, or null.
     */
    public Object read(String key, int type) {
        if (type == STRING) {
            return prefs.getString(key, "");
        }
        return prefs.getAll().get(key);
    }
}
