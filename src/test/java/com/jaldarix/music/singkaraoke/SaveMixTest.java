/*
 * Tests save a mix or a tag change end to end: fill in the metadata screen, let it start a service
 * and the save screen, run that service by hand, wait for AudioBroadcast.only_once to reach 1,
 * then run the save screen until it finishes. Inputs are real audio and image files made by the
 * host's ffmpeg command, and outputs are checked with jaudiotagger for tags, artwork and length.
 * Success is judged by the Settings success flag, the home screen being started and a toast.
 * Failure cases expect that flag to stay 0 and no next screen. State shared with the code under
 * test includes the static only_once counter, AppConstant.outPutPath and the fake store installed
 * in setUp.
 */
package com.jaldarix.music.singkaraoke;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeHomeActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeSaveFileActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeSingMetaDataActivity;
import com.jaldarix.music.singkaraoke.ffmpeg.AudioBroadcast;
import com.jaldarix.music.singkaraoke.ffmpeg.AudioMixer;
import com.jaldarix.music.singkaraoke.ffmpeg.ChangeMetaData;
import com.jaldarix.music.singkaraoke.prefrences.Settings;
import com.jaldarix.music.singkaraoke.singkaraokeutils.AppConstant;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving a mix and changing a recording's tags: metadata screen, ad turn, service running the
 * ffmpeg stand-in, status broadcast and save screen. Drawn natively, as on a phone, for the cover
 * preview; the whole class, since NativeKit's library loads into one sandbox only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveMixTest {
    /**
     * The Robolectric application, used to read Settings and the services it was asked to start.
     */
    private Application app;
    private FakeMediaStore store;
    private File dir;

    @Before
    public void setUp() {
        // The static ad fields are reset so the metadata screen's save runs the same way in each
        // test.
        mAppConstant.IdentifyActivity = "";
        mAppConstant.AdsPriority = -1;
        // Every data source reports a 3000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        store = FakeMediaStore.install();
        app = RuntimeEnvironment.getApplication();
        dir = new File(Environment.getExternalStorageDirectory(), "Singkaraokeoffline");
    }

    /**
     * Runs "ffmpeg -v error -y" with the given arguments and the output path last; -y overwrites
     * an existing file, stdin comes from /dev/null so no prompt can block, output is discarded,
     * and a non-zero exit fails the test. For example, "-f lavfi -i sine=f=440:d=3 -ac 1" gives a
     * 3-second mono tone.
     */
    private static File ffmpeg(File out, String... args) throws Exception {
        // Creates folders such as .tmp, which the fresh storage lacks.
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null"))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Polls up to 200 times at 100 ms, about 20 seconds, idling the main looper each time so work
     * posted from background threads runs; the final assert turns a timeout into a failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Artist Ann and album Live are preset so the test can show that the Bob and Demo typed in
     * save() are what gets written.
     */
    private Intent extras(String flag, String songUri, String title) {
        return new Intent().putExtra("flag", flag).putExtra("songUri", songUri).putExtra("songname", title)
                .putExtra("ArtistName", "Ann").putExtra("AlbumName", "Live").putExtra("imageUri", "").putExtra("song_id", "7");
    }

    /**
     * Types the tags, optionally picks a cover, saves, runs the started service and then the save
     * screen until it finishes; returns that screen.
     */
    private SingKaraokeSaveFileActivity save(Intent extras, File cover, Class<? extends Service> kind) throws Exception {
        SingKaraokeSingMetaDataActivity meta = Robolectric.buildActivity(SingKaraokeSingMetaDataActivity.class, extras).setup().get();
        ((EditText) meta.findViewById(R.id.edit_artist)).setText("Bob");
        ((EditText) meta.findViewById(R.id.edit_album)).setText("Demo");
        // A cover is picked only when a file is given: the button must ask for GET_CONTENT, and
        // the result is returned as a file URI.
        if (cover != null) {
            meta.findViewById(R.id.btn_select_image).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent pick = shadowOf(meta).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(meta).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
            // A preview drawable and no toast show that the picked image was decoded.
            assertNotNull(((ImageView) meta.findViewById(R.id.img_cover)).getDrawable());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        // After the click, the screen must finish, and the started service and next activity are
        // recorded rather than run.
        meta.findViewById(R.id.btn_save_meta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(meta.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(kind.getName(), service.getComponent().getClassName());
        Intent next = shadowOf(meta).getNextStartedActivity();

        // Robolectric records a started service but never runs it, so one is built from the
        // recorded intent and its start command is called with flags 0 and start id 1.
        Robolectric.buildService(kind, service).create().startCommand(0, 1);
        // The save screen is built only after the broadcast counter reaches 1.
        idleUntil(() -> AudioBroadcast.only_once == 1);
        SingKaraokeSaveFileActivity saving = Robolectric.buildActivity(SingKaraokeSaveFileActivity.class, next).setup().get();
        // The save screen finishes by itself on success and on failure, so the callers check the
        // outcome afterwards.
        idleUntil(saving::isFinishing);
        return saving;
    }

    /**
     * Success means flag 1, the home screen started from the save screen, and this toast.
     */
    private void assertHomeOpened(SingKaraokeSaveFileActivity saving) {
        assertEquals(1, Settings.getSettings(app).getSuccessFlagVideo());
        assertEquals(SingKaraokeHomeActivity.class.getName(), shadowOf(saving).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Audio File Saved Successfully!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the tag so callers can also check artwork.
     */
    private static Tag assertTags(File mp3, String title) throws Exception {
        Tag tag = AudioFileIO.read(mp3).getTag();
        assertEquals(title, tag.getFirst(FieldKey.TITLE));
        assertEquals("Bob", tag.getFirst(FieldKey.ARTIST));
        assertEquals("Demo", tag.getFirst(FieldKey.ALBUM));
        return tag;
    }

    @Test
    public void mixWithCoverWritesTaggedMp3OfTheShorterLengthAndDropsTheInputs() throws Exception {
        // Voice is 3 seconds of mono tone and the backing track 4 seconds, so the expected 3.0 ±
        // 0.2 second output is the shorter of the two.
        File voice = ffmpeg(new File(dir, ".tmp/voice.wav"), "-f", "lavfi", "-i", "sine=f=440:d=3", "-ac", "1");
        File track = ffmpeg(new File(dir, ".tmp/track.wav"), "-f", "lavfi", "-i", "sine=f=660:d=4");
        File png = ffmpeg(new File(dir, ".tmp/red.png"), "-f", "lavfi", "-i", "color=red:s=32x32", "-frames:v", "1");
        Intent extras = extras("mix", voice.getPath(), "My Song").putExtra("karaokeUri", track.getPath())
                .putExtra("firstsongvolume", "100").putExtra("secondsongvolume", "80")
                .putExtra("start_time", "0.5").putExtra("end_time", "4");

        SingKaraokeSaveFileActivity saving = save(extras, png, AudioMixer.class);

        // The output is named after the typed title and placed in the recordings folder.
        File out = new File(dir, "My Song.mp3");
        assertEquals(out.getAbsolutePath(), AppConstant.outPutPath);
        AudioFile mp3 = AudioFileIO.read(out);
        assertNotNull(assertTags(out, "My Song").getFirstArtwork());
        assertEquals(3.0, mp3.getAudioHeader().getPreciseTrackLength(), 0.2);
        // Both inputs must be gone after a successful mix.
        assertFalse(voice.exists());
        assertFalse(track.exists());
        assertHomeOpened(saving);
    }

    @Test
    public void failedMixKeepsTheRecordedVoice() throws Exception {
        File voice = ffmpeg(new File(dir, ".tmp/voice.wav"), "-f", "lavfi", "-i", "sine=f=440:d=1", "-ac", "1");
        // The backing track path names a file that is never created, so the mix fails and the
        // voice recording must stay.
        Intent extras = extras("mix", voice.getPath(), "Lost").putExtra("karaokeUri", new File(dir, ".tmp/none.wav").getPath())
                .putExtra("start_time", "0").putExtra("end_time", "1");

        SingKaraokeSaveFileActivity saving = save(extras, null, AudioMixer.class);

        assertEquals(0, Settings.getSettings(app).getSuccessFlagVideo());
        assertNull(shadowOf(saving).getNextStartedActivity());
        assertTrue(voice.exists());
    }

    /** Starts two requests of a service at once, on files A and B; each must drop its own inputs and write NewA.mp3 and NewB.mp3. */
    @Test
    public void twoTagChangesOrMixesAtOnceEachReplaceTheirOwnFiles() throws Exception {
        // Runs once per service kind with the same file names, which is why the outputs are
        // deleted at the end of each round.
        for (Class<? extends Service> kind : List.of(ChangeMetaData.class, AudioMixer.class)) {
            // Two 2-second mp3s, A and B, plus one wav for each under .tmp, for example
            // .tmp/A.mp3.wav.
            File[] olds = {ffmpeg(new File(dir, "A.mp3"), "-f", "lavfi", "-i", "sine=d=2"), ffmpeg(new File(dir, "B.mp3"), "-f", "lavfi", "-i", "sine=d=2")};
            for (File old : olds) {
                ffmpeg(new File(dir, ".tmp/" + old.getName() + ".wav"), "-f", "lavfi", "-i", "sine=f=660:d=2");
            }
            for (File old : olds) {
                // The same extras are sent to both kinds; the outputs are NewA.mp3 and NewB.mp3 in
                // the recordings folder.
                Intent request = new Intent(app, kind).putExtra("audiopath", old.getPath()).putExtra("rSonUri", old.getPath())
                        .putExtra("kSongUri", new File(dir, ".tmp/" + old.getName() + ".wav").getPath()).putExtra("start_time", "0").putExtra("end_time", "2").putExtra("imageurl", "")
                        .putExtra("outputpath", new File(dir, "New" + old.getName()).getPath()).putExtra("textpath", new File(dir, "vocal.txt").getPath())
                        .putExtra("title", "T").putExtra("artistname", "Bob").putExtra("albumname", "Demo");
                // Both requests start back to back before any idling, so their work overlaps.
                Robolectric.buildService(kind, request).create().startCommand(0, 1);
            }
            idleUntil(() -> !olds[0].exists() && !olds[1].exists());
            // delete returns true only when the file existed, so this also asserts that both
            // outputs were written.
            assertTrue(new File(dir, "NewA.mp3").delete() && new File(dir, "NewB.mp3").delete());
        }
    }

    @Test
    public void tagChangeWritesANewMp3AndDeletesTheOld() throws Exception {
        // An existing mp3 tagged Old and registered in the store, so the test can check that both
        // file and row go away.
        File old = ffmpeg(new File(dir, "Old.mp3"), "-f", "lavfi", "-i", "sine=d=2", "-metadata", "title=Old");
        store.addSong(old.getPath(), "Old", "Ann", 1, "Live", 1, 1);

        SingKaraokeSaveFileActivity saving = save(extras("meta", old.getPath(), "New"), null, ChangeMetaData.class);

        File out = new File(dir, "New.mp3");
        assertEquals(out.getAbsolutePath(), AppConstant.outPutPath);
        // No cover was picked, so no artwork is expected.
        assertNull(assertTags(out, "New").getFirstArtwork());
        assertFalse(old.exists());
        assertEquals(0, store.count("_data=?", old.getPath()));
        assertHomeOpened(saving);
    }

    @Test
    public void emptyTitleIsRefused() {
        // A title of only spaces must be refused just as an empty one would be.
        SingKaraokeSingMetaDataActivity meta = Robolectric.buildActivity(SingKaraokeSingMetaDataActivity.class,
                extras("meta", new File(dir, "a.mp3").getPath(), "  ")).setup().get();
        meta.findViewById(R.id.btn_save_meta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        // Refusal starts no service and no screen and leaves the metadata screen open.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(meta).getNextStartedActivity());
        assertFalse(meta.isFinishing());
    }

    @Test
    public void failingInputClosesTheSaveScreenWithoutHome() throws Exception {
        // The input is never created, so the tag change fails: flag 0, no home screen, and no
        // output file.
        File missing = new File(dir, "Missing.mp3");

        SingKaraokeSaveFileActivity saving = save(extras("meta", missing.getPath(), "Gone"), null, ChangeMetaData.class);

        assertEquals(0, Settings.getSettings(app).getSuccessFlagVideo());
        assertNull(shadowOf(saving).getNextStartedActivity());
        assertFalse(new File(dir, "Gone.mp3").exists());
    }
}
