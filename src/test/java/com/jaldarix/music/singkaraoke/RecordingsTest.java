/*
 * Robolectric tests drive the recordings screen against a fresh fake media store and real files
 * under external storage. They check which saved mixes are listed and in what order, playback,
 * sharing through the FileProvider, deleting one or all, handing a recording to the tag screen,
 * and the rate dialog. setUp resets the shared static ad fields, clears the FileProvider cache and
 * writes four files, of which only two sit directly in the recordings folder. The helpers idle the
 * main looper before reading rows, so posted adapter updates and layout have run before the tests
 * inspect children.
 */
package com.jaldarix.music.singkaraoke;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAdsPrefUtils;
import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.KareokadsNew.mApp_Manage_Model;
import com.jaldarix.music.singkaraoke.KareokadsNew.mFlags_Model;
import com.jaldarix.music.singkaraoke.KareokadsNew.mShowRate;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeRecordingActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeSingMetaDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Recordings: the saved mixes, playing, sharing, deleting and re-tagging them, and the rate
 * dialog the ad config asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Replaced in each setUp by a newly installed store, so rows added or deleted by one test
     * never reach the next.
     */
    private FakeMediaStore media;
    /**
     * The recordings folder and the only two files in it that every test expects to see listed.
     */
    private File dir, older, newer;

    @Before
    public void setUp() throws Exception {
        // These statics keep their values between tests, so each one is set to a fixed value here;
        // otherwise a model added by the rate test could put a dialog in front of another test's
        // answer() clicks.
        mAppConstant.IdentifyActivity = "";
        mAppConstant.AdsPriority = -1;
        mAppConstant.RateValue = 0;
        mAppConstant.appManageModelArrayList = new ArrayList<>();
        // Every data source reports a 3000 ms duration with no preparation delay; the 4-second
        // idle in the played-to-the-end test depends on this length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        media = FakeMediaStore.install();
        // FileProvider keeps each authority's roots in a static cache; every test has new storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and then read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        dir = new File(Environment.getExternalStorageDirectory(), "Singkaraokeoffline");
        // Older is saved before Newer, yet the listing test expects Newer at row 0.
        older = save("Singkaraokeoffline/Older.mp3", "Older", "Ann", "Tunes");
        newer = save("Singkaraokeoffline/Newer.mp3", "Newer", "Bob", "Hits");
        // A wav in the .tmp subfolder and an mp3 outside the folder are added to the store only so
        // the listing test can show that neither appears.
        save("Singkaraokeoffline/.tmp/vocal1.wav", "vocal1", "Bob", "Hits");
        save("Music/song.mp3", "Song", "Bob", "Hits");
    }

    /**
     * Writes a three-byte file at the path under external storage and registers it in the fake
     * store with the given title, artist and album; the contents never matter.
     */
    private File save(String path, String title, String artist, String album) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Needed for nested paths such as the .tmp subfolder, which do not exist on the fresh
        // storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        media.addSong(file.getAbsolutePath(), title, artist, 1, album, 1, 1);
        return file;
    }

    /**
     * Runs every task queued on the main looper, which is paused by default under Robolectric.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, so rows added or removed by a click are laid out before children are read.
     */
    private static RecyclerView list(SingKaraokeRecordingActivity screen) {
        idle();
        return screen.findViewById(R.id.recycler_allSongs);
    }

    /**
     * Joins the two text views of each laid-out row, for example "Newer/Hits": the expected second
     * part is the album, not the artist.
     */
    private static List<String> titles(SingKaraokeRecordingActivity screen) {
        RecyclerView list = list(screen);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.inflate_allsong_textsongname)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.inflate_allsong_textsongArtisName)).getText());
        }
        return texts;
    }

    /**
     * The latest dialog must be an androidx AlertDialog for the cast to hold; idling afterwards
     * lets the click's effects, such as list refreshes, finish.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void listsOnlySavedMixesNewestFirst() {
        SingKaraokeRecordingActivity screen = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        assertEquals(List.of("Newer/Hits", "Older/Tunes"), titles(screen));
        // The delete-all icon is shown while the list has rows and turns INVISIBLE once it is
        // empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_music_delete_all).getVisibility());
    }

    @Test
    public void tappingARecordingPlaysItAndTappingAgainStops() {
        SingKaraokeRecordingActivity screen = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        // Row 1 is Older; the jijij view is the tap target for playback.
        list(screen).getChildAt(1).findViewById(R.id.jijij).performClick();
        assertTrue(SingKaraokeRecordingActivity.mediaPlayer.isPlaying());
        list(screen).getChildAt(1).findViewById(R.id.jijij).performClick();
        assertFalse(SingKaraokeRecordingActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void aRecordingPlayedToItsEndLeavesTheOthersPlayable() {
        SingKaraokeRecordingActivity screen = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        // EMULATE makes calls made in an invalid player state report errors the way a device
        // player does instead of passing silently, so this test sees how the screen handles the
        // completed player.
        shadowOf(SingKaraokeRecordingActivity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        list(screen).getChildAt(1).findViewById(R.id.jijij).performClick();
        // Four seconds passes the 3000 ms duration, so the player reaches its end before the other
        // row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(SingKaraokeRecordingActivity.mediaPlayer.isPlaying());
        list(screen).getChildAt(0).findViewById(R.id.jijij).performClick();
        assertTrue(SingKaraokeRecordingActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() {
        SingKaraokeRecordingActivity screen = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        // Row 0 is Newer, which is why the stream path must end in Newer.mp3.
        list(screen).getChildAt(0).findViewById(R.id.linear_sharedia).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jaldarix.music.singkaraoke.provider", stream.getAuthority());
        // Only the suffix is compared because the provider's path starts with a root segment taken
        // from its configuration.
        assertTrue(stream.getPath().endsWith("/Singkaraokeoffline/Newer.mp3"));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRowFromButtonAndMenu() {
        SingKaraokeRecordingActivity screen = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        // Cancelling must leave the file on disk and both rows in the list.
        list(screen).getChildAt(0).findViewById(R.id.linear_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        assertEquals(2, titles(screen).size());

        // Row 0 is still Newer, since the cancel changed nothing.
        list(screen).getChildAt(0).findViewById(R.id.linear_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals(0, media.count("_data=?", newer.getAbsolutePath()));
        assertEquals(List.of("Older/Tunes"), titles(screen));

        list(screen).getChildAt(0).findViewById(R.id.linear_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        // The popup content is either the ListView itself or a view holding it under
        // android.R.id.list; both shapes are accepted.
        items = items != null ? items : (ListView) popup.getContentView();
        // Position 1 of the row's popup menu is expected to be delete, leading to the same
        // confirmation dialog.
        items.performItemClick(null, 1, items.getItemIdAtPosition(1));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertTrue(titles(screen).isEmpty());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.image_music_delete_all).getVisibility());
    }

    @Test
    public void deleteAllRemovesEveryRecording() {
        SingKaraokeRecordingActivity screen = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        screen.findViewById(R.id.image_music_delete_all).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists() || newer.exists());
        assertTrue(titles(screen).isEmpty());
        // The LIKE pattern matches every mp3 row whose path starts with the recordings folder; the
        // .tmp wav and the song under Music do not match.
        assertEquals(0, media.count("_data LIKE ?", dir + "/%.mp3"));
    }

    @Test
    public void changeMetadataOpensTheTagScreenWithThatRecording() {
        SingKaraokeRecordingActivity screen = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        // Row 1 is Older, so the extras must carry Ann and Tunes.
        list(screen).getChildAt(1).findViewById(R.id.linear_metadata).performClick();
        idle();
        Intent meta = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingKaraokeSingMetaDataActivity.class.getName(), meta.getComponent().getClassName());
        assertEquals("meta", meta.getStringExtra("flag"));
        assertEquals(older.getAbsolutePath(), meta.getStringExtra("songUri"));
        assertEquals("Older", meta.getStringExtra("songname"));
        assertEquals("Ann", meta.getStringExtra("ArtistName"));
        assertEquals("Tunes", meta.getStringExtra("AlbumName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateDialogShowsOnEverySecondOpeningUntilRated() {
        // Builds the config the screen reads: one model whose show-rate value is 2, appended to
        // the shared static list.
        mApp_Manage_Model model = new mApp_Manage_Model();
        mFlags_Model flags = new mFlags_Model();
        mShowRate showRate = new mShowRate();
        showRate.setValue(2);
        flags.setShow_rate(showRate);
        model.setFlags(flags);
        mAppConstant.appManageModelArrayList.add(model);

        Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        // Whatever dialog is latest after the first opening; the second opening must show a
        // different one.
        Dialog first = ShadowDialog.getLatestDialog();
        SingKaraokeRecordingActivity second = Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(first, rate);
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btn5StareRate).performClick();
        // The five-star button stores 1 under the isRated preference.
        assertEquals(1, new mAdsPrefUtils(second).getInt(mAppConstant.isRated, 0));
        // It also starts an activity whose data ends in id= followed by the package name.
        assertTrue(shadowOf(second).getNextStartedActivity().getDataString().endsWith("id=" + second.getPackageName()));

        // The fourth opening falls on the same every-second turn as the second, but because the
        // rating is stored, no new dialog appears and the latest stays the same object.
        Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        Robolectric.setupActivity(SingKaraokeRecordingActivity.class);
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
