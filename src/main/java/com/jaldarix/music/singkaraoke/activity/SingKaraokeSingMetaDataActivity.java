/*
 * Both the cover pick and the save go through an ad turn. The button stores a tag in
 * mAppConstant.IdentifyActivity and requests a fullscreen ad, and the receiver acts when an event
 * broadcast arrives. Saving chooses a free file name and records it in AppConstant.outPutPath. It
 * then resets the shared flags, starts the chosen service with the tags, and replaces this screen
 * with SingKaraokeSaveFileActivity. Song paths, volumes and times arrive as string extras and are
 * passed on unchanged.
 */
package com.jaldarix.music.singkaraoke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAds_Manage_Class;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.R;
import com.jaldarix.music.singkaraoke.ffmpeg.AudioBroadcast;
import com.jaldarix.music.singkaraoke.ffmpeg.AudioMixer;
import com.jaldarix.music.singkaraoke.ffmpeg.ChangeMetaData;
import com.jaldarix.music.singkaraoke.prefrences.Settings;
import com.jaldarix.music.singkaraoke.singkaraokeutils.AppConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Title, artist, album and cover of the file to write. With flag "mix" it hands the recording and
 * the karaoke track to AudioMixer; with flag "meta" it hands a saved recording to ChangeMetaData.
 * Then the save screen follows the work.
 */
public class SingKaraokeSingMetaDataActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks to tell the image pick apart from any other
     * result.
     */
    private static final int PICK_IMAGE_CODE = 3001;
    EditText editTitle, editArtist, editAlbum;
    ImageView imageViewCover;
    /**
     * Copied from the starting intent. karaokeUri, both volumes and both times are read only when
     * flag is "mix".
     */
    String songUri, flag, karaokeUri, firstsongvolume, secondsongvolume, start_time, end_time;
    /**
     * Copy of the chosen cover image, "" while none is chosen.
     */
    String imagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meta_data);
        // Both actions go to one receiver, which tells them apart by the shared tag, not by the
        // action.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Changemeta_imageselect_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Changemeta_finalsve_event"));
        if (mAds_Manage_Class.isConnected(this)) {
            mAds_Manage_Class.loadFacebookNativeBanner(this);
        }
        Intent intent = getIntent();
        songUri = intent.getStringExtra("songUri");
        flag = intent.getStringExtra("flag");
        karaokeUri = intent.getStringExtra("karaokeUri");
        firstsongvolume = intent.getStringExtra("firstsongvolume");
        secondsongvolume = intent.getStringExtra("secondsongvolume");
        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");

        editTitle = findViewById(R.id.edit_title);
        editArtist = findViewById(R.id.edit_artist);
        editAlbum = findViewById(R.id.edit_album);
        imageViewCover = findViewById(R.id.img_cover);
        // The fields are prefilled from extras; a missing extra gives null, which a TextView shows
        // as empty text.
        editTitle.setText(intent.getStringExtra("songname"));
        editArtist.setText(intent.getStringExtra("ArtistName"));
        editAlbum.setText(intent.getStringExtra("AlbumName"));
        // The default album art shows while loading, for a null or empty uri, and on failure.
        // RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_default_album_art)
                .showImageForEmptyUri(R.drawable.bg_default_album_art).showImageOnFail(R.drawable.bg_default_album_art)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // This only loads the preview. The service gets imagePath, never this uri, so the cover
        // stays unset unless an image is picked.
        ImageLoader.getInstance().displayImage(intent.getStringExtra("imageUri"), imageViewCover, options);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_select_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppConstant.IdentifyActivity = "Changemeta_imageselect";
                mAds_Manage_Class.mShowFullscreen(SingKaraokeSingMetaDataActivity.this);
            }
        });
        findViewById(R.id.btn_save_meta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or all-space title is refused before any ad turn, because the file name
                // is built from it.
                if (editTitle.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SingKaraokeSingMetaDataActivity.this, "Please enter a title", Toast.LENGTH_SHORT).show();
                    return;
                }
                mAppConstant.IdentifyActivity = "Changemeta_finalsve";
                mAds_Manage_Class.mShowFullscreen(SingKaraokeSingMetaDataActivity.this);
            }
        });
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch clears the tag before acting, so a repeated broadcast cannot start the
            // picker or the save twice.
            if (mAppConstant.IdentifyActivity.equals("Changemeta_imageselect")) {
                mAppConstant.IdentifyActivity = "";
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE_CODE);
            } else if (mAppConstant.IdentifyActivity.equals("Changemeta_finalsve")) {
                mAppConstant.IdentifyActivity = "";
                saveFile();
            }
        }
    };

    /**
     * ffmpeg takes a path, so the chosen image is copied into the working folder first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an empty result leaves imagePath as it was.
        if (requestCode != PICK_IMAGE_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The time stamp gives every pick its own file in the .tmp folder, so a later pick does
        // not write over an earlier copy.
        File cover = new File(getOutputDir(), ".tmp/cover" + System.currentTimeMillis() + ".jpg");
        cover.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(cover)) {
            byte[] buffer = new byte[8192];
            // The loop stops on any count not above zero, which includes the -1 that read returns
            // at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Set only after the whole copy succeeds, so a failed copy keeps the previous cover,
            // or none.
            imagePath = cover.getAbsolutePath();
            imageViewCover.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } catch (Exception e) {
            Toast.makeText(this, "This image cannot be used", Toast.LENGTH_SHORT).show();
        }
    }

    private File getOutputDir() {
        // A fixed folder at the top of external storage. mkdirs does nothing when the folder
        // already exists, and its result is not checked.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Singkaraokeoffline");
        dir.mkdirs();
        return dir;
    }

    /**
     * The new mp3 is named from the title; when that name is taken (as it is by the file whose
     * tags change) a time stamp keeps it apart.
     */
    private void saveFile() {
        String title = editTitle.getText().toString().trim();
        File dir = getOutputDir();
        // Each of \ / : * ? " < > | becomes an underscore. For example, "Rock/Pop: Live" becomes
        // "Rock_Pop_ Live", written as "Rock_Pop_ Live.mp3".
        String name = title.replaceAll("[\\\\/:*?\"<>|]", "_");
        File output = new File(dir, name + ".mp3");
        if (output.exists()) {
            output = new File(dir, name + "_" + System.currentTimeMillis() + ".mp3");
        }
        // Kept app-wide so the result can still be found after this screen finishes.
        AppConstant.outPutPath = output.getAbsolutePath();
        // Reset for this job before the service starts.
        AudioBroadcast.only_once = 0;
        // 200 is neither 0 nor 1: the save screen polls until the service's broadcast sets one.
        Settings.getSettings(this).SetSuccessFlagVideo(200);
        // Passed to both services under "textpath"; this screen never reads the file.
        String textPath = new File(dir, "vocal.txt").getAbsolutePath();

        Intent service;
        // Any other flag, including null, takes the tag-only branch with ChangeMetaData.
        if ("mix".equals(flag)) {
            service = new Intent(this, AudioMixer.class);
            service.putExtra("kSongUri", karaokeUri);
            service.putExtra("rSonUri", songUri);
            service.putExtra("start_time", start_time);
            service.putExtra("end_time", end_time);
            service.putExtra("firstsongvolume", firstsongvolume);
            service.putExtra("secondsongvolume", secondsongvolume);
        } else {
            service = new Intent(this, ChangeMetaData.class);
            service.putExtra("audiopath", songUri);
        }
        // These extras are common to both services, whichever branch built the intent.
        service.putExtra("title", title);
        service.putExtra("artistname", editArtist.getText().toString());
        service.putExtra("albumname", editAlbum.getText().toString());
        service.putExtra("imageurl", imagePath);
        service.putExtra("textpath", textPath);
        service.putExtra("outputpath", AppConstant.outPutPath);
        // startService returns at once; the work goes on in the service while the save screen
        // shows.
        startService(service);

        Intent save = new Intent(this, SingKaraokeSaveFileActivity.class);
        // Outside the mix case there is no karaoke track, so an empty kSongUri is sent.
        save.putExtra("kSongUri", "mix".equals(flag) ? karaokeUri : "");
        save.putExtra("rSonUri", songUri);
        save.putExtra("songname", title);
        startActivity(save);
        // Finishing removes this screen, so going back from the save screen skips it; onDestroy
        // then unregisters the receiver.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single call removes the receiver from both actions registered in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
