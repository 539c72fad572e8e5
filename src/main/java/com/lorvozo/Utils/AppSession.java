package com.lorvozo.Utils;

import android.content.Context;

/**
 * The signed-in user's values, kept as strings in one SharedPreferences file.
 */
public class AppSession {
    private static final String PREFS = "lorvozo_session";

    // null when the key was never saved
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    // a null value removes the key
    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
