package com.telrovik.astqa.toolbox;

import android.content.SharedPreferences;

/**
 * Settings kept in the app's default SharedPreferences, which AppInitializer hands over at start.
 */
public class Prefs {
    private static SharedPreferences preferences;

    static void init(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
