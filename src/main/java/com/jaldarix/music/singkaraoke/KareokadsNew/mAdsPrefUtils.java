/*
 * Wraps the app's default SharedPreferences with int and string getters and setters, which store
 * ad settings. Writes go through apply(), so they update memory at once and reach disk
 * asynchronously.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class mAdsPrefUtils
{
    Context mContext;
    private SharedPreferences preferences;

    public mAdsPrefUtils(Context context)
    {
        mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putInt(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue)
    {
        return preferences.getInt(key, defValue);
    }

    public void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key)
    {
        // A missing key reads back as an empty string rather than null.
        return preferences.getString(key, "");
    }
}
