/*
 * Process-wide mutable static fields with no behaviour of their own, read and written directly by
 * other classes. Unset strings start as null and numeric fields as 0, except AdsPriority, which
 * starts at -1; shareText starts with text and IdentifyActivity starts empty.
 */
package com.jaldarix.music.singkaraoke.singkaraokeads;

public class Constant{
    public static int RatePriority;
    public static int RatePrioritysh;

    /**
     * The songlist, recordlist and progress groups share the ad_b_ prefix. The recordlist and
     * progress groups also carry a bitmap field, and progress adds timing and two volume fields.
     */
    public static String ad_b_songlist_imageUri;
    public static String ad_b_songlist_songUri;
    public static String ad_b_songlist_songname;
    public static String ad_b_songlist_song_id;
    public static String ad_b_songlist_ArtistName;
    public static String ad_b_songlist_AlbumName;
    public static String ad_b_recordlist_imageUri;
    public static String ad_b_recordlist_songUri;
    public static String ad_b_recordlist_songname;
    public static String ad_b_recordlist_song_id;
    public static String ad_b_recordlist_ArtistName;
    public static String ad_b_recordlist_AlbumName;
    public static String ad_b_recordlist_bitmap;
    public static String ad_b_progress_karaokeUri;
    public static String ad_b_progress_songUri;
    public static String ad_b_progress_songname;
    public static String ad_b_progress_ArtistName;
    public static String ad_b_progress_AlbumName;
    public static String ad_b_progress_bitmap;
    public static String ad_b_progress_end_time;
    public static String ad_b_progress_firstsongvolume;
    public static String ad_b_progress_secondsongvolume;
    public static String ad_b_progress_start_timeif;
    public static String ad_b_progress_imageUri;
    public static String ad_b_progress_song_id;
    /**
     * All three IDs are 0 until assigned.
     */
    public static long albumID_fragsongalbum;
    public static long artistID_fragsongartist;
    public static long genreID_fragsonggenre;
    public static String shareText = "Get amazing my pic lyrical video maker at ";
    public static String IdentifyActivity = "";
    public static int AdsPriority = -1;

}
