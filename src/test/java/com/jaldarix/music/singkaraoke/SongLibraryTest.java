/*
 * Tests the song library against a fake media store holding two genres and three songs. They cover
 * the main screen's four tabs, the per-artist, per-album and per-genre song lists, the search
 * screen, the preview player and the sing button's hand-off to the karaoke screen. page() switches
 * the ViewPager and finds the fragment of a tab. open() builds a screen from the intent another
 * screen started and polls until its songs, loaded off the main thread, have an adapter. Several
 * loops poll with short sleeps and looper idles, since filtering and loading finish on other
 * threads.
 */
package com.jaldarix.music.singkaraoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaldarix.music.singkaraoke.KareokadsNew.mAppConstant;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeLoadSongActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeMainActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeProgressActivity;
import com.jaldarix.music.singkaraoke.activity.SingKaraokeSearchSongActivity;
import com.jaldarix.music.singkaraoke.adapters.KaraokaeSongsListAdapter;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongAlbum;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongArtist;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongGenre;
import com.jaldarix.music.singkaraoke.fragments.FragmentSongs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The song library: its four tabs, one artist's, album's or genre's songs, preview, search and the
 * way on to the karaoke screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SongLibraryTest {
    private FakeMediaStore media;
    private String music;

    @Before
    public void setUp() {
        mAppConstant.IdentifyActivity = "";
        mAppConstant.AdsPriority = -1;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Installed fresh for each test, so deleting all rows in one test does not empty another.
        media = FakeMediaStore.install();
        // Ends in a slash so file names can be appended directly.
        music = Environment.getExternalStorageDirectory() + "/Music/";
        media.addGenre(1, "Pop");
        media.addGenre(2, "Rock");
        // Songs are added in the order c, a, b; the track list is expected sorted by title, while
        // the genre list for Pop expects Charlie before Alpha.
        media.addSong(music + "c.mp3", "Charlie", "Bob", 2, "Second", 2, 1);
        media.addSong(music + "a.mp3", "Alpha", "Ann", 1, "First", 1, 1);
        // Ann has two songs and the album Second holds two, so the artist and album tabs must show
        // each name only once.
        media.addSong(music + "b.mp3", "Bravo", "Ann", 1, "Second", 2, 2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text view with the given id from each laid-out row, in display order.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static <T extends Fragment> T page(SingKaraokeMainActivity library, int position, Class<T> type) {
        // Without animation, as a finished swipe leaves it: pages out of reach are destroyed.
        ((ViewPager) library.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        // Returns the first live fragment of the type; a tab destroyed by paging away is not found
        // and fails the test.
        for (Fragment fragment : library.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_allSongs);
    }

    /**
     * Opens the screen a list started, after its songs (loaded off the main thread) arrive.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // Fails fast if the list started a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Polls up to 100 times at 20 ms for the adapter, then idles once more so the rows are
        // laid out.
        for (int i = 0; i < 100 && ((RecyclerView) activity.findViewById(R.id.recycler_allSongs)).getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        return activity;
    }

    @Test
    public void tabsListTracksArtistsAlbumsAndGenres() {
        SingKaraokeMainActivity library = Robolectric.setupActivity(SingKaraokeMainActivity.class);
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), rows(list(page(library, 0, FragmentSongs.class)), R.id.inflate_allsong_textsongname));
        // The second text of each track row is expected to show the album.
        assertEquals(List.of("First", "Second", "Second"), rows(list(page(library, 0, FragmentSongs.class)), R.id.inflate_allsong_textsongArtisName));
        assertEquals(List.of("Ann", "Bob"), rows(list(page(library, 1, FragmentSongArtist.class)), R.id.drawer_itemName));
        assertEquals(List.of("First", "Second"), rows(list(page(library, 2, FragmentSongAlbum.class)), R.id.drawer_itemName));
        assertEquals(List.of("Pop", "Rock"), rows(list(page(library, 3, FragmentSongGenre.class)), R.id.drawer_itemName));
    }

    @Test
    public void aTappedArtistAlbumOrGenreShowsOnlyItsSongs() throws InterruptedException {
        SingKaraokeMainActivity library = Robolectric.setupActivity(SingKaraokeMainActivity.class);
        // Each case is a tab position, its fragment type, the row to tap and the titles expected:
        // Ann gives Alpha and Bravo, album Second gives Bravo and Charlie, genre Pop gives Charlie
        // and Alpha.
        Object[][] cases = {{1, FragmentSongArtist.class, 0, List.of("Alpha", "Bravo")},
                {2, FragmentSongAlbum.class, 1, List.of("Bravo", "Charlie")},
                {3, FragmentSongGenre.class, 0, List.of("Charlie", "Alpha")}};
        for (Object[] c : cases) {
            Fragment tab = page(library, (Integer) c[0], (Class<? extends Fragment>) c[1]);
            list(tab).getChildAt((Integer) c[2]).performClick();
            idle();
            SingKaraokeLoadSongActivity songs = open(SingKaraokeLoadSongActivity.class, shadowOf(library).getNextStartedActivity());
            assertEquals(c[3], rows(songs.findViewById(R.id.recycler_allSongs), R.id.inflate_allsong_textsongname));
        }
    }

    @Test
    public void emptyListsShowTheErrorPanel() throws InterruptedException {
        // The song list is opened directly for an album id that no song has, so it loads nothing.
        Intent intent = new Intent().setClassName("com.jaldarix.music.singkaraoke", SingKaraokeLoadSongActivity.class.getName());
        SingKaraokeLoadSongActivity songs = open(SingKaraokeLoadSongActivity.class, intent.putExtra("tagFor", "Album").putExtra("id", 99L));
        assertEquals(View.VISIBLE, songs.findViewById(R.id.relative_layout_error).getVisibility());

        // With every audio row deleted, the Tracks tab must show its error panel as well.
        media.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        SingKaraokeMainActivity library = Robolectric.setupActivity(SingKaraokeMainActivity.class);
        assertEquals(View.VISIBLE, page(library, 0, FragmentSongs.class).getView().findViewById(R.id.relative_layout_error).getVisibility());
    }

    @Test
    public void tappingASongPlaysItAndTappingItAgainStops() {
        SingKaraokeMainActivity library = Robolectric.setupActivity(SingKaraokeMainActivity.class);
        RecyclerView songs = list(page(library, 0, FragmentSongs.class));
        KaraokaeSongsListAdapter adapter = (KaraokaeSongsListAdapter) songs.getAdapter();
        // Row 0 is Alpha, so the player's source must be a.mp3.
        songs.getChildAt(0).findViewById(R.id.inflate_allsong_row).performClick();
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(music + "a.mp3"), shadowOf(adapter.mediaPlayer).getDataSource());
        songs.getChildAt(0).findViewById(R.id.inflate_allsong_row).performClick();
        assertFalse(adapter.mediaPlayer.isPlaying());
        // Tapping row 2 and then row 1 must leave the player running with row 1 checked.
        songs.getChildAt(2).findViewById(R.id.inflate_allsong_row).performClick();
        songs.getChildAt(1).findViewById(R.id.inflate_allsong_row).performClick();
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(1, adapter.lastCheckedPosition);
    }

    @Test
    public void searchFiltersByTitleArtistOrAlbumAndClears() throws InterruptedException {
        SingKaraokeMainActivity library = Robolectric.setupActivity(SingKaraokeMainActivity.class);
        library.findViewById(R.id.image_search).performClick();
        idle();
        SingKaraokeSearchSongActivity search = open(SingKaraokeSearchSongActivity.class, shadowOf(library).getNextStartedActivity());
        RecyclerView songs = search.findViewById(R.id.recycler_allSongs);
        EditText field = search.findViewById(R.id.search_view);
        // Each case pairs a query with the expected titles; matching ignores case and looks at
        // title, artist or album, so "ann" finds Ann's songs, "secOND" the album Second, and "zzz"
        // nothing.
        String[][] cases = {{"CHAR", "Charlie"}, {"ann", "Alpha,Bravo"}, {"secOND", "Bravo,Charlie"}, {"zzz", ""}};
        for (String[] c : cases) {
            field.setText(c[0]);
            // Polls up to 50 times at 20 ms until the rows match; the query is the assertion
            // message.
            for (int i = 0; i < 50 && !String.join(",", rows(songs, R.id.inflate_allsong_textsongname)).equals(c[1]); i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(c[0], c[1], String.join(",", rows(songs, R.id.inflate_allsong_textsongname)));
        }
        search.findViewById(R.id.btn_clear).performClick();
        // After clearing, waits for all three songs to come back; the clear button must then be
        // GONE.
        for (int i = 0; i < 50 && songs.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("", field.getText().toString());
        assertEquals(3, songs.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.btn_clear).getVisibility());
    }

    @Test
    public void theSingButtonOfEachListOpensTheKaraokeScreenWithThatSong() throws InterruptedException {
        SingKaraokeMainActivity library = Robolectric.setupActivity(SingKaraokeMainActivity.class);
        library.findViewById(R.id.image_search).performClick();
        idle();
        Activity search = open(SingKaraokeSearchSongActivity.class, shadowOf(library).getNextStartedActivity());
        Intent albumIntent = new Intent().setClassName("com.jaldarix.music.singkaraoke", SingKaraokeLoadSongActivity.class.getName());
        // Opens album id 2 directly; in its list Charlie is the last row.
        Activity album = open(SingKaraokeLoadSongActivity.class, albumIntent.putExtra("tagFor", "Album").putExtra("id", 2L));
        // The Album tab destroys the first Track page; the one made on return must be the one that sings.
        page(library, 2, FragmentSongAlbum.class);
        RecyclerView[] lists = {list(page(library, 0, FragmentSongs.class)), search.findViewById(R.id.recycler_allSongs),
                album.findViewById(R.id.recycler_allSongs)};
        Activity[] hosts = {library, search, album};
        for (int i = 0; i < lists.length; i++) {
            // The last row of every list is Charlie, since the Tracks and search lists are sorted
            // by title and the album list ends with it.
            View row = lists[i].getChildAt(lists[i].getChildCount() - 1);
            row.findViewById(R.id.linear_play).performClick();
            idle();
            Intent karaoke = shadowOf(hosts[i]).getNextStartedActivity();
            assertEquals(SingKaraokeProgressActivity.class.getName(), karaoke.getComponent().getClassName());
            assertEquals(music + "c.mp3", karaoke.getStringExtra("songUri"));
            assertEquals("Charlie", karaoke.getStringExtra("songname"));
            assertEquals("Bob", karaoke.getStringExtra("ArtistName"));
            assertEquals("Second", karaoke.getStringExtra("AlbumName"));
            // The cover URI is expected to end with the song's own id, for example
            // /audio/media/<song_id>/albumart.
            assertTrue(karaoke.getStringExtra("imageUri").endsWith("/audio/media/" + karaoke.getStringExtra("song_id") + "/albumart"));
            // Still the empty value set in setUp after each tap.
            assertEquals("", mAppConstant.IdentifyActivity);
        }
    }
}
