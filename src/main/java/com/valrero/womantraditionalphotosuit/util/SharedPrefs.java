package com.valrero.womantraditionalphotosuit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. One key may hold a String or an int; the reader picks the accessor.
 */
public class SharedPrefs {

    /**
     * Renaming this file starts from empty preferences.
     */
    private static final String PREFS_NAME = "woman_traditional_photo_suit";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /** Null when the key is missing. */
    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    /**
     * Returns 0 when the key is missing, so use contain() to tell a stored 0 from no value.
     * Reading a key stored as a String with this method throws ClassCastException.
     */
    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    public static boolean contain(Context context, String key) {
        return get(context).contains(key);
    }
}
