/*
 * Shows a small progress window while a recording is being saved, filling the bar from a progress
 * text file that another part of the app writes. onCreate empties that file, measures the total
 * length of the vocal and optional karaoke tracks, then starts dosomething. Its background thread
 * calls readFile every 100 ms to take the latest out_time_ms value and posts progresscal's
 * percentage to the main thread. Polling stops when the file reports progress=end or Settings'
 * success flag becomes 1 or 0. A flag of 0 just closes the window; any other ending scans the
 * output file and returns to the home screen.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.prefrences.Settings;
import com.jaldarix.music.singkaraoke.singkaraokeutils.AppConstant;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

public class SingKaraokeSaveFileActivity extends AppCompatActivity {

    public Handler progressHanler;
    public int mProgressStatus;
    public Handler handler;
    public boolean onBackPress = false;
    String songName;
    /**
     * p is the last whole percent shown; totalTime is the vocal duration plus the karaoke duration
     * when one is given, in milliseconds.
     */
    int p = 0, totalTime;
    /**
     * Set by readFile when the file's last line contains progress=end; read by the polling
     * thread's loop condition.
     */
    boolean flag_complete;
    Settings settings;
    RotateAnimation anim;
    public ProgressBar progressBar;
    private String kUri = "", rUri = "";
    private TextView textViewSong;
    /**
     * Last out_time_ms text read from the file; the initial "00" parses to 0, so the bar starts
     * empty.
     */
    private String substring = "00";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_progress_save);
        // The window is shown as a dialog, so touching outside it must not close it mid-save.
        setFinishOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        flag_complete = false;
        // Empties the progress file so values left by an earlier save are not read as this one's.
        freeFile();
        // The metadata screen set the flag to 200 before starting the service; resetting it here
        // would lose a result that arrived before this screen was created.
        settings = Settings.getSettings(this);
        kUri = getIntent().getStringExtra("kSongUri");
        rUri = getIntent().getStringExtra("rSonUri");
        songName = getIntent().getStringExtra("songname");

        progressBar = findViewById(R.id.circularProgressbar);
        textViewSong = findViewById(R.id.tv_song_name);
        textViewSong.setText(songName);
        textViewSong.setSelected(true);

        try {
            // If the kSongUri extra is missing, kUri is null, this throws and the catch leaves
            // totalTime at 0, so progresscal reports 0 throughout.
            if (kUri.equals("")) {
                // Each player is prepared, muted and started only long enough to read its
                // duration, then stopped and released.
                MediaPlayer mediaPlayer1 = new MediaPlayer();
                mediaPlayer1.setDataSource(rUri);
                mediaPlayer1.prepare();
                mediaPlayer1.setVolume(0.0f, 0.0f);
                mediaPlayer1.start();
                totalTime = mediaPlayer1.getDuration();
                mediaPlayer1.stop();
                mediaPlayer1.release();
            } else {
                MediaPlayer mediaPlayer1 = new MediaPlayer();
                mediaPlayer1.setDataSource(rUri);
                mediaPlayer1.prepare();
                mediaPlayer1.setVolume(0.0f, 0.0f);
                mediaPlayer1.start();
                totalTime = mediaPlayer1.getDuration();
                mediaPlayer1.stop();
                mediaPlayer1.release();

                MediaPlayer mediaPlayer2 = new MediaPlayer();
                mediaPlayer2.setDataSource(kUri);
                mediaPlayer2.prepare();
                mediaPlayer2.setVolume(0.0f, 0.0f);
                mediaPlayer2.start();
                // A 60000 ms vocal track and a 60000 ms karaoke track give totalTime 120000; if
                // this second player fails, totalTime keeps the first duration only.
                totalTime = totalTime + mediaPlayer2.getDuration();
                mediaPlayer2.stop();
                mediaPlayer2.release();
            }
        } catch (Exception e) {
        }

        handler = new Handler();
        progressHanler = new Handler();
        dosomething();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs the polling loop on a new thread so file reading and the 100 ms sleeps stay off the
     * main thread; all view changes and the final navigation are posted through the handlers.
     */
    public void dosomething() {
        final Runnable updateProgress = null;

        new Thread(new Runnable() {
            public void run() {
                // Any success flag other than 1 or 0 keeps polling; for example 200 keeps the loop
                // going until progress=end is read.
                while (!flag_complete
                        && settings.getSuccessFlagVideo() != 1
                        && settings.getSuccessFlagVideo() != 0) {
                    try {

                        readFile(getAudioTextPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cast truncates, so 49.9 percent is shown as 49.
                            p = (int) progresscal();
                            progressBar.setProgress(p);
                            mProgressStatus = progressBar.getProgress();
                        }
                    });

                    try {
                        // Sets the polling rate: about ten file reads and bar updates per second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {

                    progressHanler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Only a flag of exactly 0 counts as failure. Every other value takes
                            // the success branch, including a loop ended by progress=end while the
                            // flag is still 200.
                            if (settings.getSuccessFlagVideo() == 0) {
                                freeFile();
                                handler.removeCallbacks(updateProgress);
                                progressHanler.removeCallbacks(updateProgress);
                                finish();
                                onBackPress = true;
                            } else {
                                // Asks the media scanner to index the saved file four times in a
                                // row.
                                for (int i = 0; i < 4; i++) {
                                    scanMediaCard(AppConstant.outPutPath);
                                }
                                Intent intent = new Intent(SingKaraokeSaveFileActivity.this,
                                        SingKaraokeHomeActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every earlier screen,
                                // leaving the home screen as the only one in the task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                Toast.makeText(SingKaraokeSaveFileActivity.this, "Audio File Saved Successfully!",
                                        Toast.LENGTH_LONG).show();
                                freeFile();
                                handler.removeCallbacks(updateProgress);
                                progressHanler.removeCallbacks(updateProgress);
                                finish();
                                onBackPress = true;
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();

    }

    /**
     * Opening a PrintWriter on the file truncates it, so writing an empty string leaves it empty;
     * errors such as a missing folder are ignored.
     */
    public void freeFile() {
        try {
            PrintWriter pw_temp = new PrintWriter(new File(getAudioTextPath()));
            pw_temp.print("");
            pw_temp.close();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the progress file's path, creating its folder when needed. On KitKat and later the
     * folder is always on primary external storage; below that, secondary storage is chosen only
     * when it has room and the folder exists or can be made, otherwise primary storage is used.
     */
    public String getAudioTextPath() {
        String dirPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(dirPath + "/Singkaraokeoffline");
            if (!file.exists()) {
                file.mkdirs();
            }
            dirPath = file.getAbsolutePath();
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                dirPath = System.getenv("SECONDARY_STORAGE");
                File file = new File(dirPath + "/Singkaraokeoffline");
                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                // getFreeSpace reports bytes, so under 150000000 free bytes on the secondary card
                // falls back to primary storage.
                if (secondaryStorage.getFreeSpace() < 150000000L) {
                    dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    file = new File(dirPath + "/Singkaraokeoffline");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    dirPath = file.getAbsolutePath();
                } else {
                    if (file.exists() || file.mkdirs()) {
                        dirPath = file.getAbsolutePath();
                    } else {
                        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        file = new File(dirPath + "/Singkaraokeoffline");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        dirPath = file.getAbsolutePath();
                    }
                }
            } else {
                dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(dirPath + "/Singkaraokeoffline");
                if (!file.exists()) {
                    file.mkdirs();
                }
                dirPath = file.getAbsolutePath();
            }
        }
        return dirPath + "/vocal.txt";
    }

    /**
     * Above Marshmallow a content URI is built with a fixed provider authority; on Marshmallow and
     * older a plain file URI is returned.
     */
    private Uri getUriFromFile(File file) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(this, "com.jaldarix.music.singkaraoke.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * Each call asks the system media scanner to index the path; the completion callback does
     * nothing and errors are only printed.
     */
    public void scanMediaCard(String scanner_path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{scanner_path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps the last out_time_ms value from the progress file, then empties the file
    public void readFile(String filePath) {

        // "out_time_ms=1500000" splits into ["out_time_ms","1500000"]. If no such line exists,
        // temp[1] throws, so substring keeps its old value, the file is not emptied and completion
        // is not checked. The scanner is closed before that, so no poll leaves the file open.
        String line = "";
        String[] temp = {""};
        Scanner input;
        try {
            input = new Scanner(new File(filePath));
            while (input.hasNextLine()) {
                line = input.nextLine();
                if (line.contains("out_time_ms")) {
                    temp = line.split("=");
                }
            }
            input.close();
            substring = temp[1];
            Progressing(substring);
            freeFile();
            if (line.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Ignores status and returns the stored substring: readFile discards the result and
     * progresscal passes "return" only to read it.
     */
    public String Progressing(String status) {
        return substring;
    }

    /**
     * The out_time value is divided by 1000 to reach totalTime's millisecond scale. With 30000000
     * and totalTime 60000: 30000000/60000*100/1000 = 50 percent. With totalTime 0 (no duration
     * could be read) it stays 0.
     */
    public double progresscal() {
        String output = Progressing("return");
        try {
            // Guards the division when no track duration could be measured; a non-numeric
            // substring also falls to the catch and gives 0.
            if (totalTime == 0) return 0;
            return (Double.parseDouble(output) / totalTime * 100) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {

        // Back does nothing while saving; onBackPress is only set to true after finish() has
        // already been called.
        if (onBackPress) {
            super.onBackPressed();
        }

    }
}
