package com.jaldarix.music.singkaraoke.singkaraokeutils;

import com.jaldarix.music.singkaraoke.R;

/**
 * App-wide values: the file being saved and the side menu's rows.
 */
public class AppConstant {
    /**
     * The mp3 the metadata screen asks a service to write; the save screen scans it when done.
     */
    public static String outPutPath = "";

    /**
     * Side menu rows of the home screen; menuIcon holds one icon per name, in the same order.
     */
    public static String[] menuName = {"Rate App", "Share App", "Privacy Policy"};
    public static int[] menuIcon = {R.drawable.menu_rate, R.drawable.menu_share, R.drawable.menu_privacy};
}
