/*
 * Writes a copy of one audio file to a new path with new ID3 title, artist and album tags and,
 * when an image path is given, a cover picture; the audio stream is copied without re-encoding.
 * onStartCommand finds the pid of a running service whose process name contains "metadatachange",
 * stores the progress path in a static and calls ChangeMetadata. ChangeMetadata builds the
 * ffmpeg-style argument array on a new thread, runs it through NativeKit and passes the result to
 * sendBroadCast. On success sendBroadCast deletes the source file and its MediaStore row and scans
 * the output; in both cases it then broadcasts the status and kills the stored pid.
 */
package com.jaldarix.music.singkaraoke.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.List;

public class ChangeMetaData extends Service {
    Context context;
    /**
     * Pid of the last running service whose process name contains "metadatachange"; it is set in
     * onStartCommand and killed by sendBroadCast after the status is sent.
     */
    public static int process_id;
    NotificationManager notificationManager;
    Notification myNotification;

    static  String songName;
    /**
     * Progress file path for ffmpeg's -progress option; this static is written by onStartCommand
     * before the worker thread that reads it is started.
     */
    static  String progress;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> procInfos = activityManager.getRunningServices(1000);

        for(int i = 0; i < procInfos.size(); i++)  {
            Log.e("running process",procInfos.get(i).process  +"====and pid="+procInfos.get(i).pid);
            if(procInfos.get(i).process.contains("metadatachange")){
                process_id = procInfos.get(i).pid;
            }

        }

        String albumname = intent.getStringExtra("albumname");
        String title = intent.getStringExtra("title");
        String artist = intent.getStringExtra("artistname");
        String audiopath = intent.getStringExtra("audiopath");
        String outputpath = intent.getStringExtra("outputpath");
        String imageUrl = intent.getStringExtra("imageurl");
        String textpath= intent.getStringExtra("textpath");
        // Each run hands its own audiopath and outputpath to sendBroadCast, so a second request
        // arriving before the first ends does not change which files the first deletes and scans.
        songName=title;
        progress=textpath;

        Log.e("title","metadata ="+title);
        Log.e("albumname","metadata ="+albumname);
        Log.e("artistname","metadata ="+artist);
        Log.e("outputpath","metadata ="+outputpath);
        Log.e("imageurl","metadata ="+imageUrl);
        Log.e("progress","metadata ="+progress);

        // ChangeMetadata starts a thread and returns, so START_NOT_STICKY is returned before the
        // command finishes.
        ChangeMetadata(audiopath,imageUrl,title,artist,albumname,outputpath,ChangeMetaData.this);

        return START_NOT_STICKY;
    }

    /**
     * karaokesong is the source audio and path is the destination. The two must differ, because
     * the output is copied from the source and the source is deleted on success.
     */
    public void ChangeMetadata(final String karaokesong,
                               final  String imageUrl,
                               final  String title,
                               final  String artist,
                               final  String album,
                               final  String path,
                               final Context context) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The command is built here, run by NativeKit below and its result broadcast.
                String[] command;
                // imageUrl must be non-null because equals is called on it; "" builds the command
                // with a single input.
                if (imageUrl.equals("")){

                    // Only the first stream of the source is mapped and copied unchanged, and the
                    // ID3v2.3 tags take the new title, artist and album.
                    command =
                                            new String[]{
                                                    "-progress",progress,
                                                    "-i",
                                                    karaokesong,

                                                    "-c:a",
                                                    "copy",
                                                    "-map",
                                                    "0:0",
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
                                            };
                }else{

                    // The image becomes input 1, and its first stream is mapped as a second stream
                    // carried as cover art next to the copied audio.
                    command =
                                            new String[]{
                                                    "-progress",progress,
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
                                            };
                }
                boolean isSuccess = NativeKit.getInstance().process(command);
                // Only the source path is passed as audioUrl, so on success the source file is
                // deleted and the output at path is kept and scanned.
                sendBroadCast(process_id, "com.andromania.ffmpeg.AudioBroadcast", isSuccess ? "vocal_success" : "fail", context, karaokesong, path);
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    public static void stopservice_self(){
        new ChangeMetaData().stop();
    }

    public void stop(){
        this.stopSelf();
    }

    /**
     * On "vocal_success" the source is removed from disk and from MediaStore, and the output is
     * queued for scanning twice before the status broadcast; on "fail" both files stay.
     * killProcess comes after sendBroadcast, so the status is sent even when pid is this process.
     */
    public static void sendBroadCast(int pid,String destination,String type, Context context, String audioUrl, String outputPath){

        if (type.equals("vocal_success")){
            File file = new File(audioUrl);
            file.delete();
            context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   Uri.fromFile( new File(audioUrl))));
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{audioUrl});

            for (int i = 0; i < 2; i++) {
                scanMediaCard(outputPath,context);
            }
        }

        Intent intent=new Intent();
        intent.setAction(destination);
        intent.putExtra("status",type);
        context.sendBroadcast(intent);
        android.os.Process.killProcess(pid);
        context.stopService(new Intent(context,ExtractAudioService.class));
    }

    /**
     * Instance form of remove that uses this service as the Context; no step checks whether the
     * file existed.
     */
    public void deleteAudioFile(String filepath1) {

        File file1 = new File(filepath1);
        file1.delete();
        sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   Uri.fromFile( new File(filepath1))));
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filepath1});

    }

    /**
     * Deletes the file, then broadcasts a scan request for its path, then deletes the MediaStore
     * audio rows whose DATA equals the path.
     */
    public static void remove(Context context ,String filepath1) {

        File file1 = new File(filepath1);
        file1.delete();
        context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   Uri.fromFile( new File(filepath1))));
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filepath1});

    }

    /**
     * Queues a scan of path p and leaves the type to the scanner; the callback is empty and errors
     * are only printed.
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


    private static final String TAG = "ChangeMetaData";
}
