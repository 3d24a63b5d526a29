/*
 * Keeps one integer flag in a private shared-preferences file, behind a lazily created single
 * instance that owns one reused editor. Callers get the instance through getSettings, then write
 * the flag with SetSuccessFlagVideo and read it back with getSuccessFlagVideo.
 */
package com.jaldarix.music.singkaraoke.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private String FailedFlag="FailedFlag";
    private String Successflag="Successflag";
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private String KARAOKE_TEXT_SETTINGS="KaraokeOfflineSettings";

    public Settings(Context context) {

        this.appSharedPrefs = context.getSharedPreferences(KARAOKE_TEXT_SETTINGS,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    private static Settings settings;

    /**
     * Only the first call's context builds the instance; later calls return it and ignore their
     * argument.
     */
    public static Settings getSettings(Context context) {
        if (settings == null) {
            settings=new Settings(context);
        }

        return settings;
    }
    public void SetSuccessFlagVideo(int flag) {
        prefsEditor.putInt(Successflag, flag).commit();
    }

    public int getSuccessFlagVideo() {
        return appSharedPrefs.getInt(Successflag, 0);
    }
}
