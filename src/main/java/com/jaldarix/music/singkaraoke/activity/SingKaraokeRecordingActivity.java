/*
 * Shows the saved recordings in a vertical list and lets the user delete all of them, jump to the
 * metadata screen when a broadcast arrives, or go back. onCreate creates one MediaPlayer, loads
 * the list and calls inItView, which wires the buttons and then calls refreshView to build an
 * adapter that shares that player. Because the fields are static, refreshView can run from
 * elsewhere, but only after an instance has set the views, player and activity. Delete-all removes
 * each non-ad entry's file from disk and from MediaStore, then empties the list. onDestroy
 * unregisters the receiver and releases the shared player.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Api_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.adapters.KaraokeRecordingAdapter;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;
import com.jaldarix.music.singkaraoke.singkaraokeutils.MyRecordingDetails;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved recordings and lets them be deleted. The fields are static so the static
 * refreshView can rebuild the list; they hold whatever the last created instance stored.
 */
public class SingKaraokeRecordingActivity extends mAds_Api_Class implements SeekBar.OnSeekBarChangeListener {
    Toolbar toolbar;
    public static ImageView imageViewBack, image_music_delete_all;
    public static ArrayList<MyRecordingDetails> myRecordingDetailsArrayList;
    public static RecyclerView recyclerViewMyRecordings;
    public static KaraokeRecordingAdapter recordingAdapter;
    /**
     * One player for the whole screen, handed to every adapter built by refreshView; back and the
     * close button stop and reset it, and onDestroy releases it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Context for the static refreshView, which can only work after onCreate has stored it here.
     */
    public static Activity activity;
    public RelativeLayout relative_layout_error;
    /**
     * Opens the metadata editor for the recording whose details were stored in Constant's fields
     * before the broadcast was sent.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Acts only when the change-metadata marker is set; any other broadcast on this
                // action is ignored.
                if (mAppConstant.IdentifyActivity.equals("recording_chngemeta")) {
                    Intent intent1 = new Intent(SingKaraokeRecordingActivity.this,
                            SingKaraokeSingMetaDataActivity.class);
                    intent1.putExtra("songUri", Constant.ad_b_recordlist_songUri);
                    intent1.putExtra("bitmap", Constant.ad_b_recordlist_songUri);
                    intent1.putExtra("songname", Constant.ad_b_recordlist_songname);
                    intent1.putExtra("AlbumName", Constant.ad_b_recordlist_AlbumName);
                    intent1.putExtra("ArtistName", Constant.ad_b_recordlist_ArtistName);
                    intent1.putExtra("flag", "meta");
                    intent1.putExtra("imageUri", Constant.ad_b_recordlist_imageUri);
                    intent1.putExtra("song_id", Constant.ad_b_recordlist_song_id);
                    startActivity(intent1);
                    finish();
                    // Clearing the marker after the jump means a repeated broadcast does not open
                    // the metadata screen a second time.
                    mAppConstant.IdentifyActivity = "";
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recordings);
        activity = SingKaraokeRecordingActivity.this;
        // The action is the package name plus a fixed suffix, so only broadcasts built with the
        // same rule reach the receiver; it stays registered until onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".recording_chngemeta_event"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created before inItView because refreshView hands this player to the adapter.
        mediaPlayer = new MediaPlayer();
        // refreshView, reached through inItView, loads the list again and replaces this one; the
        // adapter shows that later list.
        myRecordingDetailsArrayList = new MyRecordingDetails().getCreations(this);
        inItView();

        // The rating prompt and the native ad do not depend on the list; the ad is only requested
        // when a connection is present.
        if (mAppConstant.isShowRate(this, prefrence)) {
            mRateDialog();
        }
        if (mAds_Manage_Class.isConnected(SingKaraokeRecordingActivity.this)) {
            mAds_Manage_Class.mLoadFacebookNative(SingKaraokeRecordingActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // The field is static, so this releases whichever player the most recently created
        // instance stored.
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Stops playback started through the adapter before the screen closes; reset returns the
        // player to idle so it can take a new source.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        finish();
        super.onBackPressed();
    }

    private void inItView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imageViewBack = findViewById(R.id.img_back);
        image_music_delete_all = findViewById(R.id.image_music_delete_all);
        relative_layout_error = findViewById(R.id.relative_layout_error);

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                finish();
            }
        });

        image_music_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the tap does nothing and no dialog appears.
                if (myRecordingDetailsArrayList.size() >= 1) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(SingKaraokeRecordingActivity.this);
                    builder.setTitle(getString(R.string.dialog_title_delete));
                    builder.setMessage("Are you sure you want to delete all files?");

                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(R.string.dialog_action_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any exception during deletion is swallowed and the dialog
                                    // still closes; files removed before the failure stay removed
                                    // while the list keeps its entries.
                                    try {
                                        if (recordingAdapter != null) {
                                            if (myRecordingDetailsArrayList.size() > 0) {
                                                // Ad entries have no file behind them
                                                for (int i = 0; i < myRecordingDetailsArrayList.size(); i++) {
                                                    if (!myRecordingDetailsArrayList.get(i).isAds_flag()) {
                                                        deleteAudioFile(myRecordingDetailsArrayList.get(i).getSongPath());
                                                    }
                                                }
                                                // Emptying the shared list and notifying the adapter
                                                // redraws the screen with no rows.
                                                myRecordingDetailsArrayList.clear();

                                                recordingAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    dialog.cancel();
                                }
                            });

                    builder.setNegativeButton(getString(R.string.dialog_action_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        recyclerViewMyRecordings = findViewById(R.id.recycler_allSongs);
        recyclerViewMyRecordings
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshView();
    }

    /**
     * Rebuilds the list from getCreations and sets a fresh adapter on the recycler view. It needs
     * recyclerViewMyRecordings, image_music_delete_all, mediaPlayer and activity to be set first,
     * which inItView and onCreate do in that order.
     */
    public static void refreshView() {
        myRecordingDetailsArrayList = new MyRecordingDetails().getCreations(activity);
        // Only ever hides the delete-all icon; nothing here makes it visible again when recordings
        // exist.
        if (myRecordingDetailsArrayList.size() <= 0) {
            image_music_delete_all.setVisibility(View.INVISIBLE);
        }
        // A new adapter is built on each call but takes the existing player instead of creating
        // one.
        recordingAdapter = new KaraokeRecordingAdapter(activity, myRecordingDetailsArrayList, mediaPlayer);
        recyclerViewMyRecordings.setAdapter(recordingAdapter);
    }

