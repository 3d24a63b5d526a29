/*
 * Supplies FragmentSongCategory with the artist table, its name column, the ad-turn tag, the
 * "Artist" kind and the icon. It keeps the tapped artist id in Constant.artistID_fragsongartist
 * between the tap and the broadcast.
 */
package com.jaldarix.music.singkaraoke.fragments;

import android.app.Activity;
import android.provider.MediaStore;

import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;

/**
 * Library tab listing the phone's artists; a tap opens that one's songs.
 */
public class FragmentSongArtist extends FragmentSongCategory {

    public FragmentSongArtist() {
        super(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Artists.ARTIST, "FragmentSongArtist_adapterclick", "Artist", R.drawable.action_artist);
    }

    public static FragmentSongArtist newInstance(int position, Activity activity) {
        // Both arguments are ignored; each call returns a new fragment.
        return new FragmentSongArtist();
    }

    @Override
    void keepChosenId(long id) {
        // Stored statically so the value is still there when the receiver runs after the ad.
        Constant.artistID_fragsongartist = id;
    }

    @Override
    long chosenId() {
        return Constant.artistID_fragsongartist;
    }
}
