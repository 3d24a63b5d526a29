/*
 * Runs a karaoke take for one song file whose path arrives in the launching intent. onCreate
 * starts FFmpeg on a worker thread to turn the song into a mono track at preViewPath; when that
 * succeeds, showPlayerView loads it into mediaPlayer. Pressing record (with RECORD_AUDIO granted
 * and a wired headset) starts the track and a WAV recording to mRcordFilePath together. Stopping,
 * or the track ending mid-take, reloads mediaPlayer with the recording and plays the track on
 * recordedAudioPlayer, offset by lastSeekPosition. Save copies paths, volumes and times into
 * static Constant fields and sets a marker, and broadcastReceiver later reads those fields to open
 * the metadata screen.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.facebook.ads.NativeAdLayout;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.ffmpeg.AudioBroadcast;
import com.jaldarix.music.singkaraoke.prefrences.Settings;
import com.jaldarix.music.singkaraoke.singkaraokeads.Constant;
import com.jaldarix.music.singkaraoke.singkaraokeutils.Utility;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

public class SingKaraokeProgressActivity extends AppCompatActivity implements PullTransport.OnAudioChunkPulledListener, CircularSeekBar.OnCircularSeekBarChangeListener {
    private static final String TAG = "SingKaraokeProgressActivity";
    /**
     * Holds the same value as imageUri: the artwork location that imageLoader loads as the
     * thumbnail and that is passed on when saving.
     */
    String outPutPath;
    String contentURI;
    ImageView player_image_thumb;
    CircleImageView imageViewThumb1;
    /**
     * Raw value of the last out_time_ms line that readFile found in the FFmpeg progress file;
     * Progressing and progresscal read it back.
     */
    public String substring;
    ProgressDialog progressDialog_nish;
    ImageView image_music_list;
    AudioBroadcast audioBroadcast;
    ImageView btnPlayPause, btnRecording, imgbacktrans;
    ImageView imageViewBack, imageViewStopRecording, imageViewRecordPause;
    RelativeLayout linearLayoutPlayerView;
    Dialog dialog, progressDialog;
    public ProgressBar progressBar;
    Chronometer myChronometer;
    /**
     * True from resumeRecording until pauseRecording; the pause button and onPause use it to
     * decide whether a running take must be paused.
     */
    public boolean isRecording;
    RelativeLayout linearLayoutRecordingView, linearLayoutTopPlayerView;
    TextView tv_endTime, tv_startTime, tv_song_name, textViewSong, artistnamenish;
    IntentFilter intentFilter;
    /**
     * Set by readFile once the progress file's last line contains progress=end; it ends the
     * polling loop in dosomething.
     */
    boolean flag_complete;
    public Handler progressHanler;
    /**
     * Becomes true once a take is stopped; it gates the volume dialog and is cleared again when
     * the take is discarded.
     */
    boolean isRecordingDone = false;
    public int mProgressStatus = 0;
    public Handler handler;
    /**
     * Plays the FFmpeg track (preViewPath) before a take and the recorded WAV (mRcordFilePath)
     * after it; the circular seek bar and time labels always follow this player.
     */
    MediaPlayer mediaPlayer;
    CircularSeekBar seekBar;
    Utility utility;
    Handler seekHandler;
    /**
     * Non-null only from the first resumeRecording until stopRecording, so a second take after
     * Stop builds a fresh recorder that rewrites mRcordFilePath.
     */
    private Recorder recorder;
    String albumName, artistName, songUri, songName, imageUri;
    public String song_id;
    /**
     * Created when a take stops and loaded with preViewPath, so after recording it carries the
     * track while mediaPlayer carries the voice.
     */
    MediaPlayer recordedAudioPlayer;
    /**
     * True while a take is in progress; the completion listener checks it so a song that ends
     * mid-take closes the take just as Stop does.
     */
    boolean isRecordingTimeEqual;
    int p = 0;
    private static final int META_DATA_FINISH_CODE = 2001;
    Settings settings;
    private int status;
    ImageView btnSmallPlayPause;
    public static final String BASE_TYPE_AUDIO = "audio";
    ImageView image;
    private Bitmap bitmap;
    private DisplayImageOptions options;
    ImageView imageViewVolumeSettings;
    ImageView recordingPauseGIF;
    ImageView btnCancel, btnSave;
    /**
     * Path of the FFmpeg output WAV, assigned in onCreate before the command is built; cancel,
     * exit and back-to-list delete it.
     */
    String preViewPath = "";
    /**
     * Tracks whether the activity is between onPause and onResume, so showPlayerView can leave
     * playback paused when FFmpeg finishes in the background.
     */
    boolean isActivityPause;
    /**
     * Stays false until showPlayerView runs, so Back and the back icon do nothing while FFmpeg is
     * still working or after it fails.
     */
    public boolean onBackPress;

    /**
     * Fires on the action registered in onCreate, but only acts when btnSave has set the marker,
     * so the broadcast does nothing unless a save was started from this screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                // The marker is a static string shared across screens; the exact value
                // "Progress_save_next" must match what btnSave writes.
                if (mAppConstant.IdentifyActivity.equals("Progress_save_next")) {
                    Intent intentget = new Intent(SingKaraokeProgressActivity.this, SingKaraokeSingMetaDataActivity.class);
                    intentget.putExtra("songUri", Constant.ad_b_progress_songUri);
                    // The "bitmap" extra carries the source song path, because btnSave stores
                    // songUri in ad_b_progress_bitmap.
                    intentget.putExtra("bitmap", Constant.ad_b_progress_bitmap);
                    intentget.putExtra("songname", Constant.ad_b_progress_songname);
                    intentget.putExtra("AlbumName", Constant.ad_b_progress_AlbumName);
                    intentget.putExtra("ArtistName", Constant.ad_b_progress_ArtistName);
                    intentget.putExtra("flag", "mix");
                    intentget.putExtra("firstsongvolume", Constant.ad_b_progress_firstsongvolume);
                    intentget.putExtra("secondsongvolume", Constant.ad_b_progress_secondsongvolume);
                    intentget.putExtra("karaokeUri", Constant.ad_b_progress_karaokeUri);
                    intentget.putExtra("imageUri", Constant.ad_b_progress_imageUri);
                    intentget.putExtra("song_id", Constant.ad_b_progress_song_id);
                    intentget.putExtra("start_time", Constant.ad_b_progress_start_timeif);
                    intentget.putExtra("end_time", Constant.ad_b_progress_end_time);
                    startActivity(intentget);
                    // The marker is cleared after finishing, so a later broadcast with the same
                    // action cannot start the metadata screen a second time.
                    finish();
                    mAppConstant.IdentifyActivity = "";
                }
            }
        }
    };

    /**
     * This initial path is replaced in onCreate by a timestamped file under the .tmp folder before
     * any recording can start.
     */
    String mRcordFilePath = Environment.getExternalStorageDirectory() + "/testwave.wav";

    /**
     * Song duration in milliseconds from the file metadata, or 0 if reading it failed; btnSave
     * turns it into whole seconds before passing it on.
     */
    int totalTime;
    long timeWhenStopped = 0;
    /**
     * Initial slider position for the vocal slider, which changes mediaPlayer's volume; it is
     * passed on as secondsongvolume.
     */
    int vocalVolume = 80;
    /**
     * Initial slider position for the music slider, which changes recordedAudioPlayer's volume; it
     * is passed on as firstsongvolume.
     */
    int musicVolume = 100;
    /**
     * Track position in milliseconds at which the take started. The recording starts at 0, so
     * recording time t matches track time lastSeekPosition + t.
     */
    int lastSeekPosition = 0;
    float startTime = 0;
    String selectedUri = "";
    /**
     * Set when mediaPlayer completes, so the next play press moves the track player back to
     * lastSeekPosition, matching the recording, which restarts at 0.
     */
    public boolean isFlag_songPlaycomplete = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Lists the MergedVideos folder. From KitKat on it always uses primary external storage;
     * before that it prefers SECONDARY_STORAGE when that variable is set and reports more than 10
     * bytes free. The result is null when the folder does not exist.
     */
    public static File[] scanvideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
            return new File(pathExternPrimary + "/MergedVideos").listFiles();
        }
        if (System.getenv("SECONDARY_STORAGE") != null
                && new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 10) {
            return new File(System.getenv("SECONDARY_STORAGE") + "/MergedVideos").listFiles();
        }
        String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new File(pathExternPrimary + "/MergedVideos").listFiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are applied before setContentView so the layout is inflated into a
        // window that already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.progresslaynewone);
        isRecordingTimeEqual = false;
        // Registered first and unregistered unconditionally in onDestroy; the action is the
        // package name plus ".Progress_save_next_event".
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Progress_save_next_event"));

        // The native banner is requested only when the ad manager reports a connection; the screen
        // works the same without it.
        if (mAds_Manage_Class.isConnected(this)) //internet available
        {
            mAds_Manage_Class.loadFacebookNativeBanner(this);
        }
        mediaPlayer = new MediaPlayer();
        artistnamenish = findViewById(R.id.artistname);
        imageUri = getIntent().getStringExtra("imageUri");

        albumName = getIntent().getStringExtra("AlbumName");
        artistName = getIntent().getStringExtra("ArtistName");
        songUri = getIntent().getStringExtra("songUri");
        songName = getIntent().getStringExtra("songname");

        song_id = getIntent().getStringExtra("song_id");
        progressDialog_nish = new ProgressDialog(SingKaraokeProgressActivity.this);

        // Empties the shared FFmpeg progress file, so readFile cannot see lines left over from an
        // earlier run.
        freeFile();
        artistnamenish.setText(artistName);
        settings = Settings.getSettings(SingKaraokeProgressActivity.this);
        // Seeds the shared success flag with a value that is neither 0 nor 1, which keeps the
        // polling loop in dosomething running until something else writes 0 or 1.
        settings.SetSuccessFlagVideo(200);
        contentURI = imageUri;
        Log.e(TAG, "onCreateniiiii: " + contentURI);
        seekHandler = new Handler();

        // Placeholder artwork is shown while the thumbnail loads, when the URI is empty and when
        // loading fails; RGB_565 halves memory per pixel compared with ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_default_album_art).showImageForEmptyUri(R.drawable.bg_default_album_art).showImageOnFail(R.drawable.bg_default_album_art).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        utility = new Utility();
        // Each screen visit gets a new recording name from the current time, so takes from
        // different visits do not overwrite each other.
        mRcordFilePath = getAudioOutPutPath("Record" + System.currentTimeMillis());
        imageViewThumb1 = findViewById(R.id.player_image_thumb);

        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(this.songUri);
            byte[] data = mmr.getEmbeddedPicture();
            mmr.release();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
        }


        // loadImageSync blocks the main thread until the artwork is decoded; if it yields no
        // bitmap, no local copy is written.
        BitmapDrawable d = new BitmapDrawable(getResources(), imageLoader.loadImageSync(contentURI));
        this.bitmap = d.getBitmap();

        // The local JPEG copy and its media scan happen only when a bitmap was decoded;
        // selectedUri keeps the saved path.
        if (this.bitmap != null) {
            selectedUri = SaveImage(this.bitmap, 1);
            for (int i = 0; i < 4; i++)
                scanMediaCard(selectedUri);
        }


        linearLayoutRecordingView = findViewById(R.id.linear_recording_view);
        linearLayoutTopPlayerView = findViewById(R.id.linear_top_player_view);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        btnRecording = findViewById(R.id.btn_recording);
        imgbacktrans = findViewById(R.id.imgbacktrans);
        imgbacktrans.setAlpha(0.15f);
        image_music_list = findViewById(R.id.image_music_list);
        player_image_thumb = findViewById(R.id.player_image_thumb);

        btnCancel = findViewById(R.id.btn_cancel);
        btnSave = findViewById(R.id.btn_save);
        btnSmallPlayPause = findViewById(R.id.btn_playPause);


        // Discards the finished take after confirmation and returns to the pre-recording layout
        // with the track reloaded at the start.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SingKaraokeProgressActivity.this);
                alertDialogBuilder.setTitle(getString(R.string.dialog_title_recording));
                alertDialogBuilder.setMessage(getString(R.string.dialog_text_recording));
                // set positive button: Yes message
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(getString(R.string.dialog_action_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The old WAV is deleted and a fresh timestamped path is chosen,
                                // so the next take never appends to the discarded one.
                                removeFile(SingKaraokeProgressActivity.this, mRcordFilePath);
                                mRcordFilePath = getAudioOutPutPath("Record" + System.currentTimeMillis());
                                linearLayoutRecordingView.setVisibility(View.VISIBLE);
                                linearLayoutTopPlayerView.setVisibility(View.GONE);

                                btnCancel.setVisibility(View.GONE);
                                image_music_list.setVisibility(View.VISIBLE);
                                isRecordingDone = false;
                                lastSeekPosition = 0;
                                isRecordingTimeEqual = false;
                                // Slider volumes are reset to full gain on the player, while
                                // vocalVolume and musicVolume keep their last slider values.
                                mediaPlayer.setVolume(1, 1);

                                if (recordedAudioPlayer != null)
                                    recordedAudioPlayer.setVolume(1, 1);

                                imageViewVolumeSettings.setVisibility(View.INVISIBLE);
                                seekHandler.removeCallbacks(mUpdateTimeTask);
                                btnPlayPause.setImageResource(R.drawable.nish_play_progress);


                                // The track player is stopped and released first, so only
                                // mediaPlayer remains; reset is needed because mediaPlayer still
                                // holds the recording.
                                if (mediaPlayer != null) {
                                    try {
                                        if (recordedAudioPlayer != null) {
                                            recordedAudioPlayer.stop();
                                            recordedAudioPlayer.release();
                                            recordedAudioPlayer = null;
                                        }
                                        System.gc();
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(preViewPath);
                                        mediaPlayer.prepare();
                                        // Starting and then pausing leaves mediaPlayer prepared
                                        // and paused at position 0, so the next play press resumes
                                        // from the start; updateProgressBar refreshes the labels.
                                        mediaPlayer.start();
                                        mediaPlayer.pause();
                                        updateProgressBar();
                                    } catch (Exception ex) {
                                    }
                                }
                                // Here dialog is the alert's own DialogInterface parameter, not
                                // the recording dialog field.
                                dialog.cancel();
                            }
                        });

                // set negative button: No message
                alertDialogBuilder.setNegativeButton(getString(R.string.dialog_action_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // cancel dialog
                                dialog.cancel();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show alert
                alertDialog.show();
            }
        });

        // Stops both players, copies this take's data into static Constant fields and starts the
        // full-screen ad step; broadcastReceiver later builds the next intent from those fields.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both players are stopped and reset before the handoff, so nothing keeps playing
                // behind the ad or the next screen.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (recordedAudioPlayer != null) {
                    recordedAudioPlayer.stop();
                    recordedAudioPlayer.reset();
                }

                isRecordingTimeEqual = false;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        btnSmallPlayPause.setImageResource(R.drawable.nish_play_progress);
                    }
                    seekHandler.removeCallbacks(mUpdateTimeTask);
                }

                if (recordedAudioPlayer != null)
                    recordedAudioPlayer.pause();

                Constant.ad_b_progress_songUri = mRcordFilePath;
                // The song path is stored under the bitmap key; the next screen receives it as the
                // "bitmap" extra.
                Constant.ad_b_progress_bitmap = songUri;
                Constant.ad_b_progress_songname = songName;
                Constant.ad_b_progress_AlbumName = albumName;
                Constant.ad_b_progress_ArtistName = artistName;
                Constant.ad_b_progress_firstsongvolume = musicVolume + "";
                Constant.ad_b_progress_secondsongvolume = vocalVolume + "";
                Constant.ad_b_progress_karaokeUri = preViewPath;
                Constant.ad_b_progress_imageUri = contentURI;
                Constant.ad_b_progress_song_id = song_id;
                // A take started mid-song passes its start as seconds with up to three decimals.
                // For example, 30500 ms gives 30.5, formatted "30.500", parsed back to 30.5. A
                // take from the start passes "0".
                if (lastSeekPosition != 0) {
                    startTime = (float) lastSeekPosition / 1000;
                    try {
                        // If parsing the formatted text fails, the caught exception leaves
                        // startTime at the unrounded quotient.
                        startTime = Float.parseFloat(roundOffTo2DecPlaces(startTime));
                    } catch (Exception ex) {
                    }
                    Constant.ad_b_progress_start_timeif = startTime + "";
                } else {
                    startTime = 0;
                    lastSeekPosition = 0;
                    Constant.ad_b_progress_start_timeif = lastSeekPosition + "";
                }
                // Integer division turns the millisecond duration into whole seconds, for example
                // 215480 becomes 215.
                totalTime = totalTime / 1000;
                Constant.ad_b_progress_end_time = totalTime + "";
                // Sets the marker that broadcastReceiver checks before opening the metadata
                // screen.
                mAppConstant.IdentifyActivity = "Progress_save_next";
                mAds_Manage_Class.mShowFullscreen(SingKaraokeProgressActivity.this);
            }
        });
        btnSmallPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles both players together; before any take recordedAudioPlayer is null, so
                // only mediaPlayer is affected.
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    seekHandler.removeCallbacks(mUpdateTimeTask);
                    btnSmallPlayPause.setImageResource(R.drawable.nish_play_progress);
                    if (recordedAudioPlayer != null)
                        recordedAudioPlayer.pause();
                } else {
                    mediaPlayer.start();
                    if (recordedAudioPlayer != null) {
                        // After the song completed, a new start plays mediaPlayer from 0, so the
                        // track player is moved back to lastSeekPosition to line up with it again.
                        if (isFlag_songPlaycomplete) {
                            recordedAudioPlayer.seekTo(lastSeekPosition);
                            recordedAudioPlayer.start();
                            isFlag_songPlaycomplete = false;
                        } else {
                            recordedAudioPlayer.start();
                        }
                    }
                    btnSmallPlayPause.setImageResource(R.drawable.nish_pause_progress);

                    updateProgressBar();
                }
            }
        });
        // Leaving for the song list deletes both the FFmpeg track and any recording before
        // finishing.
        image_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFiles(SingKaraokeProgressActivity.this, preViewPath, mRcordFilePath);
                finish();
            }
        });

        progressHanler = new Handler();

        // Same toggle as the small play button, updating the large button's icon instead.
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    seekHandler.removeCallbacks(mUpdateTimeTask);
                    btnPlayPause.setImageResource(R.drawable.nish_play_progress);
                    if (recordedAudioPlayer != null)
                        recordedAudioPlayer.pause();
                } else {
                    mediaPlayer.start();
                    if (recordedAudioPlayer != null) {
                        if (isFlag_songPlaycomplete) {
                            recordedAudioPlayer.seekTo(lastSeekPosition);
                            recordedAudioPlayer.start();
                            isFlag_songPlaycomplete = false;
                        } else {
                            recordedAudioPlayer.start();
                        }
                    }
                    btnPlayPause.setImageResource(R.drawable.nish_pause_progress);
                    updateProgressBar();
                }
            }
        });

        tv_startTime = findViewById(R.id.tv_start_time);
        tv_endTime = findViewById(R.id.tv_end_time);
        tv_song_name = findViewById(R.id.tv_song);
        tv_song_name.setSelected(true);
        seekBar = findViewById(R.id.seek_bar);
        imageViewBack = findViewById(R.id.img_back);
        // The circular bar works in percent (0–100); onStopTrackingTouch converts the value back
        // to milliseconds from the player's duration.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(0);
        seekBar.setMax(100);
        linearLayoutPlayerView = findViewById(R.id.linear_playerView);
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(3000);

        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(this.songUri);
            // Reads the song length in milliseconds; a missing or unparsable value throws, is
            // caught, and leaves totalTime at 0.
            totalTime = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mmr.release();
        } catch (Exception ex) {
        }

        // This receiver is registered for the fixed action string and unregistered in onDestroy
        // when it was created.
        audioBroadcast = new AudioBroadcast();
        intentFilter = new IntentFilter("com.appzcloud.ffmpeg.AudioBroadcast");
        registerReceiver(audioBroadcast, intentFilter);
        AudioBroadcast.only_once = 0;

        // The FFmpeg output goes to a timestamped WAV in the .tmp folder, and that path becomes
        // the player's source once FFmpeg succeeds.
        preViewPath = getAudioOutPutPath("vocal" + System.currentTimeMillis());

        Log.e(TAG, "execFFmpegBinary_nishmsoncre: " + preViewPath);
        // Cancel centre-panned vocals by subtracting the right channel from the left, mixed down to mono
        String cmd[] = {"-progress", getAudioTextPath(), "-i", this.songUri, "-af", "pan=stereo|c0=c0|c1=-.95*c1", "-q:a", "2", "-ac", "1", "-y", preViewPath};
        // Returns at once; the player view appears only after FFmpeg finishes successfully on its
        // worker thread.
        execFFmpegBinary(cmd);

        handler = new Handler();


        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until showPlayerView has set onBackPress, so the user cannot leave
                // during extraction through this icon.
                if (onBackPress) {
                    exitDialog();
                }
            }
        });
        btnRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RECORD_AUDIO must be granted before ButtonReordingClicked runs; denial and
                // rationale are handled by their own dialogs.
                Dexter.withActivity(SingKaraokeProgressActivity.this)
                        .withPermission(Manifest.permission.RECORD_AUDIO)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                ButtonReordingClicked();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // A permanent denial can only be undone in system settings, so OK
                                // opens this app's details page.
                                new AlertDialog.Builder(SingKaraokeProgressActivity.this).setTitle(R.string.permission_rationale_title).setMessage(R.string.permission_rationale_message).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package URI tells the settings screen which app's
                                        // details to show.
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                }).setCancelable(false).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken permissionToken) {
                                // Cancel and dismissal both cancel the pending request, and OK
                                // continues it, so the permission flow always gets an answer.
                                new AlertDialog.Builder(SingKaraokeProgressActivity.this).setTitle(R.string.permission_rationale_title).setMessage(R.string.permission_rationale_message).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        permissionToken.cancelPermissionRequest();
                                    }
                                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        permissionToken.continuePermissionRequest();
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        permissionToken.cancelPermissionRequest();
                                    }
                                }).setCancelable(false).show();
                            }
                        }).check();

            }
        });
        textViewSong = findViewById(R.id.tv_song_name);
        // Runs when mediaPlayer reaches its end, whether it holds the track or the recording.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                try {
                    seekHandler.removeCallbacks(mUpdateTimeTask);

                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        btnPlayPause.setImageResource(R.drawable.nish_play_progress);
                        if (recordedAudioPlayer != null) {
                            recordedAudioPlayer.pause();
                            btnSmallPlayPause.setImageResource(R.drawable.nish_play_progress);
                        }
                        // Recorded so the next play press can realign the track player with the
                        // recording restarting at 0.
                        isFlag_songPlaycomplete = true;
                    }
                    // If a take was running when the song ended, this closes the take as the Stop
                    // button does: dialog gone, recorder finalized, recording and track played
                    // back together.
                    if (isRecordingTimeEqual) {
                        isRecordingTimeEqual = false;
                        myChronometer.stop();
                        dialog.dismiss();
                        for (int i = 0; i < 2; i++)
                            scanMediaCard(mRcordFilePath);
                        linearLayoutTopPlayerView.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        image_music_list.setVisibility(View.GONE);
                        isRecordingDone = true;
                        linearLayoutRecordingView.setVisibility(View.GONE);
                        btnSmallPlayPause.setImageResource(R.drawable.nish_pause_progress);
                        // The recorder must be stopped before mediaPlayer opens the WAV, so the
                        // file is complete when it is read.
                        stopRecording();
                        if (mediaPlayer != null) {
                            System.gc();
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(mRcordFilePath);
                            mediaPlayer.prepare();
                            recordedAudioPlayer = new MediaPlayer();
                            recordedAudioPlayer.setDataSource(preViewPath);
                            recordedAudioPlayer.prepare();
                            // The track is moved to where the take began, so voice at recording
                            // time 0 lines up with the music.
                            recordedAudioPlayer.seekTo(lastSeekPosition);
                            recordedAudioPlayer.start();
                            mediaPlayer.start();
                            updateProgressBar();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Runs FFmpeg on a worker thread while the dialog shows, and handles its exit code back on the
     * main thread. The player view is shown only on success. Cancel or failure just closes the
     * dialog, leaving onBackPress false so Back stays ignored.
     */
    private void execFFmpegBinary(final String[] command) {
        // The dialog stays up until the worker thread posts the exit code back.
        progressDialog_nish.setMessage("Audio extracting , please wait...");
        progressDialog_nish.show();
        new Thread(new Runnable() {
            public void run() {
                // FFmpeg.execute blocks until the command finishes, so it runs off the main
                // thread; its return code decides the outcome.
                final int rc = FFmpeg.execute(command);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (rc == RETURN_CODE_SUCCESS) {
                            progressDialog_nish.dismiss();
                            // The new WAV is handed to the media scanner before playback.
                            for (int i = 0; i < 2; i++)
                                scanMediaCard(preViewPath);
                            Log.e(TAG, "execFFmpegBinary_nishms: " + preViewPath);
                            showPlayerView();
                        } else if (rc == RETURN_CODE_CANCEL) {
                            progressDialog_nish.dismiss();
                        } else {
                            progressDialog_nish.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Recording starts only with a wired headset plugged in; otherwise a notice is shown and
     * nothing is recorded.
     */
    public void ButtonReordingClicked() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            if (mediaPlayer != null) {

                // Pausing first means showgRecordingDialog sees a stopped player, takes the
                // current position as lastSeekPosition and starts playback and recording together.
                mediaPlayer.pause();
                btnPlayPause.setImageResource(R.drawable.nish_play_progress);
                showgRecordingDialog();
            }
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.headphone_dialog).setMessage(R.string.headphone_dialog_message).setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Clears isRecording before pausing, so the dialog's toggle next takes its resume branch.
     */
    public void pauseRecording() {
        isRecording = false;
        if (recorder != null) {

            recorder.pauseRecording();
        }
    }

    /**
     * Finalizes the WAV and drops the recorder, so a later resumeRecording starts a new file at
     * mRcordFilePath.
     */
    public void stopRecording() {

        if (recorder != null) {
            try {
                recorder.stopRecording();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recorder = null;
        }

    }

    /**
     * Builds a non-cancelable dialog with a circular progress bar; the caller is responsible for
     * dismissing it.
     */
    public void showProgressDialog() {

        progressDialog = new Dialog(SingKaraokeProgressActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.activity_progress_save);
        progressBar = progressDialog.findViewById(R.id.circularProgressbar);
        // Reassigns the activity's tv_song_name field to the dialog's text view, so later setText
        // calls on that field write into this dialog.
        tv_song_name = progressDialog.findViewById(R.id.tv_song_name);
        tv_song_name.setText(songName);
        progressDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressDialog.show();
    }


    /**
     * The first call creates a WAV recorder on the microphone writing to mRcordFilePath; later
     * calls resume the paused recorder. The anonymous chunk listener does nothing.
     */
    public void resumeRecording() {
        isRecording = true;
        if (recorder == null) {
            recorder = OmRecorder.wav(new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
                @Override
                public void onAudioChunkPulled(AudioChunk audioChunk) {

                }
            }), new File(mRcordFilePath));
            recorder.startRecording();
        } else {

            recorder.resumeRecording();
        }
    }


    /**
     * Microphone input at 44100 Hz, mono, 16-bit PCM, passed through noise suppression and then
     * automatic gain control.
     */
    private PullableSource mic() {
        return new PullableSource.AutomaticGainControl(new PullableSource.NoiseSuppressor(new PullableSource.Default(
                new AudioRecordConfig.Default(MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO,
                        44100))));
    }

    /**
     * Starts the take when the player is paused and opens the full-screen recording dialog with
     * lyrics, pause and stop controls.
     */
    public void showgRecordingDialog() {
        try {
            // Set even if playback could not start, so a song completion while this dialog is open
            // is always treated as the end of a take.
            isRecordingTimeEqual = true;
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    // The player position at this moment becomes the take's offset into the track,
                    // for example 30000 ms if the user had played 30 s first.
                    lastSeekPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.start();
                    resumeRecording();
                    btnPlayPause.setImageResource(R.drawable.nish_pause_progress);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The dialog cannot be cancelled by touch or Back; leaving goes through the back icon,
        // which stops the take.
        dialog = new Dialog(SingKaraokeProgressActivity.this, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.n_dialogrecordingnew);
        imageViewStopRecording = dialog.findViewById(R.id.image_stop_recording);
        ImageView back = dialog.findViewById(R.id.img_back);
        imageViewRecordPause = dialog.findViewById(R.id.image_pause);

        image_recording_anim = dialog.findViewById(R.id.image_recording_anim);

        // Disk caching is turned off for this animated resource, so it is decoded from the app's
        // resources each time.
        Glide.with(this).load(R.drawable.nish_recordingmice).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(new DrawableImageViewTarget(image_recording_anim));


        NativeAdLayout nativeAdLayout = dialog.findViewById(R.id.native_banner_ad_container);
        // The dialog's banner is filled only when a connection is reported; recording does not
        // depend on it.
        if (mAds_Manage_Class.isConnected(this)) //internet available
        {
            mAds_Manage_Class.loadFacebookNativeBannerXML(SingKaraokeProgressActivity.this, nativeAdLayout);
        }

        // Leaving the dialog ends the take as Stop does, so no recording runs on without its
        // controls.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewStopRecording.performClick();
            }
        });
        TextView tv_lyrics_text = dialog.findViewById(R.id.tv_lyrics);

        LinearLayout lyricsLayout = dialog.findViewById(R.id.linearlyrics);
        // Reads the LYRICS tag with jaudiotagger. A file without a tag, or one the library cannot
        // read, throws, and the catch leaves the lyrics area as inflated.
        try {

            File file = new File(songUri);
            Log.e("audio", file + "");
            AudioFile audio = AudioFileIO.read(file);
            Log.e("audio", audio + "");

            Tag tag = audio.getTag();
            Log.e("audio", tag + "");

            tag.getFirst(FieldKey.LYRICS);
            Log.e("Title", tag.getFirst(FieldKey.LYRICS) + "");
            // An empty lyrics field only re-centres the layout; otherwise the tag text is shown.
            if (tag.getFirst(FieldKey.LYRICS).length() <= 0) {


                lyricsLayout.setGravity(Gravity.CENTER);


            }
            else
            {
                tv_lyrics_text.setText(tag.getFirst(FieldKey.LYRICS) + "");
            }
        } catch (Exception e) {

        }

        // The chronometer starts counting from its default base as the dialog opens, matching the
        // take that was just started.
        myChronometer = dialog.findViewById(R.id.chronometer);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        myChronometer.start();
        imageViewRecordPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing saves base minus now (a negative elapsed time) and resuming sets base to
                // now plus that value. For example, base 1000 paused at 6000 stores -5000;
                // resuming at 9000 sets base 4000, so the display continues at 5 s.
                if (isRecording) {
                    imageViewRecordPause.setImageResource(R.drawable.nish_recording_play);
                    image_recording_anim.setVisibility(View.INVISIBLE);
                    timeWhenStopped = myChronometer.getBase() - SystemClock.elapsedRealtime();
                    myChronometer.stop();
                    if (mediaPlayer != null) mediaPlayer.pause();
                    pauseRecording();
                } else {
                    // The track resumes before the recorder so both continue from the same point
                    // in the song.
                    if (mediaPlayer != null) mediaPlayer.start();
                    imageViewRecordPause.setImageResource(R.drawable.nish_recording_pause);
                    image_recording_anim.setVisibility(View.VISIBLE);
                    imageViewRecordPause.setVisibility(View.VISIBLE);
                    resumeRecording();
                    myChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                    myChronometer.start();
                    timeWhenStopped = 0;
                }
            }
        });
        // Ends the take: the dialog closes, the WAV is finalized, and the screen switches to
        // reviewing the recording against the track.
        imageViewStopRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isRecordingTimeEqual = false;
                // Reviewing layout shown: top player and cancel button visible, list button and
                // recording controls hidden, isRecordingDone set so the volume dialog opens.
                myChronometer.stop();

                for (int i = 0; i < 2; i++)
                    scanMediaCard(mRcordFilePath);
                linearLayoutTopPlayerView.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                image_music_list.setVisibility(View.GONE);
                isRecordingDone = true;
                linearLayoutRecordingView.setVisibility(View.GONE);
                btnSmallPlayPause.setImageResource(R.drawable.nish_pause_progress);
                // Must run before mediaPlayer opens the WAV, so the file has been written
                // completely.
                stopRecording();

                if (mediaPlayer != null) {
                    try {
                        System.gc();
                        mediaPlayer.reset();
                        // mediaPlayer now plays the voice from 0 and a new recordedAudioPlayer
                        // plays the track from lastSeekPosition, so the two stay in step.
                        mediaPlayer.setDataSource(mRcordFilePath);
                        mediaPlayer.prepare();
                        recordedAudioPlayer = new MediaPlayer();
                        recordedAudioPlayer.setDataSource(preViewPath);
                        recordedAudioPlayer.prepare();
                        recordedAudioPlayer.seekTo(lastSeekPosition);
                        recordedAudioPlayer.start();
                        mediaPlayer.start();
                        updateProgressBar();
                    } catch (Exception ex) {
                    }
                }
            }

        });
        dialog.show();

    }

    ImageView image_recording_anim;

    /**
     * Formats with three decimals, not two; the text uses the default locale's decimal separator.
     */
    public String roundOffTo2DecPlaces(float val) {
        return String.format("%.3f", val);
    }

    /**
     * From KitKat on, the folder is always Singkaraokeoffline/.tmp on primary external storage.
     * Earlier versions use SECONDARY_STORAGE unless it has under 150000000 bytes free or its
     * folder cannot be created. For example, "Record123" becomes
     * ".../Singkaraokeoffline/.tmp/Record123.wav".
     */
    public String getAudioOutPutPath(String filename) {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
            file = new File(pathExternPrimary + "/Singkaraokeoffline/" + ".tmp");
            if (!file.exists()) {
                file.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            file = new File(System.getenv("SECONDARY_STORAGE") + "/Singkaraokeoffline/" + ".tmp");
            long freeSpace = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
            // Too little space on secondary storage falls back to primary external storage.
            if (freeSpace < 150000000) {
                String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
                file = new File(pathExternPrimary + "/Singkaraokeoffline/" + ".tmp");
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                if (!file.exists()) {
                    // If the folder on secondary storage cannot be created, primary external
                    // storage is used instead.
                    if (!file.mkdirs()) {
                        String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
                        file = new File(pathExternPrimary + "/Singkaraokeoffline/" + ".tmp");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                }
            }
        } else {
            String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
            file = new File(pathExternPrimary + "/Singkaraokeoffline/" + ".tmp");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file.getAbsolutePath() + "/" + filename + ".wav";
    }

    /**
     * Uses the same storage choice as getAudioOutPutPath but without .tmp, and always returns the
     * single fixed file vocal.txt, which FFmpeg's -progress option writes and freeFile empties.
     */
    public String getAudioTextPath() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
            file = new File(pathExternPrimary + "/Singkaraokeoffline");
            if (!file.exists()) {
                file.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            file = new File(System.getenv("SECONDARY_STORAGE") + "/Singkaraokeoffline");
            long freeSpace = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
            if (freeSpace < 150000000) {
                String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
                file = new File(pathExternPrimary + "/Singkaraokeoffline");
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
                        file = new File(pathExternPrimary + "/Singkaraokeoffline");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                }
            }
        } else {
            String pathExternPrimary = Environment.getExternalStorageDirectory().getAbsolutePath();
            file = new File(pathExternPrimary + "/Singkaraokeoffline");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file.getAbsolutePath() + "/" + "vocal" + ".txt";
    }

    /**
     * Clearing the flag lets showPlayerView start playback right away when FFmpeg finishes in the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityPause = false;
    }

    /**
     * Pauses a running take and both players so nothing records or plays while the screen is
     * hidden; the catch keeps onPause from failing if a view or player is not ready.
     */
    @Override
    public void onPause() {

        super.onPause();
        isActivityPause = true;
        try {
            // recorder is non-null only between the first resumeRecording and stopRecording. In
            // that window the recording dialog and chronometer exist. A take already paused in the
            // dialog keeps the time saved when it was paused.
            if (recorder != null && isRecording) {
                timeWhenStopped = myChronometer.getBase() - SystemClock.elapsedRealtime();
                myChronometer.stop();
                pauseRecording();
                imageViewRecordPause.setImageResource(R.drawable.nish_recording_play);
                image_recording_anim.setVisibility(View.INVISIBLE);
            }
            // Stopping the update loop here keeps the progress task from running while nothing
            // plays.
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                btnPlayPause.setImageResource(R.drawable.nish_play_progress);
                btnSmallPlayPause.setImageResource(R.drawable.nish_play_progress);
                seekHandler.removeCallbacks(mUpdateTimeTask);
            }
            if (recordedAudioPlayer != null) {
                btnPlayPause.setImageResource(R.drawable.nish_play_progress);
                btnSmallPlayPause.setImageResource(R.drawable.nish_play_progress);
                recordedAudioPlayer.pause();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Releases both players and unregisters both receivers; broadcastReceiver is always registered
     * in onCreate, so it is always unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            seekHandler.removeCallbacks(mUpdateTimeTask);
        }
        if (recordedAudioPlayer != null) {
            recordedAudioPlayer.stop();
            recordedAudioPlayer.release();
            recordedAudioPlayer = null;
        }
        if (audioBroadcast != null)
            unregisterReceiver(audioBroadcast);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Called after FFmpeg succeeds. It enables Back handling, wires the volume icon, shows the
     * artwork and loads preViewPath into mediaPlayer, which must still be in its idle state.
     */
    public void showPlayerView() {

        onBackPress = true;

        imageViewVolumeSettings = findViewById(R.id.img_volume_setting);
        imageLoader.displayImage(contentURI, imageViewThumb1, options);
        // Volume balance only makes sense with two players, so before a take exists the icon just
        // shows a toast.
        imageViewVolumeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecordingDone) {
                    showVolumeDialog();
                } else {
                    Toast.makeText(SingKaraokeProgressActivity.this, "Please record an audio!", Toast.LENGTH_LONG).show();
                }


            }
        });

        linearLayoutPlayerView.setVisibility(View.VISIBLE);
        tv_song_name.setText(songName);
        // If the activity is paused when extraction ends, the track is prepared and left paused at
        // 0 instead of playing unseen.
        if (isActivityPause) {
            try {
                System.gc();
                mediaPlayer.setDataSource(preViewPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.pause();
                btnPlayPause.setImageResource(R.drawable.nish_play_progress);
                updateProgressBar();
            } catch (Exception ex) {

            }
        } else {
            // Foreground case: failures in setDataSource or prepare are only logged, and start
            // then runs on the player as it is.
            System.gc();

            try {
                mediaPlayer.setDataSource(preViewPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();

            updateProgressBar();
        }


    }

    /**
     * Deletes the FFmpeg track and then the recording, the same way removeFile deletes one.
     */
    public void removeFiles(Context context, String preViewpath, String RecordFile) {
        new File(preViewpath).delete();
        // The scan broadcast for the now-missing path makes the media scanner drop its entry.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(preViewpath))));
        // Also deletes any MediaStore row whose DATA column equals the path, so the file does not
        // stay listed.
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{preViewpath});
        removeFile(context, RecordFile);
    }

    public void removeFile(Context context, String RecordFile) {
        new File(RecordFile).delete();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(RecordFile))));
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{RecordFile});
    }

    /**
     * One call starts a loop: the task posts itself every 100 ms until removeCallbacks is called
     * or progress goes above 100.
     */
    public void updateProgressBar() {
        seekHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Reads mediaPlayer's duration and position, asks utility for a progress value, and updates
     * both time labels and the circular bar.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            int progress = utility.getProgressPercentage(currentDuration, totalDuration);
            // Re-posting happens only while the value is at most 100, so the loop ends on its own
            // once it goes higher.
            if (progress <= 100) {
                tv_endTime.setText("" + utility.milliSecondsToTimer(totalDuration));
                tv_startTime.setText("" + utility.milliSecondsToTimer(currentDuration));
                Log.d("Progress", "Progress" + progress);
                seekBar.setProgress(progress);
                seekHandler.postDelayed(this, 100);
            }

        }
    };

    /**
     * Deletes depth-first, children before their folder, because File.delete does not remove a
     * folder that still has contents.
     */
    static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Starts a thread that polls the shared success flag every 100 ms, then posts the outcome to
     * progressHanler: 0 closes the screen, any other value shows the player.
     */
    public void dosomething() {
        if (handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }
        Thread myThread;
        Runnable runnable = new Runnable() {
            public void run() {

                // Loops while readFile has not seen progress=end and the flag is neither 0 nor 1;
                // the value 200 set in onCreate keeps it polling.
                while (!flag_complete) {

                    if (!(settings.getSuccessFlagVideo() == 1) && !(settings.getSuccessFlagVideo() == 0)) {
                        Log.e("progressActivity", "progressshowActivity thread is running");

                        handler.post(new Runnable() {
                            public void run() {

                            }
                        });
                    } else {
                        // A flag of 0 or 1 ends polling at once, without waiting for
                        // flag_complete.
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                try {
                    // The outcome is posted to progressHanler so that finish and the view changes
                    // run on the thread that created that handler.
                    progressHanler.post(new Runnable() {
                        public void run() {

                            freeFile();

                            // Only a flag of exactly 0 closes the screen; every other value scans
                            // the track and shows the player.
                            if (settings.getSuccessFlagVideo() == 0) {
                                handler.removeCallbacks(null);
                                progressHanler.removeCallbacks(null);
                                finish();
                            } else {
                                for (int i = 0; i < 2; i++)
                                    scanMediaCard(preViewPath);
                                showPlayerView();
                            }

                        }
                    });
                } catch (Exception ex) {
                }
            }
        };
        myThread = new Thread(runnable);
        myThread.start();
    }

    /**
     * Empties the progress text file by opening it for writing, which truncates it; errors such as
     * a missing folder are ignored.
     */
    public void freeFile() {
        try {
            PrintWriter writer = new PrintWriter(new File(getAudioTextPath()));
            writer.print("");
            writer.close();
        } catch (Exception exceptiob) {
        }

    }

    /**
     * Asks the media scanner to index the path; the completion callback does nothing and errors
     * are only logged.
     */
    public void scanMediaCard(String MediaFilePath) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{MediaFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, float progress, boolean fromUser) {
    }

    /**
     * Dragging pauses both players and stops the update loop, so the loop does not move the thumb
     * under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        seekHandler.removeCallbacks(mUpdateTimeTask);
        btnSmallPlayPause.setImageResource(R.drawable.nish_play_progress);
        btnPlayPause.setImageResource(R.drawable.nish_play_progress);

        // mediaPlayer is paused directly, so this handler expects it to exist, which holds until
        // onDestroy.
        mediaPlayer.pause();
        if (recordedAudioPlayer != null)
            recordedAudioPlayer.pause();
    }

    /**
     * Converts the dropped thumb position to milliseconds and moves both players there, keeping
     * the track offset from the recording by lastSeekPosition.
     */
    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

        seekHandler.removeCallbacks(mUpdateTimeTask);

        // Progress is 0–100, so the fraction is dropped before it goes to utility with the current
        // source's duration.
        int progress = (int) seekBar.getProgress();
        int totalDuration = mediaPlayer.getDuration();

        // The time is taken from mediaPlayer's duration, so after a take it refers to the
        // recording, not the full song.
        int currentPostion = utility.progressToTimer(progress, totalDuration);
        btnSmallPlayPause.setImageResource(R.drawable.nish_pause_progress);
        btnPlayPause.setImageResource(R.drawable.nish_pause_progress);

        // Before any take there is only one player, so only mediaPlayer is moved.
        if (recordedAudioPlayer == null) {
            Log.e("hh", "onStopTrackingTouch: ");
            mediaPlayer.seekTo(currentPostion);
            if (!mediaPlayer.isPlaying())
                mediaPlayer.start();
        } else {
            // Every branch seeks the recording to currentPostion and the track to lastSeekPosition
            // + currentPostion. For example, a take started at 30000 ms and dropped at 5000 ms
            // puts the track at 35000 ms.
            if (lastSeekPosition == 0) {
                mediaPlayer.seekTo(currentPostion);
                recordedAudioPlayer.seekTo(lastSeekPosition + currentPostion);
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
                if (!recordedAudioPlayer.isPlaying())
                    recordedAudioPlayer.start();

            } else {
                if (!(currentPostion < lastSeekPosition)) {
                    System.gc();
                    recordedAudioPlayer.seekTo(lastSeekPosition + currentPostion);
                    mediaPlayer.seekTo(currentPostion);
                    if (!mediaPlayer.isPlaying())
                        mediaPlayer.start();
                    if (!recordedAudioPlayer.isPlaying())
                        recordedAudioPlayer.start();
                } else {
                    System.gc();
                    mediaPlayer.seekTo(currentPostion);
                    recordedAudioPlayer.seekTo(lastSeekPosition + currentPostion);
                    if (!mediaPlayer.isPlaying())
                        mediaPlayer.start();
                    if (!recordedAudioPlayer.isPlaying())
                        recordedAudioPlayer.start();
                }
            }
        }
        updateProgressBar();
    }

    /**
     * Counts as online only when an active network exists and reports itself connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Scans FFmpeg's progress file, keeps the value of the last out_time_ms line, then empties the
     * file; a final line containing progress=end sets flag_complete.
     */
    public void readFile(String filePath) {
        String line = "";
        try {
            // Starts as one empty element, so with no out_time_ms line mm[1] throws, the catch
            // skips the rest, and the file is neither emptied nor checked for the end.
            String[] mm = {""};
            Scanner scanner = new Scanner(new File(filePath));
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                // Only the last matching line counts, because each match overwrites mm;
                // "out_time_ms=12345678" gives "12345678".
                if (line.contains("out_time_ms")) {

                    mm = line.split("=");
                }
            }
            substring = mm[1];
            Progressing(substring);
            freeFile();
            // line holds the file's last line here, because the loop reads to the end.
            if (line.contains("progress=end")) {
                flag_complete = true;
            }

            scanner.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Ignores its argument and returns the last value stored by readFile.
     */
    public String Progressing(String status) {
        return substring;
    }

    /**
     * Turns the last out_time_ms into a percentage of totalTime, returning 0 if either is missing
     * or unparsable.
     */
    public double progresscal() {
        try {
            double myData = Double.parseDouble(Progressing("return"));
            double totalLength = totalTime;
            // FFmpeg reports out_time_ms in microseconds while totalTime is in milliseconds, hence
            // the extra division by 1000. For example, 60000000 against 240000 gives 25.
            return ((myData / totalLength) * 100) / 1000;
        } catch (Exception excption) {
            return 0;
        }
    }


    /**
     * Back does nothing until showPlayerView has run; after that it asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        if (onBackPress) {
            exitDialog();
        }
    }

    /**
     * Confirmation deletes the track and the recording and finishes; declining only closes the
     * alert.
     */
    public void exitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SingKaraokeProgressActivity.this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Are you sure you want to cancel current operation?");
        // set positive button: Yes message
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(getString(R.string.dialog_action_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion errors are swallowed so finish still runs.
                        try {
                            removeFiles(SingKaraokeProgressActivity.this, preViewPath, mRcordFilePath);
                        } catch (Exception ex) {
                        }
                        finish();
                        dialog.cancel();
                    }
                });

        // set negative button: No message
        alertDialogBuilder.setNegativeButton(getString(R.string.dialog_action_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }


    /**
     * Writes the bitmap as JPEG at quality 90 to Image0.jpg in the hidden .Singkaraokeoffline
     * folder, replacing any earlier copy, and returns that path even if writing failed.
     */
    private String SaveImage(Bitmap finalBitmap, long SongID) {

        String root = Environment.getExternalStorageDirectory().toString();
        File imageDir = new File(root + "/.Singkaraokeoffline");
        if (!imageDir.exists())
            imageDir.mkdirs();
        // The file name is fixed, so each call overwrites the same image.
        File file = new File(imageDir, "Image0" + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root + "/.Singkaraokeoffline/" + "Image0" + ".jpg";
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Bottom dialog with two 0–100 sliders: vocal sets mediaPlayer (the recording) and music sets
     * recordedAudioPlayer (the track).
     */
    private void showVolumeDialog() {

        // This local dialog shadows the recording dialog field, so dismissing it does not touch
        // the recording dialog.
        final Dialog dialog = new Dialog(SingKaraokeProgressActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Gravity and a transparent background make the dialog sit at the bottom edge like a
        // sheet.
        wlp.gravity = Gravity.BOTTOM;

        dialog.setContentView(R.layout.bottomvolouemdialog);
        window.setAttributes(wlp);
        dialog.setCancelable(true);

        SeekBar seekBar1 = dialog.findViewById(R.id.vocal_seek_bar);
        SeekBar seekBar2 = dialog.findViewById(R.id.music_seek_bar);

        seekBar2.setMax(100);
        seekBar1.setMax(100);

        seekBar2.setProgress(musicVolume);
        seekBar1.setProgress(vocalVolume);

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                // Gain is 1 - ln(100 - p) / ln(100): p = 0 gives 0, p = 90 gives 0.5, p = 99 gives
                // 1. This curve rises slowly at first and sharply near the top.
                float log1 = (float) (Math.log(100 - progress) / Math.log(100));
                if (mediaPlayer != null) {//0-100
                    mediaPlayer.setVolume(1 - log1, 1 - log1);
                    // The stored value changes only while the player exists, so moves made with no
                    // player are not kept.
                    vocalVolume = progress;
                }
            }
        });


        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same curve as the vocal slider, applied to the track player.
                float log1 = (float) (Math.log(100 - progress) / Math.log(100));
                if (recordedAudioPlayer != null) {
                    recordedAudioPlayer.setVolume(1 - log1, 1 - log1);
                    musicVolume = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.show();
    }
    /**
     * Bottom sheet with the same two sliders and volume curve as showVolumeDialog.
     */
    public class MyBottomSheetDialog extends BottomSheetDialog implements
            View.OnClickListener {
        /**
         * Outer-activity state (both players and both volume fields) is reached through the
         * enclosing instance, which makes this an inner, not static, class.
         */
        private Context context;
        private MyBottomSheetDialog instance;

        private SeekBar vocalSeekBar, musicSeekBar;

        /**
         * The constructor calls create, so the layout and sliders are ready as soon as the dialog
         * exists.
         */
        public MyBottomSheetDialog(@NonNull Context context) {
            super(context);
            this.context = context;
            create();
        }

        /**
         * Returns the instance field when it is set, otherwise a new dialog for the given context.
         */
        public MyBottomSheetDialog getInstance(Context context) {
            if (instance == null) {
                return new MyBottomSheetDialog(context);
            }
            return instance;
        }

        /**
         * Inflates the volume layout as the sheet content and wires the sliders with the same
         * volume curve and field updates as showVolumeDialog.
         */
        @Override
        public void create() {
            View view = getLayoutInflater().inflate(R.layout.bottomvolouemdialog, null);
            setContentView(view);
            BottomSheetBehavior.from((View) view.getParent());
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            };
            vocalSeekBar = view.findViewById(R.id.vocal_seek_bar);
            musicSeekBar = view.findViewById(R.id.music_seek_bar);

            musicSeekBar.setMax(100);
            vocalSeekBar.setMax(100);
            // Sliders open at the activity's last saved volumes, so reopening shows the previous
            // balance.
            musicSeekBar.setProgress(musicVolume);
            vocalSeekBar.setProgress(vocalVolume);

            vocalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                    float log1 = (float) (Math.log(100 - progress) / Math.log(100));
                    if (mediaPlayer != null) {//0-100
                        mediaPlayer.setVolume(1 - log1, 1 - log1);
                        vocalVolume = progress;
                    }
                }
            });


            musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float log1 = (float) (Math.log(100 - progress) / Math.log(100));
                    if (recordedAudioPlayer != null) {
                        recordedAudioPlayer.setVolume(1 - log1, 1 - log1);
                        musicVolume = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
            }
        }
    }
    /**
     * Required by the PullTransport listener interface the activity implements; it does nothing,
     * and resumeRecording passes its own listener to the recorder.
     */
    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {

    }
}