    /**
     * Deletes every file in the parent folder of strDir, not just strDir itself, and removes the
     * MediaStore row whose _data column equals each file's path. A failure on one file is
     * swallowed and the loop goes on to the next.
     */
    public void deleteAllDirFile(Context context, String strDir) {
        File dir = new File(new File(strDir).getParent());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File mFile = new File(dir, children[i]);
                    mFile.delete();
                    context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            "_data=?", new String[]{mFile.toString()});
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Deletes the file, announces the change through a media scan broadcast, then removes its
     * MediaStore row so the recording no longer appears in media queries.
     */
    public void deleteAudioFile(String url) {
        new File(url).delete();
        // The URI uses the authority package name plus ".provider", which must match a
        // FileProvider declared for the app.
        Uri outputUri =
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                        new File(url));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
        // Matches on the raw path in the _data column, so the row is found only if it was stored
        // with exactly this string.
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?",
                new String[]{url});
    }

    /**
     * Whichever branch runs, the result is the primary external storage folder plus
     * /Singkaraokeoffline; the secondary-storage free-space check does not change the returned
     * path.
     */
    public String getAudioOutDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Singkaraokeoffline";
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String path = System.getenv("SECONDARY_STORAGE") + "/Singkaraokeoffline";
                File file = new File(System.getenv("SECONDARY_STORAGE"));
                if (file.getFreeSpace() < 150000000L) {
                    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Singkaraokeoffline";
                } else {
                    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Singkaraokeoffline";
                }
            } else {
                return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Singkaraokeoffline";
            }
        }
    }

    /**
     * The three seek bar callbacks have empty bodies, so seek bar events change nothing on this
     * screen.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
