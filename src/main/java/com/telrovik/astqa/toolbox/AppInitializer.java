package com.telrovik.astqa.toolbox;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Start-up work of App: hands Prefs the default SharedPreferences.
 */
public class AppInitializer {
    public static void init(Context context) {
        Prefs.init(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
