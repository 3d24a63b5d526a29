/*
 * Splash activity that shows trending apps in a three-column grid and waits for the user to tap
 * Get Started. The tap sets mAppConstant.IdentifyActivity to "MainTrandinad" and calls
 * mAds_Manage_Class.mShowFullscreen. The receiver registered in onResume opens
 * SingKaraokeHomeActivity only while that marker is still set, then clears it. The grid data comes
 * from the first entry of mAppConstant.appManageModelArrayList, so that list must hold a record
 * before this screen is created.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeHomeActivity;

public class mSplashScreen extends AppCompatActivity {

    private TextView btnGetStarted;
    private RecyclerView recyclerView;
    private mSplashAdapter splashAdapter;
    LinearLayout LL_Main;
    public static mSplashScreen splashActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_acvtivity);
        // The static reference lets other code reach the live instance.
        splashActivity = this;
        mAds_Manage_Class.mLoadFacebookNative(this);

        btnGetStarted = findViewById(R.id.btnGetStarted);
        LL_Main = findViewById(R.id.LL_Main);
        recyclerView = findViewById(R.id.recyclerView);
        LL_Main.setVisibility(View.VISIBLE);
        mSetAppListAdapter();

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker must be set before the call so that a later broadcast is accepted by
                // the receiver.
                mAppConstant.IdentifyActivity = "MainTrandinad";
                mAds_Manage_Class.mShowFullscreen(mSplashScreen.this);

            }
        });
    }

    /**
     * On this first call the layout pass runs while splashAdapter is still null, so only the grid
     * manager is set and no width reaches the adapter. get(0) throws if appManageModelArrayList is
     * empty.
     */
    public void mSetAppListAdapter() {
        mOrientationBasedUI(getResources().getConfiguration().orientation);
        splashAdapter = new mSplashAdapter(this);
        recyclerView.setAdapter(splashAdapter);
        splashAdapter.setData(mAppConstant.appManageModelArrayList.get(0).getTrending_Apps());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles configuration changes itself instead
        // of being recreated.
        mOrientationBasedUI(newConfig.orientation);
    }

    private void mOrientationBasedUI(int orientation) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        if (splashAdapter != null) {
            // Integer division, so 1080 px gives 360 per column and 1081 px also gives 360.
            int width = outMetrics.widthPixels / 3;
            splashAdapter.setLayoutParams(width);
        }
        // The orientation argument is not read, so the grid has three columns in both
        // orientations.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    // Moves on to the home screen when the event follows a Get Started tap
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events that arrive without the marker are ignored. Clearing it after finish stops a
            // repeated event from opening the home screen a second time.
            if (mAppConstant.IdentifyActivity.equals("MainTrandinad")) {
                Intent intent1 = new Intent(mSplashScreen.this, SingKaraokeHomeActivity.class);
                intent1.putExtra("isfromback", false);
                startActivity(intent1);
                finish();
                mAppConstant.IdentifyActivity = "";
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered for two actions, so either broadcast reaches the same
        // onReceive.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".MainTrandinad_event"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when the activity is destroyed before onResume ran, so the
            // error is caught and printed.
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }
}
