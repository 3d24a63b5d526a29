/*
 * Mixes a recorded vocal file with a trimmed karaoke file into one MP3 through NativeKit, which
 * takes ffmpeg-style argument arrays, and can attach a cover image and ID3 tags. onStartCommand
 * posts an ongoing foreground notification and looks up a pid to kill later. It then turns the two
 * volume percentages into gains, stores the trim times, progress path and file paths in statics,
 * and calls MixAudio. MixAudio runs the command on a new thread and hands the result to
 * sendBroadCast. On success sendBroadCast deletes both inputs and scans the output; it then
 * broadcasts the status, kills the stored pid and stops the service. The statics start_time,
 * end_time and progress are written by each start command and read by the worker thread, so they
 * must be set before MixAudio's thread runs.
 */
package com.jaldarix.music.singkaraoke.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeSaveFileActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AudioMixer extends Service {
    /**
     * Set in onStartCommand to the pid of the last running service whose process name contains
     * "mixaudiovolume"; if none matches, it keeps the value it already had.
     */
    public static int process_id;
    static long TotalTime;
    private static MediaMetadataRetriever mediaRetriever1;


    /**
     * Trim bounds for the karaoke input, inserted verbatim as atrim=start:end, so they must be
     * text that ffmpeg reads as a time.
     */
    public static String start_time, end_time;

    /**
     * Gains from the percentage extras, each computed as value/100 and rounded to two decimals, so
     * "80" gives 0.8; there is no upper limit, so "150" gives 1.5.
     */
    float firstsongvolume;
    float secondsongvolume;
    NotificationManager notificationManager;
    Notification myNotification, notification;
    /**
     * Notification channel id, created and used only on Android O and later.
     */
    private static final String CHANNEL_ID = "com.jaldarix.music.singkaraoke_01";


    String imageUrl;
    private static String karaokeSongUri;
    private static String recorededSongUri;
    static  String songName;
    /**
     * Path passed to ffmpeg's -progress option; ffmpeg writes key=value progress lines there while
     * mixing.
     */
    static  String progress;
    static String outputpath;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Each call rebuilds the notification and re-enters the foreground with the same id, so
     * repeated starts replace one notification instead of adding more.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Android O and later need a NotificationChannel before a notification can be posted on
        // it; the else branch builds the same notification without a channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            Intent notificationIntent = new Intent(this, SingKaraokeSaveFileActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, 0);

            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("KaraokeOffline")
                    .setContentText("Karaoke in Progress...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher).setChannelId(CHANNEL_ID)


                    .build();

            // The service enters the foreground with id 2000 before any work starts, so the
            // ongoing notification stays visible during the mix.
            startForeground(2000, myNotification);
        }else{

            Intent notificationIntent = new Intent(this, SingKaraokeSaveFileActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, 0);

            myNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("KaraokeOffline")
                    .setContentText("Karaoke in Progress...")
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher).build();

            startForeground(2000, myNotification);
        }
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Up to 1000 running services are listed, and each entry is logged at error level; the
        // loop keeps the pid of the last match.
        List<ActivityManager.RunningServiceInfo> procInfos = activityManager.getRunningServices(1000);

        for(int i = 0; i < procInfos.size(); i++)  {
            Log.e("running process",procInfos.get(i).process  +"====and pid="+procInfos.get(i).pid);
            if(procInfos.get(i).process.contains("mixaudiovolume")){
                process_id = procInfos.get(i).pid;
            }

        }


        String sfirstsongvolume = intent.getStringExtra("firstsongvolume");
        String ssecondsongvolume = intent.getStringExtra("secondsongvolume");

        // Both gains fall back to 0.5 if either extra is missing or not a number, because
        // Float.parseFloat throws on null and on bad text; "75" becomes 0.75.
        try {
            firstsongvolume =Float.parseFloat(sfirstsongvolume);
            secondsongvolume =Float.parseFloat(ssecondsongvolume);
            firstsongvolume =roundFormate(firstsongvolume/100);
            secondsongvolume =roundFormate(secondsongvolume/100);
        }catch (Exception e){
            firstsongvolume =0.5f;
            secondsongvolume =0.5f;
        }



        String albumname = intent.getStringExtra("albumname");
        String title = intent.getStringExtra("title");
        // These statics are overwritten by each new start command and are read later by MixAudio;
        // sendBroadCast gets each mix's own files, so a second request does not change them.
        songName=title;
        karaokeSongUri = intent.getStringExtra("kSongUri");
        recorededSongUri = intent.getStringExtra("rSonUri");
        String artist = intent.getStringExtra("artistname");
        imageUrl = intent.getStringExtra("imageurl");
        progress = intent.getStringExtra("textpath");
        outputpath = intent.getStringExtra("outputpath");


        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");
        // A missing cover path becomes "" because MixAudio calls imageUrl.equals and uses "" to
        // choose the command that has no image input.
        if (imageUrl==null)
            imageUrl = "";

        // MixAudio only starts a thread and returns, so START_NOT_STICKY is returned at once and
        // the system does not recreate the service if it is killed mid-mix.
        MixAudio(karaokeSongUri,recorededSongUri,title, artist,albumname,imageUrl, firstsongvolume , secondsongvolume,AudioMixer.this,outputpath);

        return START_NOT_STICKY;
    }


    /**
     * Copies the audio stream of karaokesong and attaches imageUrl as cover art, writing to path.
     * On success it mixes karaokesong (the same audio) with recordedSong into path, since ffmpeg
     * cannot read and write one file at once; on failure it broadcasts "fail".
     */
    public static void ChangeMetadata(final  String karaokesong,
                                      final  String recordedSong,
                                      final  String title,
                                      final  String artist,
                                      final  String album,
                                      final  String imageUrl,
                                      final float firstsongvolume ,
                                      final float secondsongvolume,
                                      final Context context,
                                      final String path) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NativeKit nativeKit = NativeKit.getInstance();
                // Stream 0 of the audio is copied without re-encoding, and stream 0 of the image
                // is mapped as the video stream that the -metadata:s:v comment labels; -y
                // overwrites path.
                final boolean isSuccess =
                        nativeKit
                                .process(
                                        new String[]{
                                                "-i",
                                                karaokesong,
                                                "-i",
                                                imageUrl,

                                                "-c:a",
                                                "copy",
                                                "-map",
                                                "0:0",
                                                "-map",
                                                "1:0",
                                                "-id3v2_version",
                                                "3",
                                                "-metadata",
                                                "title=" + title,
                                                "-metadata",
                                                "artist=" + artist,
                                                "-metadata",
                                                "album=" + album,
                                                "-metadata:s:v",
                                                "comment=Cover (Front)",
                                                "-y",
                                                path
                                        });


                if (isSuccess) {

                    // MixAudio starts its own thread, so this thread ends right after the call.
                    MixAudio(karaokesong,recordedSong,title,artist,album,imageUrl,firstsongvolume,secondsongvolume,context,path);
                } else {

                    // A failed tag copy skips the mix; sendBroadCast with "fail" leaves both
                    // inputs in place but still kills process_id.
                    sendBroadCast(process_id,"com.andromania.ffmpeg.AudioBroadcast","fail", context, recordedSong, karaokesong, path);

                }
            }
        };
        // NativeKit.process returns its boolean only after the command ends, so it runs on a new
        // thread and ChangeMetadata returns immediately.
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * The inputs are ordered recordedSong (0), karaokesong (1) and, when given, imageUrl (2). The
     * karaoke track is trimmed to start_time..end_time and scaled by firstsongvolume, and the
     * recording is scaled by secondsongvolume. amix with duration=shortest stops at the shorter of
     * the two, so start 10, end 70 and a 45 s recording give a 60 s karaoke segment and a 45 s
     * MP3.
     */
    public static void MixAudio(final String karaokesong, final String recordedSong, final String title, final String artist, final String album,
                                final String imageUrl, final float firstsongvolume , final float secondsongvolume,final Context context,final String path){
       Log.e("ContentValues", "MixAudio: " +imageUrl );
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSuccess =false;
                // imageUrl must not be null here; "" selects the command with only the two audio
                // inputs.
                if (imageUrl.equals("")){

                    NativeKit nativeKit = NativeKit.getInstance();
                    // The mixed [out] stream is encoded with libmp3lame as two channels and tagged
                    // with ID3v2.3 title, album and artist, and -progress writes progress lines to
                    // the static progress path.
                    isSuccess =
                            nativeKit
                                    .process(
                                            new String[]{
                                                    "-progress",progress,
                                                    "-i",recordedSong,
                                                    "-i",karaokesong,
                                                    "-filter_complex",
                                                    "[1:a]atrim="+start_time+":"+end_time+"[aud1];[0:a]volume="+secondsongvolume+"[a0];[aud1]volume="+firstsongvolume+"[a1];[a0][a1]amix=inputs=2:duration=shortest[out]",
                                                    "-map",
                                                    "[out]",
                                                    "-acodec",
                                                    "libmp3lame",
                                                    "-ac",
                                                    "2",
                                                    "-id3v2_version",

                                                    "3",
                                                    "-metadata",
                                                    "title=" + title,
                                                    "-metadata",
                                                    "album=" + album,
                                                    "-metadata",
                                                    "artist=" + artist,
                                                    "-metadata:s:v",
                                                    "comment=Cover (Front)",
                                                    "-y",
                                                    path
                                            });
                }else{

                    // The image is the third input, so -map 2:0 adds its first stream beside the
                    // mixed audio as the cover picture.
                    NativeKit nativeKit = NativeKit.getInstance();
                    isSuccess =
                            nativeKit
                                    .process(
                                            new String[]{
                                                    "-progress",progress,
                                                    "-i",recordedSong,
                                                    "-i",karaokesong,
                                                    "-i",imageUrl,
                                                    "-filter_complex",
                                                    "[1:a]atrim="+start_time+":"+end_time+"[aud1];[0:a]volume="+secondsongvolume+"[a0];[aud1]volume="+firstsongvolume+"[a1];[a0][a1]amix=inputs=2:duration=shortest[out]",
                                                    "-map",
                                                    "[out]",
                                                    "-map",
                                                    "2:0",
                                                    "-acodec",
                                                    "libmp3lame",
                                                    "-ac",
                                                    "2",
                                                    "-id3v2_version",

                                                    "3",
                                                    "-metadata",
                                                    "title=" + title,
                                                    "-metadata",
                                                    "album=" + album,
                                                    "-metadata",
                                                    "artist=" + artist,
                                                    "-metadata:s:v",
                                                    "comment=Cover (Front)",
                                                    "-y",
                                                    path
                                            });
                }

                // Both results end in sendBroadCast, so the process is killed either way; the
                // source files are deleted only after a successful mix.
                if (isSuccess) {
                   sendBroadCast(process_id,"com.andromania.ffmpeg.AudioBroadcast","vocal_success", context, recordedSong, karaokesong, path);
                } else {
                    sendBroadCast(process_id,"com.andromania.ffmpeg.AudioBroadcast","fail", context, recordedSong, karaokesong, path);

                }
            }
        };
        // As in ChangeMetadata, the blocking NativeKit call runs on its own thread, so MixAudio
        // returns to onStartCommand at once.
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Order matters here. On success the inputs are deleted first and the output is scanned, then
     * the status is broadcast, and only then is the pid killed. If pid is this process,
     * stopService is never reached.
     */
    public static void sendBroadCast(int pid,String destination,String type, Context context,
                                     String recorededSongUri, String karaokeSongUri, String outputpath){




        // The mix's recorded and karaoke files are removed only on success,
        // so a failed mix does not lose the recorded vocal.
        if (type.equals("vocal_success")){
            // removeFiles deletes the recorded file first and then the karaoke file, and clears
            // the MediaStore row of each.
            removeFiles(context,recorededSongUri,karaokeSongUri);
            // The same output path is queued for scanning twice; each scanMediaCard call returns
            // without waiting for its scan.
            for (int i = 0; i < 2; i++) {
                scanMediaCard(outputpath,context);
            }
        }

      // AudioBroadcast reads this "status" extra: "vocal_success" sets its success flag to 1, and
      // anything else, here "fail", sets it to 0.
      Intent intent=new Intent();
      intent.setAction(destination);
      intent.putExtra("status",type);
      context.sendBroadcast(intent);
      android.os.Process.killProcess(pid);
      context.stopService(new Intent(context,AudioMixer.class));
    }


    /**
     * Queues an asynchronous scan of one path with no MIME type given, so the scanner decides the
     * type itself; the completion callback does nothing and exceptions are only printed.
     */
    public static void scanMediaCard(String p , Context c){
        try {
            MediaScannerConnection.scanFile(c, new String[]{p}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Locale.US makes '.' the decimal separator, which Float.parseFloat needs; under a locale that
     * uses ',' the text "0,33" would not parse. For example, 0.33333 formats to "0.33" and parses
     * back to 0.33.
     */
    static float roundFormate(float d) {
        return Float.parseFloat(String.format(Locale.US, "%.2f", d));
    }


    /**
     * Each path is handled the same way: the file on disk is deleted, a scan broadcast is sent for
     * it, and any MediaStore audio row whose DATA column equals the path is deleted. The delete
     * results are ignored, so a missing file does not stop the later steps.
     */
    public static void removeFiles(Context context ,String filepath1, String filepath2) {

        File file1 = new File(filepath1);
        file1.delete();
        removeFile(context,filepath2);
        context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   Uri.fromFile( new File(filepath1))));
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filepath1});

    }

    /**
     * Single-path form that removeFiles uses for its second path.
     */
    public static void removeFile(Context context ,String filepath1) {

        File file2 = new File(filepath1);
        file2.delete();
        context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   Uri.fromFile( new File(filepath1))));
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filepath1});

    }

}
