/*
 * Lists the external-storage music tracks in a vertical RecyclerView, or shows an error layout
 * when none are found. onCreateView loads rows through getList, which stores each MediaStore query
 * in the shared cursor field and hands it to getSongsFromCursor; that method builds SongDetail
 * objects and then closes the field through closeCrs. The adapter owns a mediaPlayer, which
 * onPause and setUserVisibleHint pause and onDestroy stops and releases. A receiver registered in
 * onCreateView and unregistered in onDestroy opens SingKaraokeProgressActivity with song data read
 * from static Constant fields, but only while mAppConstant.IdentifyActivity equals
 * "FragmentSongs_singsong".
 */
package com.jaldarix.music.singkaraoke.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeProgressActivity;
import com.jaldarix.music.singkaraoke.adapters.KaraokaeSongsListAdapter;
import com.jaldarix.music.singkaraoke.media.MediaControl;
import com.jaldarix.music.singkaraoke.models.SongDetail;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;

import java.util.ArrayList;

public class FragmentSongs extends Fragment {


    RecyclerView recyclerView;
    RelativeLayout relative_layout_error;
    private Toolbar toolbar;
    /**
     * getList assigns this field and closeCrs closes it. getSongsFromCursor reads the cursor it is
     * passed but closes this field, so the two must be the same cursor.
     */
    private Cursor cursor = null;
    /**
     * getSongsFromCursor looks up each of these columns by name. The All, Artis, Album and Gener
     * queries all use this same projection.
     */
    private final String[] projectionSongs = new String[]{
            BaseColumns._ID, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DISPLAY_NAME,
            MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.ALBUM_ID
    };
    public static final String ATTR_ID = "id";
    ArrayList<SongDetail> songDetailsList = new ArrayList<SongDetail>();
    private KaraokaeSongsListAdapter songsListAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allsongs, container, false);
        recyclerView = view.findViewById(R.id.recycler_allSongs);
        relative_layout_error = view.findViewById(R.id.relative_layout_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The action is the package name plus a fixed suffix, so only broadcasts with exactly that
        // action reach the receiver.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".FragmentSongs_singsong_event"));

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);


        // In All mode the id of -1 does not enter the query.
        songDetailsList = getList(getActivity(), -1, MediaControl.SonLoadFor.All, "");

        // When the list is empty, no adapter is set and songsListAdapter stays null unless an
        // earlier view created it.
        if (songDetailsList.size() <= 0) {
            relative_layout_error.setVisibility(View.VISIBLE);
        } else {
            // If the view is recreated while this fragment instance survives, the existing adapter
            // is reattached. It keeps the list it was built with, not the list loaded just above.
            if (songsListAdapter != null) {
                recyclerView.setAdapter(songsListAdapter);
            } else {
                songsListAdapter = new KaraokaeSongsListAdapter(getActivity(), songDetailsList, "FragmentSongs");
                recyclerView.setAdapter(songsListAdapter);
            }

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the empty catch keeps
        // onDestroy going to the player cleanup.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        try {
            // The player is stopped while playing and released in any state. If no songs were
            // found, songsListAdapter is null and the catch absorbs the failure.
            if (songsListAdapter.mediaPlayer != null) {
                if (songsListAdapter.mediaPlayer.isPlaying())
                    songsListAdapter.mediaPlayer.stop();
                songsListAdapter.mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback is only paused when the fragment becomes invisible. Becoming visible again does
        // not resume it.
        if (!isVisibleToUser) {
            try {
                if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                    songsListAdapter.mediaPlayer.pause();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With no songs, songsListAdapter is null and the resulting exception is absorbed by the
        // catch.
        try {
            if (songsListAdapter.mediaPlayer != null && songsListAdapter.mediaPlayer.isPlaying()) {
                songsListAdapter.mediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    public enum SonLoadFor {
        All,
        Gener,
        Artis,
        Album
    }

    /**
     * id is the genre, artist or album id for those modes. Results are ordered by title_key except
     * for Gener, which passes no sort order.
     */
    public ArrayList<SongDetail> getList(Context context, long id, MediaControl.SonLoadFor sonLoadFor, String keyword) {

        ArrayList<SongDetail> songDetailsList = new ArrayList<SongDetail>();
        switch (sonLoadFor) {
            case All:
                // "is_music != 0" keeps only rows MediaStore flags as music. title_key gives an
                // ordering by title.
                this.cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.projectionSongs, "is_music != 0", null, "title_key");
                songDetailsList = getSongsFromCursor(cursor);
                return songDetailsList;

            case Gener:
                // Members of genre id on the "external" volume. No selection is passed, so the
                // is_music filter used by the other modes does not apply here.
                this.cursor = context.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", id), this.projectionSongs, null, null, null);
                songDetailsList = getSongsFromCursor(cursor);
                return songDetailsList;
            case Artis:
                // id is joined into the selection as digits, e.g. 42 gives "artist_id=42 AND
                // is_music=1".
                this.cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.projectionSongs, "artist_id=" + id + " AND is_music=1", null, "title_key");
                songDetailsList = getSongsFromCursor(cursor);
                return songDetailsList;

            case Album:
                // Same as the Artis query, with album_id in place of artist_id; for example, 7
                // gives "album_id=7 AND is_music=1".
                this.cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.projectionSongs, "album_id=" + id + " AND is_music=1", null, "title_key");
                songDetailsList = getSongsFromCursor(cursor);
                return songDetailsList;

            // Any other constant yields the empty list created above, without querying.
            default:
                return songDetailsList;
        }
    }

    private ArrayList<SongDetail> getSongsFromCursor(Cursor cursor1) {
        ArrayList<SongDetail> songDetailsList = new ArrayList<>();
        if (cursor1 != null) {
            try {
                // A fresh cursor sits before the first row, so the moveToNext loop below visits
                // every row from the first.
                if (cursor1.getCount() >= 1) {
                    // Indices are resolved once, outside the loop. A missing column gives -1,
                    // which makes the getters throw; the catch then returns the rows added so far.
                    int idIndex = cursor1.getColumnIndex(BaseColumns._ID);
                    int artistIndex = cursor1.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                    int albumIdIndex = cursor1.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
                    int titleIndex = cursor1.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    int dataIndex = cursor1.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                    int displayNameIndex = cursor1.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                    int durationIndex = cursor1.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                    int albumIndex = cursor1.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                    while (cursor1.moveToNext()) {
                        // The id and album id are read as int, and the duration is passed as a
                        // string. The leading false is the first SongDetail argument for every
                        // row.
                        songDetailsList.add(new SongDetail(false, cursor1.getInt(idIndex), cursor1.getInt(albumIdIndex), cursor1.getString(artistIndex), cursor1.getString(titleIndex), cursor1.getString(dataIndex), cursor1.getString(displayNameIndex), cursor1.getString(durationIndex), cursor1.getString(albumIndex)));
                    }
                }
            } catch (Exception e) {
                // closeCrs runs again below after the catch. Any exception from that second close
                // is caught and logged inside closeCrs.
                closeCrs();
                e.printStackTrace();
            }
        }
        closeCrs();
        return songDetailsList;
    }

    /**
     * Closes the cursor field, not a cursor passed as a parameter. Close failures are logged
     * rather than thrown.
     */
    private void closeCrs() {
        if (this.cursor != null) {
            try {
                this.cursor.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The launch depends on the static IdentifyActivity flag set elsewhere. The intent
            // contents only need to be non-null.
            if (intent != null && mAppConstant.IdentifyActivity.equals("FragmentSongs_singsong")) {
                // Each extra is copied from a static Constant field, so those fields must be
                // filled before the broadcast arrives.
                Intent intent1 = new Intent(getActivity(), SingKaraokeProgressActivity.class);
                intent1.putExtra("songUri", Constant.ad_b_songlist_songUri);
                intent1.putExtra("songname", Constant.ad_b_songlist_songname);
                intent1.putExtra("AlbumName", Constant.ad_b_songlist_AlbumName);
                intent1.putExtra("ArtistName", Constant.ad_b_songlist_ArtistName);
                intent1.putExtra("song_id", Constant.ad_b_songlist_song_id);
                intent1.putExtra("imageUri", Constant.ad_b_songlist_imageUri);
                getActivity().startActivity(intent1);
                // Clearing the flag means later broadcasts do nothing until IdentifyActivity is
                // set to "FragmentSongs_singsong" again.
                mAppConstant.IdentifyActivity = "";
            }
        }
    };

}
