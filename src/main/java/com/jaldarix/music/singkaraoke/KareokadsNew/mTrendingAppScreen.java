/*
 * Full-screen activity, extending mAds_Api_Class, that shows trending apps in a three-column grid
 * through mTrendingAppAdapter. Its data is the trending list of the first record in
 * mAppConstant.appManageModelArrayList, so that list must hold a record. The close button calls
 * the inherited mExitApp.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.R;

public class mTrendingAppScreen extends mAds_Api_Class {
private static final String TAG = "mTrendingAppScreen";
    public static mTrendingAppScreen trendingAppActivity;
    RecyclerView recyclerView;
    mTrendingAppAdapter trendingAppAdapter;
    private ImageView closeApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the window is
        // created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_activity);
        // The static reference lets other code reach the current instance.
        trendingAppActivity = this;
        recyclerView = findViewById(R.id.recyclerView);
        closeApp = findViewById(R.id.btnClose);
        mSetAppListAdapter();

    closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitApp();
            }
        });
    }

    /**
     * The layout pass runs before the adapter exists, so the first call only installs the grid
     * manager and passes no width. get(0) throws if the list is empty.
     */
    public void mSetAppListAdapter() {
        mOrientationBasedUI(getResources().getConfiguration().orientation);
        trendingAppAdapter = new mTrendingAppAdapter(this);
        recyclerView.setAdapter(trendingAppAdapter);
        trendingAppAdapter.setData(mAppConstant.appManageModelArrayList.get(0).getTrending_Apps());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the grid when Android delivers a configuration change to this activity
        // instead of recreating it.
        mOrientationBasedUI(newConfig.orientation);
    }

    private void mOrientationBasedUI(int orientation) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        if (trendingAppAdapter != null) {
            // Integer division: a 720 px display gives 240 px per column.
            int width = outMetrics.widthPixels / 3;
            trendingAppAdapter.setLayoutParams(width);
        }
        // The orientation argument is not read, so the grid keeps three columns in any
        // orientation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }
}
