/*
 * Lists the device's music from the media store in a searchable list and hands playback of a
 * chosen song to another screen. onCreate loads every music track through getList. getList runs a
 * MediaStore query for the requested kind of listing, and getSongsFromCursor turns the rows into
 * SongDetail objects. Those go to a KaraokaeSongsListAdapter, whose filter is driven by the search
 * box. A broadcast receiver registered in onCreate and removed in onDestroy opens
 * SingKaraokeProgressActivity with song details read from shared static fields.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;

public class SingKaraokeSearchSongActivity extends AppCompatActivity {

    Button buttonClear;
    EditText editText;
    ImageView imageViewBack;
    FrameLayout frameLayout;
    TextView textViewTitle;
    RelativeLayout textViewError;

    RecyclerView recyclerView;

    public KaraokaeSongsListAdapter songsListAdapter;

    public enum SonLoadFor {All, Gener, Artis, Album};

    private Toolbar toolbar;
    /**
     * Holds the last cursor opened by getList. closeCrs closes this field rather than its
     * argument, so getSongsFromCursor relies on getList having stored the same cursor here before
     * passing it in.
     */
    private Cursor cursor = null;

    /**
     * Columns fetched by every query. getSongsFromCursor looks each one up by name, so their order
     * here does not matter, but a column dropped from this array would give an index of -1 there.
     */
    private final String[] projectionSongs = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID
    };

    /**
     * Replaced in onCreate by the result of getList, and the adapter is built from that list.
     */
    ArrayList<SongDetail> songDetailsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.fragment_allsongs);
        //using this, making full screen activity
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Reacts only to this package-prefixed action. The matching unregister is in onDestroy, so
        // the receiver stays active for the whole activity lifetime.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".SearchSongActivity_singsong_event"));

        //banner ad
        // The native banner is requested only when a connection is reported.
        if (mAds_Manage_Class.isConnected(this)) {
            mAds_Manage_Class.loadFacebookNativeBanner(this);
        }

        recyclerView = findViewById(R.id.recycler_allSongs);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        frameLayout = findViewById(R.id.frame_search);
        editText = findViewById(R.id.search_view);
        textViewTitle = findViewById(R.id.title);

        buttonClear = findViewById(R.id.btn_clear);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);

        textViewError = findViewById(R.id.relative_layout_error);
        imageViewBack = findViewById(R.id.img_back);

        // Stops and releases the adapter's player before finishing, so audio started from the list
        // does not keep playing after this screen closes.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(songsListAdapter.mediaPlayer != null){
                    songsListAdapter.mediaPlayer.stop();
                    songsListAdapter.mediaPlayer.release();
                }
                finish();
            }
        });

        textViewTitle.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);

        // The id -1 is not used by the All branch, and getList never reads the keyword argument.
        songDetailsList = getList(SingKaraokeSearchSongActivity.this,-1, MediaControl.SonLoadFor.All,"");
        // On a fresh create the adapter field starts null, so the else branch builds it. In either
        // branch an empty result shows the error layout instead of a blank list.
        if (songsListAdapter!= null) {
            recyclerView.setAdapter(songsListAdapter);

            if (songDetailsList.size()==0){
                textViewError.setVisibility(View.VISIBLE);
            }
        } else{
            songsListAdapter = new KaraokaeSongsListAdapter(SingKaraokeSearchSongActivity.this, songDetailsList, "SingKaraokeSearchSongActivity");
            recyclerView.setAdapter(songsListAdapter);

            if (songDetailsList.size()==0){
                textViewError.setVisibility(View.VISIBLE);
            }
        }
        buttonClear.setVisibility(View.INVISIBLE);

        // Every change, including deleting the last character, passes the whole current text to
        // the adapter's filter. The clear button is visible only while there is text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter your list from your input
                if (s.length() != 0) {
                    buttonClear.setVisibility(View.VISIBLE);
                    songsListAdapter.getFilter().filter(s.toString());
                } else {
                    songsListAdapter.getFilter().filter(s.toString());
                    buttonClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setting empty text fires onTextChanged with length 0, which filters with an empty string
        // and hides the button again.
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
                buttonClear.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Acts only when mAppConstant.IdentifyActivity equals "SearchSongActivity_singsong". It then
     * starts the progress screen with song details taken from Constant and resets the marker to
     * empty, so one match leads to one launch until the marker is set again.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                if(mAppConstant.IdentifyActivity.equals("SearchSongActivity_singsong")){

                    Intent i = new Intent(SingKaraokeSearchSongActivity.this, SingKaraokeProgressActivity.class);
                    i.putExtra("songUri", Constant.ad_b_songlist_songUri);
                    i.putExtra("songname", Constant.ad_b_songlist_songname);
                    i.putExtra("AlbumName", Constant.ad_b_songlist_AlbumName);
                    i.putExtra("ArtistName", Constant.ad_b_songlist_ArtistName);
                    i.putExtra("song_id", Constant.ad_b_songlist_song_id);
                    i.putExtra("imageUri", Constant.ad_b_songlist_imageUri);
                    startActivity(i);

                    mAppConstant.IdentifyActivity = "";
                }
            }
        }
    };


    /**
     * The default back handling runs first. After that, the adapter's player, if there is one, is
     * stopped and released.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if(songsListAdapter.mediaPlayer != null){
            songsListAdapter.mediaPlayer.stop();
            songsListAdapter.mediaPlayer.release();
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds one query per listing type. All takes every row whose IS_MUSIC is non-zero, sorted by
     * TITLE_KEY. Gener reads the members of the genre with this id, with no filter or ordering.
     * Artis and Album put the id straight into the selection text, so id 42 for Album gives
     * "album_id=42 AND is_music=1". A null cursor from any query yields an empty list.
     */
    public ArrayList<SongDetail> getList(Context context, long id, MediaControl.SonLoadFor type, String keyword) {
        ArrayList<SongDetail> list = new ArrayList<SongDetail>();
        switch (type) {
            case All:
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs,
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                        MediaStore.Audio.Media.TITLE_KEY);
                list = getSongsFromCursor(cursor);
                break;
            case Gener:
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Genres.Members.getContentUri("external", id),
                        projectionSongs, null, null, null);
                list = getSongsFromCursor(cursor);
                break;
            case Artis:
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs,
                        MediaStore.Audio.Media.ARTIST_ID + "=" + id + " AND "
                                + MediaStore.Audio.Media.IS_MUSIC + "=1", null,
                        MediaStore.Audio.Media.TITLE_KEY);
                list = getSongsFromCursor(cursor);

                break;
            case Album:
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs,
                        MediaStore.Audio.Media.ALBUM_ID + "=" + id + " AND "
                                + MediaStore.Audio.Media.IS_MUSIC + "=1", null,
                        MediaStore.Audio.Media.TITLE_KEY);
                list = getSongsFromCursor(cursor);
                break;
        }
        return list;
    }

    /**
     * Reads each row into a SongDetail, using column indices looked up once before the loop.
     * moveToNext starts from before the first row, so the first row is included. An exception
     * stops the reading but keeps the rows already added. The cursor field is closed before
     * returning.
     */
    private ArrayList<SongDetail> getSongsFromCursor(Cursor crs)
    {
        ArrayList<SongDetail> listSong = new ArrayList<SongDetail>();

        if (crs != null)
        {
            try{
                // A cursor with no rows skips the column lookups and returns the empty list.
                if (crs.getCount() >= 1)
                {
                    int idindex = crs.getColumnIndex(MediaStore.Audio.Media._ID);
                    int artistindex = crs.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumidindex = crs.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int titleindex = crs.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int dataindex = crs.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int displaynameindex = crs.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int durationindex = crs.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int albumindex = crs.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    while (crs.moveToNext()) {
                        // Ids are read as ints and duration as a string. The constructor order is
                        // id, album id, artist, title, data, display name, duration, album.
                        listSong.add(new SongDetail(crs.getInt(idindex), crs.getInt(albumidindex), crs.getString(artistindex), crs.getString(titleindex),
                                crs.getString(dataindex), crs.getString(displaynameindex), crs.getString(durationindex), crs.getString(albumindex)));
                    }
                }
            }catch (Exception e){
                closeCrs();
                e.printStackTrace();

            }

        }
        closeCrs();
        return listSong;
    }

    /**
     * A failure while closing is logged and not rethrown.
     */
    private void closeCrs() {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }
}
