/*
 * Fetches this app's ad-management settings from a remote endpoint and shows the in-house ad, rate
 * and exit dialogs. As an activity base, onCreate builds the preferences wrapper.
 * mGetAppManageData then starts the ad SDKs, writes default sequencing values and runs
 * mGetAppManageDataTask, which parses the JSON reply into a model kept in
 * mAppConstant.appManageModelArrayList and copies several flag values into shared preferences. A
 * finished parse is announced by a broadcast, and a failure by the static responsefailed flag.
 * mRateDialog reads the parsed show_rate flag, so it depends on that fetch having succeeded.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeHomeActivity;
import com.loopj.android.http.HttpGet;
import com.unity3d.ads.UnityAds;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mAds_Api_Class extends AppCompatActivity {

    private static final String TAG = "mAds_Api_Class";
    /**
     * Wrapper over the default shared preferences. It is null until onCreate runs, so every method
     * here that writes preferences must be called after onCreate.
     */
    public mAdsPrefUtils prefrence;
    /**
     * Static, so it outlives any single activity instance. This class only ever sets it to true,
     * when the request or the JSON parse throws.
     */
    public static boolean responsefailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrence = new mAdsPrefUtils(this);
    }

    /**
     * Must run after onCreate, because mSetDefaultAds writes through prefrence. The defaults are
     * written before the task starts, so the sequencing keys hold a one-entry value even if the
     * fetch fails or the reply has no usable ads_sequence.
     */
    public void mGetAppManageData() {
        AudienceNetworkAds.initialize(this);
        mAds_Manage_Class.mPreloadNextTurnAds(this);
        // Unity is started with the game ID from string resources, the listener from
        // mAds_Manage_Class and the test-mode switch from mAppConstant.
        UnityAds.initialize(this, getResources().getString(R.string.unityGameID), new mAds_Manage_Class.mUnityAdsListener(), mAppConstant.Unity_TestMode);
        mSetDefaultAds();
        new mGetAppManageDataTask().execute();
    }

    /**
     * Resets ad sequencing to a single entry: type list "f", current position 0 and total 1. That
     * total matches the one element that "f".split(",") yields.
     */
    public void mSetDefaultAds() {
        prefrence.putString(mAppConstant.AdsType, "f");
        prefrence.putInt(mAppConstant.AdsPosition, 0);
        prefrence.putInt(mAppConstant.AdsTotalPosition, 1);
    }

    /**
     * Worker that downloads and parses the settings off the main thread. Each instance builds its
     * own HTTP client, and an AsyncTask instance can be executed only once.
     */
    public class mGetAppManageDataTask extends AsyncTask<String, Void, Void> {

        HttpClient Client = HttpClientBuilder.create().build();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                // The package name is appended to the endpoint, so the server is asked for this
                // app's settings. BasicResponseHandler returns the body as a string and throws
                // HttpResponseException, a ClientProtocolException, for status codes of 300 or
                // more.
                HttpGet get = new HttpGet(mAppConstant.adsManageUrl + getPackageName());
                ResponseHandler<String> handler = new BasicResponseHandler();
                Content = Client.execute(get, handler);
                // The list is replaced before parsing, and the model is only added at the very
                // end. Any JSONException therefore leaves the list empty, and no broadcast is
                // sent.
                mAppConstant.appManageModelArrayList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(Content);
                    mApp_Manage_Model model = new mApp_Manage_Model();
                    // optJSONObject yields null when the key is missing or is not an object, so
                    // each such section is optional. Inside a present section, getString and
                    // getInt throw on a missing key, which aborts the whole parse.
                    JSONObject App_Details = jsonObject.optJSONObject("App_Details");
                    if (App_Details != null) {
                        mApp_Info app_info = new mApp_Info();
                        app_info.setApp_id(App_Details.getString("app_id"));
                        app_info.setApp_name(App_Details.getString("app_name"));
                        model.setApp_Info(app_info);
                    }
                    JSONObject Flags = jsonObject.optJSONObject("Flags");
                    mFlags_Model flags_model = new mFlags_Model();
                    if (Flags != null) {
                        JSONObject ads_priority = Flags.optJSONObject("ads_priority");
                        if (ads_priority != null) {
                            mAdsPriority ad_priority = new mAdsPriority();
                            ad_priority.setSummary(ads_priority.getString("Summary"));
                            ad_priority.setValue(ads_priority.getInt("value"));
                            flags_model.setAds_priority(ad_priority);
                            // Only the priority, ads_type and get_started values are mirrored into
                            // preferences. show_rate stays in the model, where mRateDialog reads
                            // it.
                            prefrence.putInt(mAppConstant.Priority, ad_priority.getValue());
                        }
                        JSONObject ads_type = Flags.optJSONObject("ads_type");
                        if (ads_type != null) {
                            mAdsType ad_type = new mAdsType();
                            ad_type.setSummary(ads_type.getString("Summary"));
                            ad_type.setValue(ads_type.getInt("value"));
                            flags_model.setAds_type(ad_type);
                            prefrence.putInt(mAppConstant.extraparameter, ad_type.getValue());
                        }
                        JSONObject show_rate = Flags.optJSONObject("show_rate");
                        if (show_rate != null) {
                            mShowRate showRate = new mShowRate();
                            showRate.setSummary(show_rate.getString("Summary"));
                            showRate.setValue(show_rate.getInt("value"));
                            flags_model.setShow_rate(showRate);
                        }
                        JSONObject get_started = Flags.optJSONObject("get_started");
                        if (get_started != null) {
                            mGetStarted getStarted = new mGetStarted();
                            getStarted.setSummary(get_started.getString("Summary"));
                            getStarted.setValue(get_started.getInt("value"));
                            flags_model.setGetStarted(getStarted);
                            prefrence.putInt(mAppConstant.getStarted, getStarted.getValue());
                        }
                        //--------------------------  Ads Sequancing  ---------------------------------------------------------//
                        JSONObject ads_sequence = Flags.optJSONObject("ads_sequence");
                        if (ads_sequence != null) {
                            mAds_Sequence adsSequence = new mAds_Sequence();
                            adsSequence.setSummary(ads_sequence.getString("Summary"));
                            adsSequence.setValue(ads_sequence.getString("value"));
                            flags_model.setAds_sequence(adsSequence);
                            // The whole comma-separated string is stored as AdsType, the total is
                            // its entry count and the position restarts at 0; for example "a,b,c"
                            // gives total 3. A value made only of commas, such as ",,", splits to
                            // zero entries because split drops trailing empty strings, so it falls
                            // back to the defaults.
                            if (adsSequence.getValue() != null && !adsSequence.getValue().equals("")) {
                                String[] s = adsSequence.getValue().split(",");
                                if (s != null && s.length > 0) {
                                    prefrence.putString(mAppConstant.AdsType, adsSequence.getValue());
                                    prefrence.putInt(mAppConstant.AdsPosition, 0);
                                    prefrence.putInt(mAppConstant.AdsTotalPosition, s.length);
                                } else {
                                    mSetDefaultAds();
                                }
                            } else {
                                mSetDefaultAds();
                            }
                        } else {
                            // A missing or empty sequence rewrites the defaults here. When Flags
                            // itself is absent, the defaults written before the task started stay
                            // in place.
                            mSetDefaultAds();
                        }
                        model.setFlags(flags_model);
                    }
                    // Unlike the optional sections, getJSONArray throws when Popup_Ads or
                    // Trending_Apps is missing, so both arrays must be present for a successful
                    // parse.
                    JSONArray Popup_Ads = jsonObject.getJSONArray("Popup_Ads");
                    if (Popup_Ads != null) {
                        ArrayList<mAdsPopup> popup_ads = new ArrayList<>();
                        for (int i = 0; i < Popup_Ads.length(); i++) {
                            // Each popup entry needs all six keys, and is_redirect must be an int.
                            // mAdsDialog hides its close button when is_redirect is 1.
                            JSONObject c = Popup_Ads.getJSONObject(i);
                            mAdsPopup popupAds = new mAdsPopup();
                            popupAds.setApp_id(c.getString("app_id"));
                            popupAds.setApp_name(c.getString("app_name"));
                            popupAds.setApp_description(c.getString("app_description"));
                            popupAds.setApp_icon(c.getString("app_icon"));
                            popupAds.setAds_image(c.getString("ads_image"));
                            popupAds.setIs_redirect(c.getInt("is_redirect"));
                            popup_ads.add(popupAds);
                        }
                        model.setPopup_Ads(popup_ads);
                    }
                    JSONArray Trending_Apps = jsonObject.getJSONArray("Trending_Apps");
                    if (Trending_Apps != null) {
                        ArrayList<mTrending_Apps_Model> trending_apps = new ArrayList<>();
                        for (int i = 0; i < Trending_Apps.length(); i++) {
                            // Each trending entry needs all four keys, or the whole parse is
                            // abandoned.
                            JSONObject c = Trending_Apps.getJSONObject(i);
                            mTrending_Apps_Model trendingApps = new mTrending_Apps_Model();
                            trendingApps.setApp_id(c.getString("app_id"));
                            trendingApps.setApp_name(c.getString("app_name"));
                            trendingApps.setApp_description(c.getString("app_description"));
                            trendingApps.setApp_icon(c.getString("app_icon"));
                            trending_apps.add(trendingApps);
                        }
                        model.setTrending_Apps(trending_apps);
                    }
                    // Exactly one model is stored per successful fetch, so readers use index 0.
                    mAppConstant.appManageModelArrayList.add(model);
                    Log.e(TAG, "doInBackground:Complate Ads Responce ");
                    // The action is the package name plus ".USER_ACTION". It goes out only after a
                    // full parse, as the signal that the preferences and the model are ready.
                    Intent i = new Intent(getPackageName() + ".USER_ACTION");
                    sendBroadcast(i);
                } catch (JSONException e) {
                    responsefailed = true;
                    e.printStackTrace();
                }
            } catch (ClientProtocolException e) {
                responsefailed = true;
                e.printStackTrace();
            } catch (IOException e) {
                responsefailed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    // Interstial Ads Promoter(Private) Ads

    public void mAdsDialog(final mAdsPopup adData) {
        // Shows one popup ad in a dialog that Back and outside taps cannot close. adData must be
        // non-null, because its name, description and redirect flag are read without a check.
        Log.e(TAG, "mAdsDialog: ");
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Clears the window background so that only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_dialog);
        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView btnInstall = dialog.findViewById(R.id.btnInstall);
        ImageView btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        RelativeLayout mainView = dialog.findViewById(R.id.mainView);
        String imageurl = "";
        // The icon is preferred over the ad image, and with neither an empty URL goes to Glide.
        // For example, icon "x.png" loads mAppConstant.halfUrl + "x.png" even when ads_image is
        // also set.
        if (adData != null && adData.getApp_icon() != null && !adData.getApp_icon().equals("")) {
            imageurl = mAppConstant.halfUrl + adData.getApp_icon();
        } else if (adData != null && adData.getAds_image() != null && !adData.getAds_image().equals("")) {
            imageurl = mAppConstant.halfUrl + adData.getAds_image();

        }
        Glide.with(this).load(imageurl).into(imgLogo);
        txtTitle.setText(adData.getApp_name());
        txtDescription.setText(adData.getApp_description());
        // With is_redirect 1 the close button is hidden, and the dialog is not cancelable. The
        // only way out is then tapping the main view, which opens the advertised app id through
        // mRateApp.
        if (adData.getIs_redirect() == 1) {
            btnNoThanks.setVisibility(View.GONE);
        } else {
            btnNoThanks.setVisibility(View.VISIBLE);
        }
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppConstant.mRateApp(mAds_Api_Class.this, adData.getApp_id());
                dialog.dismiss();
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public void mAdsDialog() {
        // Shows the same non-cancelable ad layout without binding any data or attaching click
        // handlers.
        Log.e(TAG, "mAdsDialog: ");
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_dialog);
        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView btnInstall = dialog.findViewById(R.id.btnInstall);
        ImageView btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        RelativeLayout mainView = dialog.findViewById(R.id.mainView);

        dialog.show();

    }

    /**
     * Builds the rate dialog on every call but shows it only on every Nth call, N being the
     * show_rate value of the first parsed model. It needs a successful fetch whose Flags section
     * held show_rate.
     */
    public void mRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_rateapp_dialog);

        TextView btn5StareRate = dialog.findViewById(R.id.btn5StareRate);
        ImageView IV_Close = dialog.findViewById(R.id.IV_Close);

        btn5StareRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppConstant.mRateApp(mAds_Api_Class.this, getPackageName());
                // Records that the user chose to rate. Closing with the X stores nothing.
                prefrence.putInt(mAppConstant.isRated, 1);
                dialog.dismiss();
            }
        });
        IV_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // RateValue is a shared static counter. With show_rate 3, the first and second calls only
        // count up, and the third shows the dialog and resets the counter to 0. A show_rate of 0
        // or less shows it on every call.
        mAppConstant.RateValue = mAppConstant.RateValue + 1;
        if (mAppConstant.RateValue >= mAppConstant.appManageModelArrayList.get(0).getFlags().getShow_rate().getValue()) {
            mAppConstant.RateValue = 0;
            dialog.show();
        }
    }

    public void mExitApp() {

        // Exit confirmation that offers to rate the app, close it, or stay.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_exit_app);

        TextView btnRate = dialog.findViewById(R.id.btnRate);
        TextView btnCloseApp = dialog.findViewById(R.id.closeapp);
        ImageView IV_Close = dialog.findViewById(R.id.IV_Close);

        btnCloseApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Finishes this activity and also the home activity when its static reference is
                // set, so neither is left to return to.
                mAds_Api_Class.this.finish();
                if (SingKaraokeHomeActivity.activity != null)
                    SingKaraokeHomeActivity.activity.finish();
            }
        });
        IV_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package and leaves the dialog open. Unlike
                // mRateDialog, it does not record isRated.
                mAppConstant.mRateApp(mAds_Api_Class.this, getPackageName());
            }
        });
        dialog.show();
    }

}
