/*
 * Main screen with four tabs (Track, Artist, Album, Genre), each backed by a page from a ViewPager
 * whose FragmentStatePagerAdapter creates the fragment for its position. Tab and pager are kept in
 * step in both directions, and the tab listener swaps each tab's icon between the plain and
 * pressed arrays. Tapping search sets the shared mAppConstant.IdentifyActivity to "Main_search"
 * and calls mShowFullscreen; a receiver registered for the package-prefixed ".Main_search_event"
 * action opens SingKaraokeSearchSongActivity only while that string matches, then clears it.
 * Helpers delete a file tree and choose a temporary audio output directory on external storage.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongAlbum;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongArtist;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongGenre;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongs;
import com.jaldarix.music.singkaraoke.singkaraokeutils.AppConstant;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

public class SingKaraokeMainActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Indexed by tab position, so the order must match the tabs added in createTab: tracks,
     * artist, albums, genres.
     */
    private int[] tabIcons = {
            R.drawable.action_tracks,
            R.drawable.action_artist,
            R.drawable.action_albums,
            R.drawable.action_genres
    };

    /**
     * Pressed-state icons in the same position order as tabIcons; both arrays need an entry for
     * every tab index.
     */
    private int[] tabIconsselected = {
            R.drawable.action_tracks_pressed,
            R.drawable.action_artist_pressed,
            R.drawable.action_albums_pressed,
            R.drawable.action_genres_press
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainlaynew);
        // Reset on entry, before any fragment is created.
        AppConstant.outPutPath = "";
        inItView();
        registerReceiver(broadcastReceiver,
                new IntentFilter(getPackageName() + ".Main_search_event"));

        if (mAds_Manage_Class.isConnected(this)) {
            mAds_Manage_Class.loadFacebookNativeBanner(this);
        }
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    ImageView imageViewSearch;

    private void inItView() {
        imageViewSearch = findViewById(R.id.image_search);
        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be set before the ad call, because the search receiver opens the
                // search screen only while IdentifyActivity equals "Main_search".
                mAppConstant.IdentifyActivity = "Main_search";
                mAds_Manage_Class.mShowFullscreen(SingKaraokeMainActivity.this);
            }
        });


        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);

        createTab();
    }

    private void createTab() {

        tabLayout.addTab(tabLayout.newTab().setText("Track"));
        tabLayout.addTab(tabLayout.newTab().setText("Artist"));
        tabLayout.addTab(tabLayout.newTab().setText("Album"));
        tabLayout.addTab(tabLayout.newTab().setText("Genre"));
        // Tab 0 starts selected, so it alone gets the pressed icon; the others start with the
        // plain one.
        tabLayout.getTabAt(0).setIcon(tabIconsselected[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);

        // The page count comes from the tab count, 4, so every pager position has a tab and
        // getItem is only asked for 0 to 3.
        final PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());


        viewPager.setAdapter(adapter);
        // This listener moves the selected tab when the user swipes the pager; together with
        // setCurrentItem in onTabSelected it keeps both widgets in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting tab 2, for example, shows tabIconsselected[2] and moves the pager to
                // page 2, while onTabUnselected resets the previous tab to its plain icon.
                tabLayout.getTabAt(tab.getPosition()).setIcon(tabIconsselected[tab.getPosition()]);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.getTabAt(tab.getPosition()).setIcon(tabIcons[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabLayout.getTabAt(tab.getPosition()).setIcon(tabIconsselected[tab.getPosition()]);
            }
        });

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The intent content is ignored; only the shared tag decides, and clearing it
                // afterwards keeps a repeated broadcast from opening a second search screen.
                if (mAppConstant.IdentifyActivity.equals("Main_search")) {
                    Intent openScene = new Intent(SingKaraokeMainActivity.this, SingKaraokeSearchSongActivity.class);
                    startActivity(openScene);
                    mAppConstant.IdentifyActivity = "";
                }
            }
        }
    };

    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Positions map to the tab order: 0 tracks, 1 artists, 2 albums, 3 genres; the artist,
            // album and genre fragments receive their position and this activity.
            switch (position) {
                case 0:
                    return new FragmentSongs();
                case 1:
                    return FragmentSongArtist.newInstance(1, SingKaraokeMainActivity.this);
                case 2:
                    return FragmentSongAlbum.newInstance(2, SingKaraokeMainActivity.this);
                case 3:
                    return FragmentSongGenre.newInstance(3, SingKaraokeMainActivity.this);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    public void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first so that a directory is empty by the time delete is called on
        // it; delete results are not checked.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Returns the hidden ".tmp" folder under "Singkaraokeoffline", creating it when missing; the
     * directory is returned even if mkdirs fails.
     */
    public File getAudioOutPutPath() {
        File mediaStorageDir = null;
        // From API 19 (KitKat) onward, primary external storage is used without looking at
        // SECONDARY_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaStorageDir = new File(path + "/Singkaraokeoffline/.tmp");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            String path;
            path = System.getenv("SECONDARY_STORAGE");

            mediaStorageDir = new File(path + "/Singkaraokeoffline/.tmp");

            // fall back to primary storage when the secondary one has too little free space
            if ((new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000L)) {

                path = Environment.getExternalStorageDirectory().getAbsolutePath();
                mediaStorageDir = new File(path + "/Singkaraokeoffline/.tmp");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            } else {
                if (!mediaStorageDir.exists()) {
                    // Enough space but the folder cannot be created: fall back to primary external
                    // storage.
                    if (!mediaStorageDir.mkdirs()) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        mediaStorageDir = new File(path + "/Singkaraokeoffline/.tmp");
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                    }
                }
            }

        } else {

            // Below API 19 with no SECONDARY_STORAGE variable set, primary external storage is
            // used.
            String path;
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaStorageDir = new File(path + "/Singkaraokeoffline/.tmp");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }


        }
        return mediaStorageDir;
    }

}
