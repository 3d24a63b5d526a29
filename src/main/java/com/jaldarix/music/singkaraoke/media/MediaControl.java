/*
 * loadMusicList runs the query on a new thread and posts the list back through a Handler on the
 * main looper. The listener is a static field that is read when loadMusicList is called, so it
 * must be set first; changing it later does not redirect a load already started. getSongs reads
 * genre members through the Genres.Members uri. It reads artists and albums by a selection on the
 * audio table, limited to is_music=1 and sorted by title_key.
 */
package com.jaldarix.music.singkaraoke.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jaldarix.music.singkaraoke.models.SongDetail;

import java.util.ArrayList;

/**
 * Loads the songs of one artist, album or genre from MediaStore off the main thread and hands the
 * list to the registered PhoneMediaControlINterface on the main thread.
 */
public class MediaControl {

    /**
     * All and Album both fall to the default branch of getSongs, which queries by album_id.
     */
    public enum SonLoadFor {All, Gener, Artis, Album}

    public interface PhoneMediaControlINterface {
        void loadSongsComplete(ArrayList<SongDetail> songs);
    }

    private static MediaControl instance;
    private static PhoneMediaControlINterface phonemediacontrolinterface;

    private final String[] projectionSongs = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM};

    public static MediaControl getInstance() {
        if (instance == null) {
            instance = new MediaControl();
        }
        return instance;
    }

    public static void setPhonemediacontrolinterface(PhoneMediaControlINterface listener) {
        phonemediacontrolinterface = listener;
    }

    /**
     * id is the artist, album or genre id; str is not used by any of the kinds.
     */
    public void loadMusicList(final Context context, final long id, final SonLoadFor sonLoadFor, String str) {
        // Captured now, so a listener set later does not receive this result.
        final PhoneMediaControlINterface listener = phonemediacontrolinterface;
        // Results are posted to the main looper so the listener can update views directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SongDetail> songs = getSongs(context, id, sonLoadFor);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener set, the loaded list is dropped.
                        if (listener != null) {
                            listener.loadSongsComplete(songs);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<SongDetail> getSongs(Context context, long id, SonLoadFor sonLoadFor) {
        Cursor cursor;
        // The id is the single selection argument for the artist and album queries; the genre
        // query carries it in the uri instead.
        String[] args = {String.valueOf(id)};
        switch (sonLoadFor) {
            case Gener:
                cursor = context.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", id),
                        projectionSongs, null, null, null);
                break;
            case Artis:
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs,
                        "artist_id=? AND is_music=1", args, "title_key");
                break;
            default:
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs,
                        "album_id=? AND is_music=1", args, "title_key");
                break;
        }
        ArrayList<SongDetail> songs = new ArrayList<>();
        if (cursor == null) {
            return songs;
        }
        // Columns are read by their position in projectionSongs: id, album id, artist, title, data
        // path, display name, duration (as text) and album.
        while (cursor.moveToNext()) {
            // ads_flag is false because every row here is a real song.
            songs.add(new SongDetail(false, cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)));
        }
        cursor.close();
        return songs;
    }
}
