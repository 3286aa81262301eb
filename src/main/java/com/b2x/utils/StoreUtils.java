/*
 * Reads and writes ints and floats in one private SharedPreferences file, b2x_store, opened from
 * the given Context on each call.
 */
package com.b2x.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the SDK's values in one SharedPreferences file.
 */
public class StoreUtils {
    private static final String FILE_NAME = "b2x_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getInt right after this already sees it.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
}
