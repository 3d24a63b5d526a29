/*
 * Holds static ad configuration (server URL prefixes, preference key names, priorities) and
 * rotates through a comma-separated list of ad network names stored under AdsType. The list is
 * read with an index kept under AdsPosition and a bound kept under AdsTotalPosition, both read
 * with a default of 0. getNextAds serves an entry and moves the index, while getNextLoadAds reads
 * the same entry without moving it. A call to getNextLoadAds therefore shows what the next
 * getNextAds call returns.
 */
package com.jaldarix.music.singkaraoke.singkaraokeads.singkaraokeadsnew;

import android.app.Activity;
import android.util.Log;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAdsPrefUtils;

public class SingKaraokeAppUtils {

    public static String halfUrl = "http://adhost.example/Ads/";

    public static boolean Unity_TestMode = true;
    public static int RatePriority = -1;
    public static int AdsPriority = -1;
    public static Activity adsCurrentAcitvity;

    private static final String TAG = SingKaraokeAppUtils.class.getSimpleName();
    String CSV = "Google, Apple, Microsoft";

    /**
     * Ends at app_id=, so a value appended to it completes the query.
     */
    public static final String adsManageUrl = "http://adhost.example/Ads/Services/app_services.php?app_id=";

    public static final String AdsType = "AdsType";
    public static final String AdsTotalPosition = "AdsTotalPosition";
    public static final String AdsPosition = "AdsPosition";

    public static final String isRated = "isRated";
    public static String type = "type";
    public static String var_rate = "0";

    public static String unity = "unity";
    public static String rate_screen = "ratescreen";
    public static String startedscreen = "startedscreen";
    public static String show_user = "ratescreen";
    public static String facebook = "facebook";

    public static String extraparameter = "extraparameter";
    public static String Priority = "Priority";

    // Returns the ad network at the stored rotation position and advances it, wrapping back to the first entry.
    public static String getNextAds(Activity ctx) {
        mAdsPrefUtils viraniPrefUtils = new mAdsPrefUtils(ctx);
        String data = viraniPrefUtils.getString(AdsType);
        if (data != null && !data.equals("")) {
            // split keeps spaces, so a list stored as "a, b" yields the entry " b".
            String[] arr = data.split(",");
            if (arr != null && arr.length > 0) {
                String adsName = "";
                // Example with the list google,facebook,unity and a bound of 3: position 0 gives
                // google and stores 1. Position 3 is not below 3, so it gives google and stores 1,
                // making facebook next. With no bound stored, the bound is 0 and the first entry
                // is always served.
                if (viraniPrefUtils.getInt(AdsPosition, 0) < viraniPrefUtils.getInt(AdsTotalPosition, 0)) {
                    adsName = arr[viraniPrefUtils.getInt(AdsPosition, 0)];
                    viraniPrefUtils.putInt(AdsPosition, viraniPrefUtils.getInt(AdsPosition, 0) + 1);
                    Log.e(TAG, "getNextAds: " + adsName);
                    return adsName;
                } else {
                    adsName = arr[0];
                    viraniPrefUtils.putInt(AdsPosition, 1);
                    Log.e(TAG, "getNextAds: " + adsName);
                    return adsName;
                }
            }
        }
        // Returned when the stored list is null or empty.
        return "f";
    }

    // Returns the ad network at the stored rotation position without advancing it.
    public static String getNextLoadAds(Activity ctx) {
        mAdsPrefUtils viraniPrefUtils = new mAdsPrefUtils(ctx);
        String data = viraniPrefUtils.getString(AdsType);
        if (data != null && !data.equals("")) {
            String[] arr = data.split(",");
            if (arr != null && arr.length > 0) {
                String adsName = "";
                if (viraniPrefUtils.getInt(AdsPosition, 0) < viraniPrefUtils.getInt(AdsTotalPosition, 0)) {
                    adsName = arr[viraniPrefUtils.getInt(AdsPosition, 0)];
                    Log.e(TAG, "getNextAds Load: " + adsName);
                    return adsName;
                } else {
                    adsName = arr[0];
                    Log.e(TAG, "getNextAds Load: " + adsName);
                    return adsName;
                }
            }
        }
        return "f";
    }

}
