/*
 * Lists saved recordings by asking MediaStore's external audio table for files in the
 * Singkaraokeoffline folder on external storage, newest first. Each cursor row becomes one
 * MyRecordingDetails holding id, path, title, artist and album, which the getters then expose.
 * getCreations is called on an existing instance and returns new instances.
 */
package com.jaldarix.music.singkaraoke.singkaraokeutils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * One saved recording, and the query that lists them: the audio MediaStore holds for files directly
 * in the Singkaraokeoffline folder (its .tmp working folder left out), newest first.
 */
public class MyRecordingDetails {
    /**
     * Never set in this class, so isAds_flag always returns false for rows built by getCreations.
     */
    private boolean ads_flag;
    private long songId;
    private String songPath, songTitle, songArtist, songAlbum;

    public ArrayList<MyRecordingDetails> getCreations(Context context) {
        ArrayList<MyRecordingDetails> list = new ArrayList<>();
        // The trailing slash matters: "LIKE dir%" then only matches files inside the folder, not a
        // sibling folder whose name starts the same way.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Singkaraokeoffline/";
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM};
        // The second pattern drops any path with a further slash after the folder, so
        // ".../Singkaraokeoffline/a.wav" is kept and ".../Singkaraokeoffline/.tmp/a.wav" is not.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?",
                new String[]{dir + "%", dir + "%/%"}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // ContentResolver.query can return null, for example when no provider answers; the caller
        // then gets an empty list.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            MyRecordingDetails details = new MyRecordingDetails();
            // Column indexes follow the projection order: 0 _ID, 1 DATA, 2 TITLE, 3 ARTIST, 4
            // ALBUM.
            details.songId = cursor.getLong(0);
            details.songPath = cursor.getString(1);
            details.songTitle = cursor.getString(2);
            details.songArtist = cursor.getString(3);
            details.songAlbum = cursor.getString(4);
            list.add(details);
        }
        cursor.close();
        return list;
    }

    public boolean isAds_flag() {
        return ads_flag;
    }

    public long getSongId() {
        return songId;
    }

    public String getSongPath() {
        return songPath;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public String getSongAlbum() {
        return songAlbum;
    }
}
