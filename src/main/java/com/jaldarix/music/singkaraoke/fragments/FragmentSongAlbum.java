/*
 * Supplies FragmentSongCategory with the album table, its name column, the ad-turn tag, the
 * "Album" kind and the icon. It keeps the tapped album id in Constant.albumID_fragsongalbum
 * between the tap and the broadcast.
 */
package com.jaldarix.music.singkaraoke.fragments;

import android.app.Activity;
import android.provider.MediaStore;

import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;

/**
 * Library tab listing the phone's albums; a tap opens that one's songs.
 */
public class FragmentSongAlbum extends FragmentSongCategory {

    public FragmentSongAlbum() {
        super(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.ALBUM, "Fragsongalum_adapterclick", "Album", R.drawable.action_albums);
    }

    public static FragmentSongAlbum newInstance(int position, Activity activity) {
        // Both arguments are ignored; each call returns a new fragment.
        return new FragmentSongAlbum();
    }

    @Override
    void keepChosenId(long id) {
        // Stored statically so the value is still there when the receiver runs after the ad.
        Constant.albumID_fragsongalbum = id;
    }

    @Override
    long chosenId() {
        return Constant.albumID_fragsongalbum;
    }
}
