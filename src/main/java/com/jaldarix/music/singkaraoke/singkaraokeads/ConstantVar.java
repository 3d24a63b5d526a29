/*
 * Static ad-network name strings, priority and flag values, plus a network check that asks the
 * system connectivity service for the active network.
 */
package com.jaldarix.music.singkaraoke.singkaraokeads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConstantVar {

    public static int Priority = 2;
    public static String type_ads = "type_ads";

    public static String ADS_FB="facebook";
    public static String ADS_GOOGLE="google";
    public static String ADS_GOOGLE_LOAD="googleload";
    public static String ADS_UNITY_LOAD="unityload";
    public static String ADS_TYPE_LOAD="newload";
    public static int Rateflag = 2;

    public static boolean Unity_TestMode = false;

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network yields null, so this returns false both offline and when a
        // network exists but is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
