/*
 * Exercises the karaoke screen end to end under Robolectric, with a real stereo WAV made by ffmpeg
 * and a media library backed by FakeMediaStore. open() builds the song, starts
 * SingKaraokeProgressActivity and waits for its vocal extraction dialog to close. The tests then
 * find the screen's WAV outputs in Singkaraokeoffline/.tmp by prefix. They check the vocal file's
 * frequency content with a Goertzel filter (level), check the recording's WAV header byte by byte,
 * and check the extras that Save passes on. The Utility time conversions are tested at their
 * edges.
 */
package com.jaldarix.music.singkaraoke;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeProgressActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeSingMetaDataActivity;
import com.jaldarix.music.singkaraoke.singkaraokeutils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The karaoke screen: vocal removal, recording over a headset, Save to the metadata screen, and
 * the player's time conversions.
 */
@RunWith(RobolectricTestRunner.class)
public class KaraokeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File ext = Environment.getExternalStorageDirectory();
    private File song;

    @Before
    public void setUp() {
        mAppConstant.IdentifyActivity = "";
        mAppConstant.AdsPriority = -1;
        FakeMediaStore.install();
        // Every media player reports a 3000 ms duration, which matches the 3 s test file and the
        // "3" end_time expected later.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        song = new File(ext, "Music/song.wav");
    }

    /** Makes the stereo song (440 Hz in both channels, 1000 Hz in the left only) and opens the screen on it. */
    private SingKaraokeProgressActivity open() throws Exception {
        song.getParentFile().mkdirs();
        // The left channel is 440 Hz plus 1000 Hz and the right is 440 Hz only, so 440 Hz is the
        // tone centred in both channels and 1000 Hz is the side tone; 3 s at 44100 Hz.
        Process p = new ProcessBuilder("ffmpeg", "-f", "lavfi", "-i",
                "aevalsrc=0.4*sin(440*2*PI*t)+0.4*sin(1000*2*PI*t)|0.4*sin(440*2*PI*t):s=44100:d=3", "-y", song.getPath())
                .redirectInput(new File("/dev/null")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // A nonzero exit code means ffmpeg failed, so no usable song exists.
        assertEquals(0, p.waitFor());
        // The retriever has no real decoder here, so the duration is registered for the song's
        // path.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Intent intent = new Intent(app, SingKaraokeProgressActivity.class).putExtra("songUri", song.getPath())
                .putExtra("songname", "Song").putExtra("AlbumName", "Album").putExtra("ArtistName", "Artist")
                .putExtra("song_id", "1").putExtra("imageUri", "content://media/external/audio/media/1/albumart");
        ActivityController<SingKaraokeProgressActivity> screen = Robolectric.buildActivity(SingKaraokeProgressActivity.class, intent).create();
        // The vocals come off the main thread: the screen is up with its dialog while they do.
        Dialog extracting = ShadowDialog.getLatestDialog();
        assertTrue(extracting.isShowing());
        // The rest of the lifecycle runs only after the dialog is seen, since create alone was
        // enough to show it.
        screen.start().postCreate(null).resume().visible();
        // Waits for up to 100 rounds of 50 ms, about 5 s of real time, for the extraction to
        // finish and close the dialog.
        for (int i = 0; i < 100 && extracting.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(extracting.isShowing());
        return screen.get();
    }

    /** The only .tmp/prefix*.wav file, or null if there is none. */
    private File tmp(String prefix) {
        File[] files = new File(ext, "Singkaraokeoffline/.tmp").listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".wav"));
        // More than one match would make the file each test checks ambiguous, so it fails the
        // test.
        assertTrue(files == null || files.length <= 1);
        return files == null || files.length == 0 ? null : files[0];
    }

    /** Taps Record with RECORD_AUDIO already granted, so Dexter answers without its activity. */
    private void tapRecord(SingKaraokeProgressActivity screen, boolean headset) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(headset);
        screen.findViewById(R.id.btn_recording).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records for a moment and taps the recording dialog's stop (or another of its ends); returns the recording. */
    private File record(SingKaraokeProgressActivity screen) throws InterruptedException {
        return record(screen, R.id.image_stop_recording);
    }

    private File record(SingKaraokeProgressActivity screen, int end) throws InterruptedException {
        tapRecord(screen, true);
        // Real time passes so the recorder captures some audio before it is stopped.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(end).performClick();
        assertTrue(!dialog.isShowing());
        File recording = tmp("Record");
        assertNotNull(recording);
        return recording;
    }

    /** Amplitude of freq in the mono mix (channels averaged) of a 16-bit WAV, by Goertzel. */
    private static double level(File wav, double freq) throws Exception {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
            int channels = in.getFormat().getChannels();
            ByteBuffer pcm = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            // Frames = bytes / 2 bytes per 16-bit sample / channels; e.g. 3 s stereo at 44100 Hz
            // is 529200 bytes and 132300 frames.
            int n = pcm.remaining() / 2 / channels;
            double w = 2 * Math.PI * freq / in.getFormat().getSampleRate(), c = 2 * Math.cos(w), s1 = 0, s2 = 0;
            for (int i = 0; i < n; i++) {
                double x = 0;
                // Samples are interleaved, so each frame reads one short per channel in order,
                // scaled to the range -1 to 1.
                for (int ch = 0; ch < channels; ch++) x += pcm.getShort() / 32768.0;
                double s0 = x / channels + c * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            // 2·|X|/n turns the filter output into the tone's peak amplitude; a 0.4 tone in both
            // channels measures about 0.4.
            return 2 * Math.sqrt(s1 * s1 + s2 * s2 - c * s1 * s2) / n;
        }
    }

    private static double db(double ratio) {
        return 20 * Math.log10(ratio);
    }

    @Test
    public void openingRemovesTheCentredToneKeepsTheSideToneAndShowsThePlayer() throws Exception {
        SingKaraokeProgressActivity screen = open();
        File vocal = tmp("vocal");
        assertNotNull(vocal);
        // The 440 Hz tone must drop more than 20 dB, that is, to under a tenth of its amplitude in
        // the song.
        assertTrue(db(level(vocal, 440) / level(song, 440)) < -20);
        // The 1000 Hz tone must stay within 1.5 dB of its level in the song's mono mix.
        assertEquals(0, db(level(vocal, 1000) / level(song, 1000)), 1.5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_playerView).getVisibility());
    }

    @Test
    public void recordingWithAHeadsetWritesA441kMono16BitWav() throws Exception {
        File recording = record(open());
        ByteBuffer h = ByteBuffer.wrap(Files.readAllBytes(recording.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        long length = recording.length();
        assertTrue(length > 44);
        assertEquals("RIFF", new String(h.array(), 0, 4, "US-ASCII"));
        // Offset 4 holds the RIFF chunk size, which is the file length minus the 8 bytes of "RIFF"
        // and the size field itself.
        assertEquals(length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(h.array(), 8, 8, "US-ASCII"));
        // Offset 20 is the format code, where 1 means PCM, and offset 22 is the channel count,
        // where 1 means mono.
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(44100, h.getInt(24));
        // The byte rate is 44100 samples/s × 1 channel × 2 bytes = 88200, and offset 32 is the
        // block align of 2 bytes per frame.
        assertEquals(44100 * 2, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(h.array(), 36, 4, "US-ASCII"));
        // The data chunk size is the file length minus the 44-byte header.
        assertEquals(length - 44, h.getInt(40));
    }

    @Test
    public void theRecordingDialogsBackArrowEndsTheTakeAsStopDoes() throws Exception {
        SingKaraokeProgressActivity screen = open();
        File recording = record(screen, R.id.img_back);
        // After the take ends, cancel shows and the recording view is hidden, the same as after
        // stop.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_recording_view).getVisibility());
        // A correct RIFF size also shows that the header was rewritten when the back arrow closed
        // the file.
        assertEquals(recording.length() - 8, ByteBuffer.wrap(Files.readAllBytes(recording.toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
    }

    @Test
    public void recordingWithoutAHeadsetAsksForHeadphonesAndRecordsNothing() throws Exception {
        SingKaraokeProgressActivity screen = open();
        tapRecord(screen, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.headphone_dialog),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The screen asked for headphones and stopped there, so no Record file exists.
        assertNull(tmp("Record"));
    }

    @Test
    public void saveAfterRecordingOpensTheMetadataScreenWithBothTracks() throws Exception {
        SingKaraokeProgressActivity screen = open();
        File recording = record(screen);
        View volume = screen.findViewById(R.id.img_volume_setting);
        assertTrue(volume.isShown());
        volume.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.music_seek_bar));
        screen.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingKaraokeSingMetaDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mix", next.getStringExtra("flag"));
        assertEquals(recording.getPath(), next.getStringExtra("songUri"));
        assertEquals(tmp("vocal").getPath(), next.getStringExtra("karaokeUri"));
        assertEquals(song.getPath(), next.getStringExtra("bitmap"));
        // The music and voice volumes passed on are "100" and "80", as the volume dialog left them
        // untouched.
        assertEquals("100", next.getStringExtra("firstsongvolume"));
        assertEquals("80", next.getStringExtra("secondsongvolume"));
        // end_time is the 3000 ms duration in whole seconds.
        assertEquals("3", next.getStringExtra("end_time"));
        assertEquals("Song", next.getStringExtra("songname"));
        assertEquals("1", next.getStringExtra("song_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void timeConversionsAtTheirEdges() {
        Utility u = new Utility();
        assertEquals(0, u.getProgressPercentage(0, 3000));
        assertEquals(100, u.getProgressPercentage(3000, 3000));
        // A zero total duration gives 0 and is not divided by.
        assertEquals(0, u.getProgressPercentage(1000, 0));
        assertEquals("0:00", u.milliSecondsToTimer(0));
        assertEquals("1:05", u.milliSecondsToTimer(65000));
        // 3723000 ms is 1 h (3600000) + 2 min (120000) + 3 s (3000), so the hour form is used.
        assertEquals("1:02:03", u.milliSecondsToTimer(3723000));
        assertEquals(0, u.progressToTimer(0, 215678));
        // 100% maps back to the full 215678 ms; the long cast keeps progress × duration from
        // overflowing int.
        assertEquals(215678, u.progressToTimer(100, 215678));
    }
}
