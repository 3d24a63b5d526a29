/*
 * Shows the splash layout, then fades in the app icon and sends the user on to the next screen.
 * initViews starts StartOperation, which calls the inherited mGetAppManageData on the main thread
 * when a connection is reported and, on completion, starts the fade. When the fade ends, skipable
 * picks the next activity from the inherited responsefailed flag and the stored getStarted
 * preference.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Api_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.KareokadsNew.mSplashScreen;
import com.jaldarix.music.singkaraoke.R;

public class SingKaraokeSplashActivity extends mAds_Api_Class {
  private static int SPLASH_TIME_OUT = 3000;
  private static final String TAG = "SingKaraokeSplashActivi";
  AnimationDrawable rocketAnimation;
  Handler handler = new Handler();
  Runnable runnable;
  ImageView splashGIFView;
  ImageView image_app_icon;

  private void initViews() {
    new StartOperation().execute();
  }

  /**
   * Only onPreExecute and onPostExecute do work, and both run on the main thread. doInBackground
   * just returns a constant, so the fade starts once that empty background step has run.
   */
  private final class StartOperation extends AsyncTask<Void, Void, String> {
    @Override
    protected void onPostExecute(String result) {
      startActivity();
    }

    @Override
    protected void onPreExecute() {

      if (mAds_Manage_Class.isConnected(SingKaraokeSplashActivity.this)) {
        mGetAppManageData();
      }
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

      return "Executed";
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    image_app_icon = findViewById(R.id.app_icon);
    initViews();
  }

  private void startActivity() {
    setUpFadeAnimation();
  }

  /**
   * A missing getStarted value defaults to 1, which leads to SingKaraokeHomeActivity. Only a
   * stored 0 with responsefailed false opens mSplashScreen. When responsefailed is true, the home
   * screen opens whatever is stored. Each path finishes this activity and turns off the transition
   * animation.
   */
  public void skipable() {

    Log.e(TAG, "skipable: " + prefrence.getInt(mAppConstant.getStarted, 1));
    if (!responsefailed) {
      Log.e(TAG, "skipableif: " + prefrence.getInt(mAppConstant.getStarted, 1));
      if (prefrence.getInt(mAppConstant.getStarted, 1) == 0) {
        Intent myIntent = new Intent(SingKaraokeSplashActivity.this, mSplashScreen.class);
        startActivity(myIntent);
        finish();
        overridePendingTransition(0, 0);
      } else {
        Intent myIntent = new Intent(this, SingKaraokeHomeActivity.class);
        startActivity(myIntent);
        finish();
        overridePendingTransition(0, 0);
      }
    } else {
      Log.e(TAG, "skipableelse: " + prefrence.getInt(mAppConstant.getStarted, 1));
      Intent myIntent = new Intent(this, SingKaraokeHomeActivity.class);
      startActivity(myIntent);
      finish();
      overridePendingTransition(0, 0);
    }
  }

  private void setUpFadeAnimation() {
    image_app_icon.setVisibility(View.VISIBLE);
    // Opacity goes from 0 to 1 over 1000 ms after a 1000 ms delay, so skipable runs about two
    // seconds after the fade starts.
    AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
    animation1.setDuration(1000);
    animation1.setStartOffset(1000);

    image_app_icon.startAnimation(animation1);

    animation1.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationEnd(Animation animation) {
        skipable();
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }

      @Override public void onAnimationStart(Animation animation) {

      }
    });

  }
}
