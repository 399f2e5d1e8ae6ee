/*
 * Runs the same checks on two list screens, ThanhLeOnlineActivity and VideoListActivity, at a tall
 * screen size. open waits for the first row. playsBothKinds taps a YouTube row and a media row and
 * waits for the server's view count of each to rise by one. pausedMediaStaysPaused leaves, returns
 * and recreates the screen while the player stays paused, and search filters by name or key.
 * screen and activity hold the current controller and its activity; tearDown presses back before
 * destroying, so static player state is cleared between tests.
 */
package com.daldero.lovejesus;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.*;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import app.catholic.remote.ServerApi;
import app.model.MediaItem;
import app.util.Preferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** Online Mass and films: the lists, search, each kind of item to its player, the view reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VideoTest {
    private ActivityController<? extends Activity> screen;
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.device("device-video");
        Preferences.films = null; // a fresh process has fetched no films
    }

    @After
    public void tearDown() {
        activity.onBackPressed(); // leaving clears the screens' static player state
        screen.destroy();
    }

    private void open(Class<? extends Activity> type) throws Exception {
        // setup takes the screen through create, start and resume; a view holder at position 0
        // then means the list was fetched and laid out.
        activity = (screen = Robolectric.buildActivity(type).setup()).get();
        assertTrue(TestSupport.waitFor(() -> list().findViewHolderForAdapterPosition(0) != null));
    }

    private RecyclerView list() {
        // Idling first applies pending layout and adapter updates before the caller reads the
        // list.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // The holder is null for a position not laid out, so callers wait for it first, as open
        // does and as happens after recreate.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        // Idling first lets text set by click handlers reach the view before it is read.
        ShadowLooper.idleMainLooper();
        return TestSupport.text(view, id);
    }

    /** Row 0 is a YouTube item, row 1 a media file; each goes to its player and reports a view. */
    private void playsBothKinds(String youtubeLoadedFlag, Callable<List<MediaItem>> server) throws Exception {
        // The screen's private flag is read by reflection; its name differs between the two
        // screens, so it is passed in.
        Field loaded = activity.getClass().getDeclaredField(youtubeLoadedFlag);
        loaded.setAccessible(true);
        View youtube = activity.findViewById(R.id.youtubePlayer), info = activity.findViewById(R.id.infoLayout);
        SimpleExoPlayerView exo = activity.findViewById(R.id.exoplayer);
        assertEquals(3, list().getAdapter().getItemCount());
        // The list is fetched from the server; its names and view counts are kept as the baseline.
        List<MediaItem> before = server.call();
        assertEquals(before.get(0).getName(), text(row(0), R.id.title));
        // The flag must be false before the tap, so the tap is what loads the video.
        assertFalse(loaded.getBoolean(activity));

        row(0).performClick();
        assertEquals(before.get(0).getName(), text(info, R.id.nameTV));
        assertTrue(loaded.getBoolean(activity)); // the YouTube player loaded the video
        assertEquals(View.VISIBLE, youtube.getVisibility());
        assertEquals(View.GONE, exo.getVisibility());
        // The view is reported in the background, so the server is polled until its count is one
        // higher, for example 5 becoming 6.
        assertTrue(TestSupport.waitFor(() -> server.call().get(0).getViewCount() == before.get(0).getViewCount() + 1));

        row(1).performClick();
        assertEquals(before.get(1).getName(), text(info, R.id.nameTV));
        assertEquals(View.GONE, youtube.getVisibility());
        assertEquals(View.VISIBLE, exo.getVisibility());
        assertTrue(exo.getKeepScreenOn()); // ExoPlayer is ready and playing
        assertTrue(TestSupport.waitFor(() -> server.call().get(1).getViewCount() == before.get(1).getViewCount() + 1));
    }

    @Test
    public void onlineMassPlaysYouTubeAndMediaItemsAndReportsTheView() throws Exception {
        open(ThanhLeOnlineActivity.class);
        // fetchLessons is the server list behind this screen.
        playsBothKinds("youtubeReady", ServerApi::fetchLessons);
    }

    @Test
    public void filmsPlayYouTubeAndMediaItemsAndReportTheView() throws Exception {
        open(VideoListActivity.class);
        playsBothKinds("youTubeLoaded", ServerApi::fetchVideos);
    }

    /** A media item the user paused stays paused after leaving and after a rotation; the old screen hears no more. */
    private void pausedMediaStaysPaused(Class<? extends Activity> type) throws Exception {
        open(type);
        row(1).performClick();
        ShadowLooper.idleMainLooper();
        SimpleExoPlayerView exo = activity.findViewById(R.id.exoplayer);
        SimpleExoPlayer player = (SimpleExoPlayer) exo.getPlayer();
        // Turning off playWhenReady is how a pause by the user is simulated here.
        player.setPlayWhenReady(false); // the user pauses
        // Takes the screen through pause, stop, restart and resume, as when the user leaves and
        // comes back.
        screen.pause().stop().restart().resume(); // leave and return
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.GONE, activity.findViewById(R.id.videoLoadingBar).getVisibility());
        // The same player object is checked after recreate, so the pause has to survive the new
        // activity.
        activity = screen.recreate().get(); // rotate
        assertFalse(player.getPlayWhenReady());
        // The old view's flag is reset, so a later change would show that the old screen still
        // gets player callbacks.
        exo.setKeepScreenOn(false);
        // Row 1 of the recreated list has to be laid out before it can be tapped.
        assertTrue(TestSupport.waitFor(() -> list().findViewHolderForAdapterPosition(1) != null));
        row(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.exoplayer).getKeepScreenOn());
        assertFalse(exo.getKeepScreenOn()); // the old screen's view is no longer told
    }

    @Test
    public void onlineMassKeepsAPausedMediaItemPaused() throws Exception {
        pausedMediaStaysPaused(ThanhLeOnlineActivity.class);
    }

    @Test
    public void filmsKeepAPausedMediaItemPaused() throws Exception {
        pausedMediaStaysPaused(VideoListActivity.class);
    }

    private void search(String text, int rows) {
        ((EditText) activity.findViewById(R.id.edSearch)).setText(text);
        // The search text doubles as the failure message, so a failed check names the query.
        assertEquals(text, rows, list().getAdapter().getItemCount());
    }

    @Test
    public void searchMatchesNameOrKeyAndTheCloseButtonClearsIt() throws Exception {
        open(ThanhLeOnlineActivity.class);
        // Spaces around the text and capital letters still find exactly one row.
        search(" CHẦU ", 1);
        assertEquals("Giờ Chầu Thánh Thể", text(row(0), R.id.title));
        // Text typed without diacritics still finds one row.
        search("sang thu hai", 1);
        // No match empties the list and shows the error text.
        search("xyz", 0);
        assertEquals("Không tìm thấy Thánh Lễ với tên bạn nhập", text(activity.getWindow().getDecorView(), R.id.tvError));
        activity.findViewById(R.id.closeBtn).performClick();
        // The close button brings back all three rows and hides the error.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvError).getVisibility());

        // Called here to leave the first screen; JUnit calls it again for the second screen after
        // the test.
        tearDown();
        open(VideoListActivity.class);
        search("phim", 1); // in both the key and the name, listed once
        search("thanh cho thieu", 1);
    }
}
