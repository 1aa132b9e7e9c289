/*
 * Static helpers that read and write private SharedPreferences files, named per call, with typed
 * defaults.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，取不到时返回 ""、false、0
 */
public class AWSharedPreferencesUtils {

    public static void setParams(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // Types are checked in the order Boolean, Long, Integer. Any other type, such as Float or
        // Double, is stored as its text; for example, 1.5f is stored as "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value goes through putString(key, null), which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        editor.apply();
    }

    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBool(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static long getLong(Context context, String fileName, String key) {
        // Reading a key that was stored under another type throws ClassCastException instead of
        // returning the default 0.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, 0);
    }
}
