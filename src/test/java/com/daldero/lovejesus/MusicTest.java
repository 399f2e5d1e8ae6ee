/*
 * Exercises the song and radio screens against the MusicPlayer and AudioPlayer singletons, whose
 * static state outlives any one activity. setUp makes every ShadowMediaPlayer reject wrong-state
 * calls, registers the test MP3 as ready at once, and calls newProcess to reset the singletons and
 * cached lists as a restarted app would; tearDown destroys whichever screen start built last. The
 * view helpers idle the main looper before reading, so updates posted to it are applied first.
 * Listen counts are checked by fetching from ServerApi again and waiting for the value to rise by
 * one.
 */
package com.daldero.lovejesus;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.*;

import app.audio.AudioPlayer;
import app.catholic.remote.ServerApi;
import app.util.MusicPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import static org.junit.Assert.*;

/** Songs and radio stations: the lists, play, pause, steps, search, the listen reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MusicTest {
    /**
     * Controller of the current screen, kept so start can destroy the previous one and tearDown
     * the last one.
     */
    private ActivityController<? extends Activity> screen;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.device("device-music");
        ShadowMediaPlayer.setCreateListener( // players fail on wrong-state calls as on a device
                (player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The test file becomes ready with no delay; playsThoughSlowToGetReady raises the delay
        // for one tap and then sets it back to 0.
        readyAfter(0);
        newProcess();
    }

    @After
    public void tearDown() {
        screen.destroy();
    }

    /** A new app process: no player, no lists; the players set going as MainActivity does. */
    private void newProcess() throws Exception {
        // Reflection nulls the private singleton field, so the getInstance call below builds a new
        // MusicPlayer instead of keeping the previous test's player and listeners.
        Field instance = MusicPlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Only these cached lists are dropped, so the screens must fetch again; whatever the
        // players keep elsewhere survives, which the kept loop, shuffle and favourites checks rely
        // on.
        MusicPlayer.songs = MusicPlayer.loveSongs = null;
        AudioPlayer.playlist = null;
        MusicPlayer.getInstance().init(RuntimeEnvironment.getApplication());
        AudioPlayer.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    private void start(Class<? extends Activity> type) {
        // Only one activity is alive at a time, so tearDown has just the last one to destroy.
        if (screen != null) screen.destroy();
        activity = (screen = Robolectric.buildActivity(type).setup()).get();
    }

    private void open(Class<? extends Activity> type) throws Exception {
        start(type);
        // A bound first row means the list has loaded; list() idles the main looper each time it
        // is called, so posted adapter updates are applied while waiting.
        assertTrue(TestSupport.waitFor(() -> list().findViewHolderForAdapterPosition(0) != null));
    }

    private RecyclerView list() {
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        ShadowLooper.idleMainLooper();
        return TestSupport.text(view, id);
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String song() {
        return text(R.id.tvSong);
    }

    private View click(int id) {
        activity.findViewById(id).performClick();
        return activity.findViewById(id);
    }

    private int shown(int id) {
        ShadowLooper.idleMainLooper();
        return activity.findViewById(id).getVisibility();
    }

    private boolean playing() {
        // The play and pause buttons swap visibility, so playing means pause shown and play not
        // shown.
        return shown(R.id.btnPause) == View.VISIBLE && shown(R.id.btnPlay) != View.VISIBLE;
    }

    private int loopIcon() {
        // The loop mode is read from the mipmap resource the loop button's drawable was created
        // from.
        return Shadows.shadowOf(((ImageView) activity.findViewById(R.id.btnLoop)).getDrawable()).getCreatedFromResId();
    }

    private static void readyAfter(int millis) {
        // MediaInfo takes the track length, 100000 ms (100 s), and the delay before preparation
        // completes; the 101 s idles in the loop test rely on this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example/files/im-lang.mp3"),
                new ShadowMediaPlayer.MediaInfo(100000, millis));
    }

    /** Taps while one plays; the old progress thread wakes before the new stream is ready (1.5 s). */
    private void playsThoughSlowToGetReady(Runnable tap, Supplier<MediaPlayer> player) throws Exception {
        // The 1100 ms real sleep lets background threads run while the new stream is still
        // PREPARING, because shadow preparation runs on the main looper's clock. Idling that clock
        // by 1500 ms then completes preparation and playback starts.
        readyAfter(1500);
        tap.run();
        Thread.sleep(1100);
        assertEquals(ShadowMediaPlayer.State.PREPARING, Shadows.shadowOf(player.get()).getState());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1500));
        assertTrue(playing());
        // Set back to zero so later taps in the same test are ready at once.
        readyAfter(0);
    }

    @Test
    public void songsPlayStepSearchAndReportTheListen() throws Exception {
        open(MusicActivity.class);
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Lời Kinh Chiều", text(row(0), R.id.tvName));
        // For songs the server counts listens in priority; the value read before the tap is the
        // base the later wait expects to rise by one.
        int listened = ServerApi.fetchSongs().get(0).getPriority();
        row(0).performClick();
        assertEquals("Lời Kinh Chiều", song());
        assertTrue(playing());
        assertTrue(TestSupport.waitFor(() -> ServerApi.fetchSongs().get(0).getPriority() == listened + 1));

        click(R.id.btnNext);
        assertEquals("Bình An Của Chúa", song());
        click(R.id.btnPrev);
        click(R.id.btnPrev); // from the first song round to the last
        assertEquals("Mẹ Hiền", song());
        click(R.id.btnPause);
        assertFalse(playing());
        click(R.id.btnPlay);
        assertTrue(playing());
        // Steps on from Mẹ Hiền while the next stream is slow to prepare.
        playsThoughSlowToGetReady(() -> click(R.id.btnNext), MusicPlayer.getInstance()::getMediaPlayer);

        EditText search = activity.findViewById(R.id.edSearch);
        // Upper case with tones matches the shown name, and the toneless "binh an" must still find
        // Bình An Của Chúa.
        search.setText("HIỀN");
        assertEquals("Mẹ Hiền", text(row(0), R.id.tvName));
        search.setText("binh an");
        assertEquals("Bình An Của Chúa", text(row(0), R.id.tvName));
        search.setText("xyz");
        assertEquals(0, list().getAdapter().getItemCount());
        // With nothing found, tvError carries no_search_song.
        assertEquals(activity.getString(R.string.no_search_song), text(R.id.tvError));
    }

    @Test
    public void playingAgainSoonAfterAPauseLeavesOneProgressThread() throws Exception {
        open(MusicActivity.class);
        row(0).performClick();
        assertTrue(playing());
        click(R.id.btnPause);
        click(R.id.btnPlay);
        assertTrue(playing());
        // A dynamic proxy implements PlayerListener and records the thread of each onProgress
        // call, returning null for all other methods. After 2.5 s exactly one distinct thread must
        // have reported, so the quick pause and play did not leave a second progress thread
        // running.
        Set<Thread> reporting = ConcurrentHashMap.newKeySet();
        MusicPlayer.getInstance().addListener((MusicPlayer.PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MusicPlayer.PlayerListener.class}, (p, m, a) -> m.getName().equals("onProgress") ? reporting.add(Thread.currentThread()) : null));
        Thread.sleep(2500);
        assertEquals(1, reporting.size());
    }

    @Test
    public void loopAndShuffleRuleTheNextSongAndAreKeptAcrossStarts() throws Exception {
        open(MusicActivity.class);
        // Alpha 0.4 marks an off toggle and 1 an on one.
        assertEquals(0.4f, activity.findViewById(R.id.btnLoop).getAlpha(), 0.01f);
        click(R.id.btnLoop); // 1: repeat the song
        assertEquals(R.mipmap.loop_1, loopIcon());
        row(1).performClick();
        // Idling past the 100 s track ends it; in mode 1 the same song starts again.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(101));
        assertEquals("Bình An Của Chúa", song());
        assertTrue(playing());

        assertEquals(1f, click(R.id.btnLoop).getAlpha(), 0.01f); // 2: go on through the list
        assertEquals(R.mipmap.loop, loopIcon());
        // In mode 2 the end of the second song moves on to the third.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(101));
        assertEquals("Mẹ Hiền", song());
        assertTrue(playing());

        // The third tap returns to mode 0; the fourth, just below, sets mode 1 again, which is
        // what must survive the restart.
        assertEquals(0.4f, click(R.id.btnLoop).getAlpha(), 0.01f); // 0: no repeat
        click(R.id.btnLoop);
        assertEquals(1f, click(R.id.btnShuffle).getAlpha(), 0.01f);
        // With shuffle on, each of five next taps must give a song other than the one playing.
        for (int i = 0; i < 5; i++) {
            String before = song();
            click(R.id.btnNext);
            assertNotEquals(before, song());
        }
        // After a simulated restart the loop icon still shows mode 1 and shuffle is still on.
        newProcess();
        open(MusicActivity.class);
        assertEquals(R.mipmap.loop_1, loopIcon());
        assertEquals(1f, activity.findViewById(R.id.btnShuffle).getAlpha(), 0.01f);
    }

    @Test
    public void favouritesAreKeptAcrossStartsAndPlayAsTheirOwnList() throws Exception {
        open(MusicActivity.class);
        // Loves the first and third songs before the simulated restart.
        row(0).findViewById(R.id.btnLove).performClick();
        row(2).findViewById(R.id.btnLove).performClick();
        newProcess();
        open(MusicActivity.class);
        // The header love button switches the list to favourites only.
        click(R.id.btnLove);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Lời Kinh Chiều", text(row(0), R.id.tvName));
        assertEquals("Mẹ Hiền", text(row(1), R.id.tvName));
        row(0).performClick();
        click(R.id.btnNext); // the next favourite, not the next song of the whole list
        assertEquals("Mẹ Hiền", song());

        row(0).findViewById(R.id.btnLove).performClick(); // unloved in the favourites view
        assertEquals(1, list().getAdapter().getItemCount());
        newProcess();
        open(MusicActivity.class);
        click(R.id.btnLove);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Mẹ Hiền", text(row(0), R.id.tvName));
    }

    @Test
    public void radioStationsPlayPauseAndReportTheListen() throws Exception {
        open(RadioActivity.class);
        assertEquals(3, list().getAdapter().getItemCount());
        int listened = ServerApi.fetchRadios().get(1).getSortOrder();
        // For stations the listen count is held in sortOrder and shown in the row as "<n> lượt
        // nghe".
        assertEquals(listened + " lượt nghe", text(row(1), R.id.tvListen));
        row(1).performClick(); // a live stream: the moving chart, no seek bar
        assertEquals("Đài Công giáo trực tiếp", song());
        assertTrue(playing());
        assertEquals(View.VISIBLE, shown(R.id.playingChart_Dancing));
        assertEquals(View.GONE, shown(R.id.seekLayout));
        assertTrue(TestSupport.waitFor(() -> ServerApi.fetchRadios().get(1).getSortOrder() == listened + 1));

        // Pause and play are checked on the live stream too.
        click(R.id.btnPause);
        assertFalse(playing());
        click(R.id.btnPlay);
        assertTrue(playing());

        // a file: the seek bar instead of the chart
        playsThoughSlowToGetReady(() -> row(0).performClick(), AudioPlayer.getInstance()::getPlayer);
        assertEquals("Lời Chúa mỗi ngày", song());
        assertEquals(View.VISIBLE, shown(R.id.seekLayout));
        assertEquals(View.GONE, shown(R.id.playingChart_Dancing));
    }

    @Test
    public void radioSearchMatchesNameOrKeyAndPlaysTheStationFound() throws Exception {
        open(RadioActivity.class);
        EditText search = activity.findViewById(R.id.edSearch);
        // Upper case with tones still matches the lower-case name.
        search.setText("TRỰC TIẾP");
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Đài Công giáo trực tiếp", text(row(0), R.id.tvName));
        search.setText("xyz");
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.no_search_radio), text(R.id.tvError));

        // The toneless query matches only the third station, so the count to watch is the one at
        // index 2.
        search.setText("thanh ca suot");
        int listened = ServerApi.fetchRadios().get(2).getSortOrder();
        row(0).performClick(); // the third station, though the first row shown
        assertEquals("Thánh ca suốt ngày", song());
        assertTrue(TestSupport.waitFor(() -> ServerApi.fetchRadios().get(2).getSortOrder() == listened + 1));
    }

    @Test
    public void withoutTheServerBothListsShowTheErrorAndTheNextVisitFetchesAgain() throws Exception {
        // Both screens are opened while the server is unreachable; the lambda returns null only
        // because the block must return a value.
        TestSupport.offline(() -> {
            start(MusicActivity.class);
            assertTrue(TestSupport.waitFor(() -> shown(R.id.tvError) == View.VISIBLE));
            assertEquals(activity.getString(R.string.check_network), text(R.id.tvError));
            View love = activity.findViewById(R.id.btnLove); // no favourites to show yet: a tap does nothing
            // A down and up touch pair is dispatched rather than performClick, so the tap goes
            // through the view's normal touch handling.
            love.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            love.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(View.VISIBLE, shown(R.id.tvError));
            start(RadioActivity.class);
            assertTrue(TestSupport.waitFor(() -> shown(R.id.tvError) == View.VISIBLE));
            return null;
        });
        // Back online, open waits for a bound first row, so each screen must fetch again rather
        // than keep the earlier failure.
        open(MusicActivity.class);
        open(RadioActivity.class);
    }
}
