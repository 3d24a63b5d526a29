/*
 * A value object with no setters. A constructor sets the fields once and getters read them. The
 * eight-argument constructor leaves ads_flag false; the nine-argument one delegates to it and then
 * sets the flag. album_id, display_name and duration have no getters here.
 */
package com.jaldarix.music.singkaraoke.models;

/**
 * One song of the phone's music library, as the song lists show it. ads_flag marks a list entry
 * that is an ad slot rather than a song.
 */
public class SongDetail {
    private boolean ads_flag;
    private int id;
    private int album_id;
    private String artist;
    private String title;
    private String path;
    private String display_name;
    /**
     * Kept as the text the cursor returns, not as a number.
     */
    private String duration;
    private String album_name;

    public SongDetail(boolean ads_flag, int id, int album_id, String artist, String title, String path,
                      String display_name, String duration, String album_name) {
        // Delegates so both constructors fill the shared fields the same way; only ads_flag is set
        // on top.
        this(id, album_id, artist, title, path, display_name, duration, album_name);
        this.ads_flag = ads_flag;
    }

    public SongDetail(int id, int album_id, String artist, String title, String path, String display_name,
                      String duration, String album_name) {
        this.id = id;
        this.album_id = album_id;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.display_name = display_name;
        this.duration = duration;
        this.album_name = album_name;
    }

    public boolean isAds_flag() {
        return ads_flag;
    }

    public int getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum_name() {
        return album_name;
    }
}
