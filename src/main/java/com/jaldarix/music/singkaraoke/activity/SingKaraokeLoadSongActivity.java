/*
 * Shows the songs of one artist, genre or album as a vertical list. onCreate reads the "tagFor"
 * and "id" extras and picks one of three loaders; each installs a completion callback on
 * MediaControl and then asks it for the list with the matching SonLoadFor value, and the callback
 * builds the adapter or shows the error layout. One broadcast receiver is registered for three
 * package-prefixed actions; it opens SingKaraokeProgressActivity with song details taken from
 * static Constant fields, but only while the shared mAppConstant.IdentifyActivity string holds one
 * of this screen's three tags, then clears that string. The receiver is registered in onCreate and
 * unregistered in onDestroy, and onStop stops the adapter's media player.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.adapters.KaraokaeSongsListAdapter;
import com.jaldarix.music.singkaraoke.media.MediaControl;
import com.jaldarix.music.singkaraoke.models.SongDetail;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SingKaraokeLoadSongActivity extends AppCompatActivity {
    public static final String ATTR_ID = "id";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * MediaStore audio columns for an ID, artist, title, file path, display name and duration in
     * milliseconds.
     */
    private final String[] projectionSongs = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION};
    ImageView imageViewBack;
    RecyclerView recyclerView;
    public KaraokaeSongsListAdapter songsListAdapter;
    /**
     * Selects the loader in onCreate; only "Artist", "Genre" and "Album" are acted on.
     */
    String tagFor;
    /**
     * MediaStore ID of the artist, genre or album, read from the "id" extra; 0 when the extra is
     * absent.
     */
    long id;
    RelativeLayout textViewError;
    Toolbar toolbar;
    /**
     * Replaced by the list each load callback receives, so it always refers to the most recent
     * result.
     */
    ArrayList<SongDetail> songDetailsList = new ArrayList<>();
    public enum SonLoadFor {All, Gener,Artis,Album}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContent();
        // Hides the status bar so the list uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inItView();
        if (mAds_Manage_Class.isConnected(this)) {
            mAds_Manage_Class.loadFacebookNativeBanner(this);
        }
        // The same receiver is registered for three actions, and the action that arrives does not
        // choose the branch: the receiver checks only mAppConstant.IdentifyActivity, so with that
        // set to "loadArtisSongs_singsong", an album event would still open the progress screen.
        registerReceiver(broadcastReceiver,
                new IntentFilter(getPackageName() + ".loadAlbumSongs_singsong_event"));
        registerReceiver(broadcastReceiver,
                new IntentFilter(getPackageName() + ".loadArtisSongs_singsong_event"));
        registerReceiver(broadcastReceiver,
                new IntentFilter(getPackageName() + ".loadGenersSongs_singsong_event"));
        // Every image state (loading, empty URI, failure) falls back to the default album art;
        // RGB_565 decodes at 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_default_album_art)
                .showImageForEmptyUri(R.drawable.bg_default_album_art)
                .showImageOnFail(R.drawable.bg_default_album_art).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The "tagFor" extra must be present, since equals is called on it directly; any value
        // other than the three below starts no load, so the list stays empty and the error layout
        // stays hidden.
        tagFor = getIntent().getStringExtra("tagFor");

       id = getIntent().getLongExtra("id", 0);

        if (tagFor.equals("Artist")) {
            loadArtisSongs(id);

        } else if (tagFor.equals("Genre")) {
            loadGenersSongs( id);

        }else if (tagFor.equals("Album")) {
            loadAlbumSongs( id);

        }

    }

    private void setActivityContent() {
        setContentView(R.layout.fragment_allsongs_new);
    }

    private void inItView() {

        imageViewBack = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recycler_allSongs);
        // Vertical, non-reversed layout: the first song is at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        textViewError = findViewById(R.id.relative_layout_error);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Closes only this screen, returning to whatever launched it.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void loadAlbumSongs(long id) {
        MediaControl mediaControl=MediaControl.getInstance();
        // The callback is installed before loadMusicList is called so that it is already in place
        // when the album list is handed back.
        MediaControl.setPhonemediacontrolinterface(new MediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songs) {
                songDetailsList = songs;
                // When an adapter already exists it is reattached unchanged; only the first
                // completion builds an adapter from the received list.
                if (songsListAdapter != null) {
                    recyclerView.setAdapter(songsListAdapter);
                    if (songDetailsList.size() == 0) {
                        textViewError.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The third argument tags the adapter with the loader that created it, one of
                    // "loadAlbumSongs", "loadArtisSongs" or "loadGenersSongs".
                    songsListAdapter = new KaraokaeSongsListAdapter(SingKaraokeLoadSongActivity.this, songDetailsList, "loadAlbumSongs");
                    recyclerView.setAdapter(songsListAdapter);
                    if (songDetailsList.size() == 0) {
                        textViewError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The empty string is passed as the last argument for every loader on this screen.
        mediaControl.loadMusicList(this,id, MediaControl.SonLoadFor.Album,"");


    }

    private void loadArtisSongs(long id) {
        MediaControl mediaControl=MediaControl.getInstance();
        MediaControl.setPhonemediacontrolinterface(new MediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songs) {
                songDetailsList = songs;
                if (songsListAdapter != null) {
                    recyclerView.setAdapter(songsListAdapter);
                    if (songDetailsList.size() == 0) {
                        textViewError.setVisibility(View.VISIBLE);
                    }
                } else {
                    songsListAdapter = new KaraokaeSongsListAdapter(SingKaraokeLoadSongActivity.this, songDetailsList, "loadArtisSongs");
                    recyclerView.setAdapter(songsListAdapter);
                    if (songDetailsList.size() == 0) {
                        textViewError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mediaControl.loadMusicList(this,id, MediaControl.SonLoadFor.Artis,"");

    }

    private void loadGenersSongs(long id) {
        MediaControl mediaControl=MediaControl.getInstance();
        MediaControl.setPhonemediacontrolinterface(new MediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songs) {
                songDetailsList = songs;
                if (songsListAdapter != null) {
                    recyclerView.setAdapter(songsListAdapter);
                    if (songDetailsList.size() == 0) {
                        textViewError.setVisibility(View.VISIBLE);
                    }
                } else {
                    songsListAdapter = new KaraokaeSongsListAdapter(SingKaraokeLoadSongActivity.this, songDetailsList, "loadGenersSongs");
                    recyclerView.setAdapter(songsListAdapter);
                    if (songDetailsList.size() == 0) {
                        textViewError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mediaControl.loadMusicList(this,id, MediaControl.SonLoadFor.Gener,"");

    }


    /**
     * The intent content is never read; the decision rests entirely on the shared IdentifyActivity
     * string, which another component must set before the broadcast arrives.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (mAppConstant.IdentifyActivity.equals("loadAlbumSongs_singsong")) {
                    // Song details come from static Constant fields rather than from the broadcast
                    // intent, so they must be filled before the event is sent.
                    Intent openScene = new Intent(SingKaraokeLoadSongActivity.this,SingKaraokeProgressActivity.class);
                    openScene.putExtra("songUri", Constant.ad_b_songlist_songUri);
                    openScene.putExtra("songname", Constant.ad_b_songlist_songname);
                    openScene.putExtra("AlbumName", Constant.ad_b_songlist_AlbumName);
                    openScene.putExtra("ArtistName", Constant.ad_b_songlist_ArtistName);
                    openScene.putExtra("song_id", Constant.ad_b_songlist_song_id);
                    openScene.putExtra("imageUri", Constant.ad_b_songlist_imageUri);

                    startActivity(openScene);
                    // Cleared after launching so a repeated broadcast does not open the progress
                    // screen a second time.
                    mAppConstant.IdentifyActivity = "";
                } else if (mAppConstant.IdentifyActivity.equals("loadArtisSongs_singsong")) {
                    Intent openScene = new Intent(SingKaraokeLoadSongActivity.this,SingKaraokeProgressActivity.class);
                    openScene.putExtra("songUri", Constant.ad_b_songlist_songUri);
                    openScene.putExtra("songname", Constant.ad_b_songlist_songname);
                    openScene.putExtra("AlbumName", Constant.ad_b_songlist_AlbumName);
                    openScene.putExtra("ArtistName", Constant.ad_b_songlist_ArtistName);
                    openScene.putExtra("song_id", Constant.ad_b_songlist_song_id);
                    openScene.putExtra("imageUri", Constant.ad_b_songlist_imageUri);

                    startActivity(openScene);
                    mAppConstant.IdentifyActivity = "";
                } else if (mAppConstant.IdentifyActivity.equals("loadGenersSongs_singsong")) {
                    Intent openScene = new Intent(SingKaraokeLoadSongActivity.this,SingKaraokeProgressActivity.class);
                    openScene.putExtra("songUri", Constant.ad_b_songlist_songUri);
                    openScene.putExtra("songname", Constant.ad_b_songlist_songname);
                    openScene.putExtra("AlbumName", Constant.ad_b_songlist_AlbumName);
                    openScene.putExtra("ArtistName", Constant.ad_b_songlist_ArtistName);
                    openScene.putExtra("song_id", Constant.ad_b_songlist_song_id);
                    openScene.putExtra("imageUri", Constant.ad_b_songlist_imageUri);
                    startActivity(openScene);
                    mAppConstant.IdentifyActivity = "";
                }
            }

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // The catch also absorbs the exception raised when no adapter exists yet, for example
        // before a load completes or when tagFor matched no loader.
        try {
            if (songsListAdapter.mediaPlayer != null) {
                songsListAdapter.mediaPlayer.stop();

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregister call removes the receiver for all three filters registered in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
