/*
 * Supplies FragmentSongCategory with the genre table, its name column, the ad-turn tag, the
 * "Genre" kind and the icon. It keeps the tapped genre id in Constant.genreID_fragsonggenre
 * between the tap and the broadcast.
 */
package com.jaldarix.music.singkaraoke.fragments;

import android.app.Activity;
import android.provider.MediaStore;

import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;

/**
 * Library tab listing the phone's genres; a tap opens that one's songs.
 */
public class FragmentSongGenre extends FragmentSongCategory {

    public FragmentSongGenre() {
        super(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres.NAME, "FragmentSongGenre_adapterclick", "Genre", R.drawable.action_genres);
    }

    public static FragmentSongGenre newInstance(int position, Activity activity) {
        // Both arguments are ignored; each call returns a new fragment.
        return new FragmentSongGenre();
    }

    @Override
    void keepChosenId(long id) {
        // Stored statically so the value is still there when the receiver runs after the ad.
        Constant.genreID_fragsonggenre = id;
    }

    @Override
    long chosenId() {
        return Constant.genreID_fragsonggenre;
    }
}
