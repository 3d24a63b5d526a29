/*
 * Shows Facebook Audience Network native ads inside a NativeAdLayout and runs the interstitial
 * step that sits between a user action and the screen change it leads to. mShowFullscreen decides,
 * from a stored priority cycle and the comma-separated ad sequence read through mAppConstant,
 * whether to show a Facebook or a Unity interstitial or to skip straight on. The paths end in
 * mTransActMethod, which broadcasts an event named after mAppConstant.IdentifyActivity so the
 * waiting screen can continue. A Facebook interstitial has to be preloaded into the shared static
 * facebookFullscren before it can be shown, and each dismissal or Unity finish preloads the ad for
 * the next turn. IdentifyActivity has to hold the caller's key before mShowFullscreen runs,
 * because mTransActMethod reads it.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.jaldarix.music.singkaraoke.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

import java.util.ArrayList;
import java.util.List;

public class mAds_Manage_Class {

    public static final String TAG = "mAds_Manage_Class";
    /**
     * One shared interstitial, replaced on each online call to mLoadFacebookFullScreenAds;
     * mShowFullscreen shows it only once isAdLoaded reports true, so a load still in progress is
     * skipped.
     */
    public static InterstitialAd facebookFullscren;

    public static Dialog dialog;


    /**
     * Online test used before loading or showing ads; it is false when there is no active network
     * or the active one is not yet connected.
     */
    public static boolean isConnected(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static void loadFacebookNativeBanner(Activity activity) {
        // Looked up in the activity's current content view, so that layout must contain
        // native_banner_ad_container before this is called.
        final NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getResources().getString(R.string.facebook_native_banner));

        // Registers the device id from resources as a test device, so the Audience Network serves
        // test ads to it.
        AdSettings.addTestDevice(activity.getResources().getString(R.string.fb_test_id));

        NativeAdListener listener = new NativeAdListener() {
            // A failed load leaves the container as it is; nothing is shown or hidden.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one this call created and the
                // listener captured.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                showFacebookNativeBanner(nativeBannerAd, nativeAdLayout, activity);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };

        // The listener travels in the load config, so the config is built before loadAd starts the
        // request.
        NativeAdBase.NativeLoadAdConfig config =
                nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build();
        nativeBannerAd.loadAd(config);
    }

    /**
     * Same load as loadFacebookNativeBanner, but the caller supplies the container instead of it
     * being looked up in the activity.
     */
    public static void loadFacebookNativeBannerXML(Activity activity, NativeAdLayout nativeAdLayout) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getResources().getString(R.string.facebook_native_banner));

        AdSettings.addTestDevice(activity.getResources().getString(R.string.fb_test_id));

        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                showFacebookNativeBanner(nativeBannerAd, nativeAdLayout, activity);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };

        NativeAdBase.NativeLoadAdConfig config =
                nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build();
        nativeBannerAd.loadAd(config);
    }

    public static void showFacebookNativeBanner(NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout, Activity activity) {

        // Releases any earlier view registration of this ad before it is registered against the
        // newly inflated views below.
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with attachToRoot false so the LinearLayout root is returned, then added
        // explicitly; each call appends another banner view to the container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        // Clearing first keeps a single AdChoices view in the holder, and index 0 puts it ahead of
        // any other children.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_icon_view);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when the
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the button take clicks; the MediaView is passed separately as the
        // ad's icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdMedia, clickableViews);
    }

    /**
     * Loads a full native ad into the activity's native_banner_ad_container, hiding the container
     * when offline or when the load fails and showing it once the ad arrives.
     */
    public static void mLoadFacebookNative(Activity activity) {

        final NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);

        if (isConnected(activity)) {
            final NativeAd nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.facebook_native_id));

            AdSettings.addTestDevice(activity.getResources().getString(R.string.fb_test_id));

            NativeAdListener listener = new NativeAdListener() {
                // Hides the container so an empty ad slot takes no space.
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "onError: " + adError.getErrorMessage());
                    nativeAdLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "onAdLoaded: ");
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // The container becomes visible only for this call's own ad, then
                    // inflateAdExitDialog fills it.
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    inflateAdExitDialog(nativeAd, activity, nativeAdLayout);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            };

            NativeAdBase.NativeLoadAdConfig config =
                    nativeAd.buildLoadAdConfig().withAdListener(listener).build();
            nativeAd.loadAd(config);
        } else {
            nativeAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the facebook_native layout from a loaded NativeAd and registers it; unlike the banner
     * it has separate icon and media views and a body text.
     */
    private static void inflateAdExitDialog(NativeAd nativeAd, Activity activity, NativeAdLayout nativeAdLayout) {

        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> list = new ArrayList<>();
        list.add(nativeAdTitle);
        list.add(nativeAdCallToAction);
        // Media view and icon view are registered in that order; clicks are taken only from the
        // title and the button.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, list);
    }

    public static void mShowFullscreen(final Activity activity) {
        mAdsPrefUtils mPrefUtils = new mAdsPrefUtils(activity);
        // Stored so mUnityAdsListener, which gets no activity from Unity, can continue and preload
        // on this same activity when the ad finishes.
        mAppConstant.adsCurrentAcitvity = activity;

        // Becomes true only when an ad has been handed off to show, since then its dismiss or
        // finish callback continues the screen and preloads the next ad.
        boolean isAdsLoad = false;
        if (!isConnected(activity)) {
            // Offline: continue at once without touching the priority cycle or the ad sequence.
            mTransActMethod(activity);
        } else {
            // The stored Priority (default 3) is the cycle length: with 3, successive calls get 0,
            // 1, 2, 0, ..., so the first call and then every third one tries an ad.
            int currentPriority = mGetRandomNumber(mPrefUtils.getInt(mAppConstant.Priority, 3));
            Log.e(TAG, "Priority : " + currentPriority);
            if (currentPriority == 0) {
                // Takes the next sequence entry and advances the stored position, so the position
                // moves on even when the chosen ad turns out not to be ready.
                String currentAds = mAppConstant.mGetNextAds(activity);
                currentAds = currentAds.trim().toLowerCase();
                if (currentAds.equals("f")) {
                    // A null or still-loading ad falls through to an immediate continue.
                    if (facebookFullscren != null && facebookFullscren.isAdLoaded()) {
                        facebookFullscren.show();
                        isAdsLoad = true;
                    } else {
                        mTransActMethod(activity);
                    }
                } else if (currentAds.equals("u")) {
                    mShowUnityFullscreenAds(activity);
                    // Set even when Unity is not ready; mShowUnityFullscreenAds then continues on
                    // its own, and no preload is started from here.
                    isAdsLoad = true;
                } else {
                    // An entry that is neither f nor u skips the ad for this turn.
                    mTransActMethod(activity);
                }
                // With no ad on screen, no dismiss or finish callback will preload, so the next
                // turn's ad is requested here.
                if (!isAdsLoad) {
                    mPreloadNextTurnAds(activity);
                }
            } else {
                // Turns with a non-zero priority show no ad and leave the sequence position
                // unchanged.
                mTransActMethod(activity);
            }
        }
    }

    /**
     * Peeks at the entry the next mShowFullscreen turn will take and starts loading the Facebook
     * interstitial only when it is f; other entries start no load here.
     */
    public static void mPreloadNextTurnAds(Activity activity) {
        String nextCurrentAds = mAppConstant.mGetNextLoadAds(activity);
        nextCurrentAds = nextCurrentAds.trim().toLowerCase();
        if (nextCurrentAds.equals("f")) {
            mLoadFacebookFullScreenAds(activity);
        }
    }

    /**
     * This replaces facebookFullscren with a new, unloaded ad. Every preload starts after its
     * screen has already continued, so a failed preload only logs and sends no continue broadcast.
     */
    public static void mLoadFacebookFullScreenAds(Activity activity) {
        // Initialises the Audience Network SDK on every call, before the ad object is created.
        AudienceNetworkAds.initialize(activity);
        if (isConnected(activity)) {
            // Overwrites the shared ad, so an earlier ad that was loaded but not shown is dropped.
            facebookFullscren = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_id));
            AdSettings.addTestDevice(activity.getResources().getString(R.string.fb_test_id));

            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, "onError: ");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "onAdLoaded: ");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "onAdClicked: ");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "onLoggingImpression: ");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d(TAG, "onInterstitialDisplayed: ");
                }

                // Dismissal is the continue point for a shown Facebook interstitial: the waiting
                // screen is released first, then the following turn's ad is loaded, which replaces
                // facebookFullscren.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e(TAG, "facebook Interstitial ad dismissed.");
                    mTransActMethod(activity);
                    mPreloadNextTurnAds(activity);
                }
            };

            facebookFullscren.loadAd(facebookFullscren.buildLoadAdConfig().withAdListener(listener).build());
        } else {
            // Offline, this still sends the continue broadcast for the current IdentifyActivity.
            mTransActMethod(activity);
        }
    }

    /**
     * Shows the Unity interstitial for the placement id from resources when UnityAds reports it
     * ready, otherwise continues at once; once shown, mUnityAdsListener.onUnityAdsFinish does the
     * continuing.
     */
    public static void mShowUnityFullscreenAds(Activity activity) {

        String placementId = activity.getResources().getString(R.string.placementId);
        Log.e(TAG, "mshowUnityFullscreenAds: " + UnityAds.isReady(placementId));
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
            UnityAdsImplementation.show(activity, placementId);
        } else {
            mTransActMethod(activity);
        }
    }

    /**
     * Unity callbacks, which take effect only once this listener is registered with UnityAds.
     */
    public static class mUnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.e(TAG, "onUnityAdsReady: " + placementId);
            Log.e(TAG, "onUnityAdsReady: " + UnityAds.isReady(placementId));
        }

        /**
         * Runs for every finish state, completed, skipped or error, and uses the activity saved by
         * mShowFullscreen because the callback supplies none; that field is null until
         * mShowFullscreen has run.
         */
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.e(TAG, "onUnityAdsFinish: " + placementId);
            Log.e(TAG, "onUnityAdsFinish: " + result);
            mTransActMethod(mAppConstant.adsCurrentAcitvity);
            mPreloadNextTurnAds(mAppConstant.adsCurrentAcitvity);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.e(TAG, "onUnityAdsStart: " + placementId);
        }

        /**
         * Errors only log; no continue broadcast is sent from here.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.e(TAG, "onUnityAdsError: " + message);
            Log.e(TAG, "onUnityAdsError: " + error.toString());
        }
    }

    // Not random: cycles AdsPriority through 0..to-1, so an ad is shown once per cycle.
    public static int mGetRandomNumber(int to) {
        // The shared counter in mAppConstant starts at -1, so the first call returns 0.
        mAppConstant.AdsPriority++;
        // A to of 1 or less resets on every call, so each call returns 0.
        if (mAppConstant.AdsPriority >= to) {
            mAppConstant.AdsPriority = 0;
        }
        return mAppConstant.AdsPriority;

    }

    /**
     * Sends the broadcast action package name + "." + key + "_event" for each recognised
     * IdentifyActivity key, e.g. Main_search in package p gives p.Main_search_event; any other
     * key, including the empty default, sends nothing. Receivers must register for these exact
     * actions.
     */
    public static void mTransActMethod(Activity activity) {
        if (mAppConstant.IdentifyActivity.equals("MainTrandinad")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".MainTrandinad_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Home_PrivacyPolicy")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Home_PrivacyPolicy_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Home_menu_PrivacyPolicy")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Home_menu_PrivacyPolicy_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Home_onClickMyKaraoke")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Home_onClickMyKaraoke_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Home_onClickMyRecording")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Home_onClickMyRecording_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("FragmentSongs_singsong")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".FragmentSongs_singsong_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("loadAlbumSongs_singsong")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".loadAlbumSongs_singsong_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("loadArtisSongs_singsong")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".loadArtisSongs_singsong_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("loadGenersSongs_singsong")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".loadGenersSongs_singsong_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("SearchSongActivity_singsong")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".SearchSongActivity_singsong_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("recording_chngemeta")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".recording_chngemeta_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Progress_save_next")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Progress_save_next_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Changemeta_finalsve")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Changemeta_finalsve_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Changemeta_imageselect")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Changemeta_imageselect_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Main_search")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Main_search_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("Fragsongalum_adapterclick")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Fragsongalum_adapterclick_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("FragmentSongArtist_adapterclick")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".FragmentSongArtist_adapterclick_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }
        else if(mAppConstant.IdentifyActivity.equals("FragmentSongGenre_adapterclick")){
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".FragmentSongGenre_adapterclick_event"));
            Log.e(TAG, "onUnityAdsFinish: 7");
        }


    }
}
