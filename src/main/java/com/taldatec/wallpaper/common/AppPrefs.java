/*
 * Gives a single shared AppPrefs holding the "wallpaper_prefs" SharedPreferences, and creates it
 * on the first getInstance call.
 */
package com.taldatec.wallpaper.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallpaper library's own preferences: one SharedPreferences file.
 * <p>
 */

public class AppPrefs {
    public static AppPrefs instance;

    public SharedPreferences prefs;

    private AppPrefs(Context context) {
        // Uses the application context, so the singleton keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls build only one instance; every later call ignores
     * its context argument.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }
}
