/*
 * No home button acts directly. Each tap stores a tag in the shared mAppConstant.IdentifyActivity
 * and asks mAds_Manage_Class for a fullscreen ad. The matching screen opens only in
 * broadcastReceiver, once an event broadcast arrives. The receiver reads the tag from that shared
 * field, not from the intent, so the tag must stay set until the event comes. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Api_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.KareokadsNew.mTrendingAppScreen;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.adapters.MenuDrawerAdapter;
import com.jaldarix.music.singkaraoke.adapters.OnClickCallback;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;

/**
 * Home screen: My Karaoke, My Recordings, privacy policy and a side menu. Each action goes through
 * an ad turn and is carried out when its "_event" broadcast arrives.
 */
public class SingKaraokeHomeActivity extends mAds_Api_Class {
    /**
     * The live home screen, so the exit dialog of another screen can finish it too.
     */
    public static Activity activity;
    /**
     * Kept as a field so the menu callback and onBackPressed can open and close the same drawer.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;
        // One receiver is registered under four actions. Because it ignores the intent's action,
        // any of these broadcasts runs whatever tag IdentifyActivity holds at that moment.
        for (String tag : new String[]{"Home_onClickMyKaraoke", "Home_onClickMyRecording", "Home_PrivacyPolicy", "Home_menu_PrivacyPolicy"}) {
            registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + "." + tag + "_event"));
        }
        // The native banner is requested only with a connection; offline the screen shows without
        // it.
        if (mAds_Manage_Class.isConnected(this)) {
            mAds_Manage_Class.loadFacebookNativeBanner(this);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        setAdTurn(R.id.btn_my_karaoke, "Home_onClickMyKaraoke");
        setAdTurn(R.id.btn_my_recordings, "Home_onClickMyRecording");
        setAdTurn(R.id.btn_privacy_policy, "Home_PrivacyPolicy");

        RecyclerView recyclerMenu = findViewById(R.id.recycler_menu);
        recyclerMenu.setLayoutManager(new LinearLayoutManager(this));
        MenuDrawerAdapter menuDrawerAdapter = new MenuDrawerAdapter(this);
        menuDrawerAdapter.setItemClickCallback(new OnClickCallback<Integer, String, String, String>() {
            @Override
            public void onClickCallBack(Integer position, String type, String action, String message) {
                drawerLayout.closeDrawer(GravityCompat.START);
                // Position 0 rates the app, 1 shares it, and any other position goes through the
                // privacy-policy ad turn.
                if (position == 0) {
                    mAppConstant.mRateApp(SingKaraokeHomeActivity.this, getPackageName());
                } else if (position == 1) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The store link is appended straight after Constant.shareText, so any space
                    // or line break between them must be part of shareText.
                    share.putExtra(Intent.EXTRA_TEXT, Constant.shareText + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(share, getString(R.string.send_to)));
                } else {
                    // This tag differs from the button's, but the receiver handles both the same
                    // way.
                    mAppConstant.IdentifyActivity = "Home_menu_PrivacyPolicy";
                    mAds_Manage_Class.mShowFullscreen(SingKaraokeHomeActivity.this);
                }
            }
        });
        recyclerMenu.setAdapter(menuDrawerAdapter);
    }

    /**
     * Binds a button to an ad turn. The tag is written at click time, so the last button tapped
     * decides what the receiver does.
     */
    private void setAdTurn(int viewId, final String tag) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppConstant.IdentifyActivity = tag;
                mAds_Manage_Class.mShowFullscreen(SingKaraokeHomeActivity.this);
            }
        });
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read from the shared field, so the receiver acts on the latest tag set anywhere in
            // the app.
            String tag = mAppConstant.IdentifyActivity;
            if (tag.equals("Home_onClickMyKaraoke")) {
                startActivity(new Intent(SingKaraokeHomeActivity.this, SingKaraokeMainActivity.class));
            } else if (tag.equals("Home_onClickMyRecording")) {
                startActivity(new Intent(SingKaraokeHomeActivity.this, SingKaraokeRecordingActivity.class));
            } else if (tag.equals("Home_PrivacyPolicy") || tag.equals("Home_menu_PrivacyPolicy")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
            } else {
                // A tag that belongs to another screen is left in place for that screen's receiver
                // to handle.
                return;
            }
            // Cleared only after a handled tag, so a repeated broadcast opens nothing more.
            mAppConstant.IdentifyActivity = "";
        }
    };

    /**
     * Once the ad config has loaded, back shows the trending apps (whose close button asks to
     * exit); otherwise it asks to exit at once.
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first and nothing else happens.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!mAppConstant.appManageModelArrayList.isEmpty()) {
            startActivity(new Intent(this, mTrendingAppScreen.class));
        } else {
            mExitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver calls in onCreate; a single call removes the receiver
        // from all four actions.
        unregisterReceiver(broadcastReceiver);
        // Checked first, so destroying an older home instance does not wipe the reference held by
        // a newer one.
        if (activity == this) {
            activity = null;
        }
    }
}
