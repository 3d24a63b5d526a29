/*
 * Wraps the app's default shared preferences for int reads and writes and for change listeners.
 * The preferences reference is static and is set in the constructor, so the static getInt needs at
 * least one instance built first, and each new instance replaces the reference for all callers.
 */
package com.jaldarix.music.singkaraoke.singkaraokeads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferencrate {

    private String DEFAULT_APP_IMAGEDATA_DIRECTORY;



    private String lastImagePath="";
    private static SharedPreferences preferences;

    public Preferencrate(Context context)
    {
        preferences= PreferenceManager.getDefaultSharedPreferences(context);

    }

    public static int getInt(String k, int defValue) {
        return preferences.getInt(k, defValue);
    }

    public void putInt(String key, int value) {
        // apply queues the write without waiting for it to reach disk.
        preferences.edit().putInt(key, value).apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
