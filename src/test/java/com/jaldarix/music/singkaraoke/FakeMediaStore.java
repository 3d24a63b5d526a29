package com.jaldarix.music.singkaraoke;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: the phone's media library, as a content provider for authority "media" over an
 * in-memory SQLite database. It answers the audio, artist, album, genre and genre-member queries
 * with their real selections and sort orders, and takes inserts and deletes of audio rows.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate and kept for the provider's life; SQLiteDatabase.create(null) keeps it
     * in memory only.
     */
    private SQLiteDatabase db;

    /**
     * Registers a fresh, empty media library with Robolectric.
     */
    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) gives a new in-memory database, so each install() starts
        // empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, title_key TEXT,"
                + " _display_name TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER,"
                + " is_music INTEGER DEFAULT 1, date_added INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE genre_map (genre_id INTEGER, audio_id INTEGER)");
        return true;
    }

    /**
     * Adds a music row (title_key, display_name and date_added filled in) and returns its id.
     */
    public long addSong(String path, String title, String artist, long artistId, String album, long albumId, long genreId) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        // title_key is filled in here because the audio table has no other way to get it.
        values.put("title_key", title.toLowerCase());
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("artist", artist);
        values.put("artist_id", artistId);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("duration", 3000);
        // System.nanoTime rises on each call, so later adds sort first under "date_added DESC".
        values.put("date_added", System.nanoTime());
        long id = db.insert("audio", null, values);
        // Every song gets a genre_map row, even when no genre exists under genreId.
        db.execSQL("INSERT INTO genre_map VALUES (?, ?)", new Object[]{genreId, id});
        return id;
    }

    public void addGenre(long id, String name) {
        db.execSQL("INSERT INTO genres VALUES (?, ?)", new Object[]{id, name});
    }

    /**
     * Counts audio rows matching a raw selection, e.g. count("_data LIKE ?", "%.wav").
     */
    public int count(String selection, String... args) {
        try (Cursor cursor = db.query("audio", null, selection, args, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Path segments after "external/audio": media, artists, albums, genres or genres/#/members.
     */
    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        switch (segments.get(2)) {
            case "media":
                return "audio";
            case "artists":
                return "(SELECT artist_id AS _id, artist FROM audio GROUP BY artist_id)";
            case "albums":
                return "(SELECT album_id AS _id, album FROM audio GROUP BY album_id)";
            default:
                // A path like external/audio/genres/5/members has more than three segments and
                // maps to genre 5's songs; plain external/audio/genres maps to the genres table.
                if (segments.size() > 3) {
                    // The genre id is the first parameter; query() puts it before the caller's.
                    return "(SELECT audio.* FROM audio JOIN genre_map ON audio._id = genre_map.audio_id"
                            + " WHERE genre_map.genre_id = ?)";
                }
                return "genres";
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // The genre id from segment 3 must come first in the arguments because its "?" is in the
        // FROM subquery, before any "?" in the caller's selection; e.g. genre 5 with args {"x"}
        // becomes {"5","x"}.
        if (segments.get(2).equals("genres") && segments.size() > 3) {
            List<String> args = new ArrayList<>(List.of(segments.get(3)));
            args.addAll(selectionArgs == null ? List.of() : Arrays.asList(selectionArgs));
            selectionArgs = args.toArray(new String[0]);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI is the request URI with the new row id on the end; a failed insert
        // gives -1 there.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any URI.
        return null;
    }
}
