/*
 * Holds the static state and preference keys the ad code shares, and reads the stored
 * comma-separated ad sequence. mGetNextAds returns the current entry and moves the stored position
 * on, wrapping to the first entry once AdsTotalPosition is reached, while mGetNextLoadAds returns
 * that same entry without moving. It also provides a connectivity check, a Play Store rating
 * intent and a test for whether to offer rating.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class mAppConstant {


    private static final String TAG = "mAppConstant";

    public static final String adsManageUrl = "http://adserver.example/Ads/Services/app_services.php?app_id=";
    /**
     * Set by mAds_Manage_Class.mShowFullscreen and read by the Unity finish callback; null until
     * the first show.
     */
    public static Activity adsCurrentAcitvity;
    public static int RateValue;
    public static final String isRated = "isRated";
    public static final String AdsPosition = "AdsPosition";
    public static final String AdsTotalPosition = "AdsTotalPosition";
    /**
     * Starts at -1 so the first call to mAds_Manage_Class.mGetRandomNumber returns 0 and the first
     * turn tries an ad.
     */
    public static int AdsPriority = -1;


    public static final String AdsType = "mAdsType";

    public static boolean Unity_TestMode;

    /**
     * Preference key for the priority cycle length, which mShowFullscreen reads with a default of
     * 3.
     */
    public static String Priority = "Priority";
    public static String extraparameter = "extraparameter";
    public static String getStarted = "extraparameter";

    public static String facebook = "facebook";
    public static String unity = "unity";
    public static String type = "type";
    public static String halfUrl = "http://adserver.example/Ads/";

    /**
     * isShowRate reads only the first element.
     */
    public static ArrayList<mApp_Manage_Model> appManageModelArrayList = new ArrayList<>();

    /**
     * Has to be set to one of mTransActMethod's keys before an ad turn; the empty default matches
     * none.
     */
    public static String IdentifyActivity = "";

    // Returns the current entry of the comma-separated ad sequence and advances the stored position.
    public static String mGetNextAds(Activity activity) {
        mAdsPrefUtils mAdsPrefUtils = new mAdsPrefUtils(activity);
        String adSequence = mAdsPrefUtils.getString(AdsType);
        // No stored sequence means Facebook by default.
        if (adSequence == null || adSequence.equals("")) {
            return "f";
        } else {
            // A string of only commas splits to an empty array, which also falls back to f;
            // entries are not trimmed here, callers trim and lower-case them, so "f, u" still
            // yields u.
            String[] mAds_sequenceList = adSequence.split(",");
            if (mAds_sequenceList != null && mAds_sequenceList.length > 0) {

                // Example: sequence f,u,f with AdsTotalPosition 3 returns f, u, f at positions 0
                // to 2 and stores 1, 2, 3; at 3 it returns the first entry and stores 1.
                // AdsTotalPosition must not exceed the entry count, and with its default 0 every
                // call returns the first entry.
                if (mAdsPrefUtils.getInt(AdsPosition, 0) < mAdsPrefUtils.getInt(AdsTotalPosition, 0)) {
                    String currentAds = mAds_sequenceList[mAdsPrefUtils.getInt(AdsPosition, 0)];
                    mAdsPrefUtils.putInt(AdsPosition, mAdsPrefUtils.getInt(AdsPosition, 0) + 1);
                    Log.e(TAG, "mgetNextAds: " + currentAds);
                    return currentAds;
                } else {
                    String currentAds = mAds_sequenceList[0];
                    // Stores 1, not 0, because entry 0 is the one being returned now.
                    mAdsPrefUtils.putInt(AdsPosition, 1);
                    Log.e(TAG, "mgetNextAds: " + currentAds);
                    return currentAds;
                }
            } else {
                return "f";
            }

        }
    }

    // Same as mGetNextAds but without advancing the stored position.
    public static String mGetNextLoadAds(Activity activity) {
        mAdsPrefUtils mAdsPrefUtils = new mAdsPrefUtils(activity);
        String adSequence = mAdsPrefUtils.getString(AdsType);
        if (adSequence == null || adSequence.equals("")) {
            return "f";
        } else {
            String[] mAds_sequenceList = adSequence.split(",");
            if (mAds_sequenceList != null && mAds_sequenceList.length > 0) {

                // Returns the entry mGetNextAds would take next, e.g. after it stored 1 this is
                // the second entry; at or past the total it is the first entry, matching the wrap
                // there.
                if (mAdsPrefUtils.getInt(AdsPosition, 0) < mAdsPrefUtils.getInt(AdsTotalPosition, 0)) {
                    String currentAds = mAds_sequenceList[mAdsPrefUtils.getInt(AdsPosition, 0)];
                    Log.e(TAG, "mgetNextAds Load: " + currentAds);
                    return currentAds;
                } else {
                    String currentAds = mAds_sequenceList[0];
                    Log.e(TAG, "mgetNextAds Load: " + currentAds);
                    return currentAds;
                }
            } else {
                return "f";
            }
        }
    }

    public static void mRateApp(Activity activity, String package_name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage limits the intent to the Play Store app, so startActivity throws
        // ActivityNotFoundException where that app is not installed.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + package_name));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        activity.startActivity(intent);
    }

    /**
     * Unlike mAds_Manage_Class.mGetRandomNumber this is pseudo-random over 0 to to-1;
     * Random.nextInt throws IllegalArgumentException when to is 0 or less.
     */
    public static int mGetRandomNumber(int to) {

        return new Random().nextInt(to);
    }

    public static boolean mIsConnected(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * True only when online, the first app model has a show_rate value above 0, and isRated is
     * still 0 in preferences, which is also its default.
     */
    public static boolean isShowRate(Activity activity, mAdsPrefUtils mAdsPrefUtils) {

        if (mIsConnected(activity)) {

            if (mAppConstant.appManageModelArrayList != null && mAppConstant.appManageModelArrayList.size() > 0) {

                if (mAppConstant.appManageModelArrayList.get(0).getFlags() != null && mAppConstant.appManageModelArrayList.get(0).getFlags().getShow_rate() != null && mAppConstant.appManageModelArrayList.get(0).getFlags().getShow_rate().getValue() > 0) {
                    if (mAdsPrefUtils.getInt(isRated, 0) == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
