/*
 * Tests the daily-gospel flow. Home's yesterday, today and tomorrow buttons each open
 * BaiDocActivity with the reading for that day. The reading screen shows the text without HTML
 * tags and lets the audio play, pause, and seek by touching the bar until it ends and the player
 * is released. Plain text with no audio hides the audio bar, and the light/dark choice is kept
 * when the screen opens again. With no network the buttons show a toast and work again afterwards.
 * day() and ref() work out which of the four readings is expected for a given day offset.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.media.*;
import android.view.*;
import android.widget.*;
import com.daldero.lovejesus.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.*;
import java.net.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import org.robolectric.android.controller.ActivityController;
import app.util.Preferences;

/** The daily gospel in BaiDocActivity. */
@RunWith(RobolectricTestRunner.class)
public class GospelTest {

    static final String AUDIO = "http://api.example/files/im-lang.mp3";
    /** data.json's readings; the stand-in serves reading (day number + offset) mod 4. */
    static final String[] REFS = {"Ga 3, 16-18", "Mt 5, 1-12", "Lc 10, 25-28", "Mc 4, 35-41"};
    /**
     * Every MediaPlayer created during a test is added here by the create listener, so the test
     * can reach the player the reading screen made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.device("device-gospel");
        // The three cached gospels are cleared so each day's reading is fetched again instead of
        // coming from another test.
        Preferences.yesterdayGospel = Preferences.todayGospel = Preferences.tomorrowGospel = null;
        // The audio URL gets a 200000 ms duration and a 500 ms preparation delay; the seek
        // positions and the end-of-track wait below are worked out from these two numbers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(200000, 500));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    static int day(int offset) {
        // floorMod keeps the index in 0-3 even if the sum is negative; for epoch day 20001, offset
        // -1 gives 20000 mod 4 = 0 (Ga 3, 16-18) and offset 1 gives 20002 mod 4 = 2 (Lc 10,
        // 25-28).
        return (int) Math.floorMod(LocalDate.now().toEpochDay() + offset, 4L);
    }

    static String ref(int offset) {
        return REFS[day(offset)];
    }

    /** Touches the audio bar; gives the progress bar's scale set by the touch itself. */
    private static float touch(View bar, View progress, int action, float x) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        // The scale is read before the looper runs, so it is the value the touch handler set, not
        // one from a later progress update.
        float scale = progress.getScaleX();
        ShadowLooper.idleMainLooper();
        return scale;
    }

    @Test
    public void eachDayOpensItsReadingWhoseAudioPlaysPausesAndSeeks() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btnYesterday, R.id.btnToday, R.id.btnTomorrow};
        Intent today = null;
        // Loop index 0, 1 and 2 stand for yesterday, today and tomorrow, so ref(day - 1) uses
        // offsets -1, 0 and +1.
        for (int day = 0; day < 3; day++) {
            main.findViewById(buttons[day]).performClick();
            Intent reading = TestSupport.awaitStarted(main);
            assertEquals(BaiDocActivity.class.getName(), reading.getComponent().getClassName());
            assertEquals(ref(day - 1), reading.getStringExtra("title"));
            assertEquals(1, reading.getIntExtra("html", 0));
            assertEquals(AUDIO, reading.getStringExtra("audio"));
            if (day == 1) today = reading;
        }

        ActivityController<BaiDocActivity> screen = Robolectric.buildActivity(BaiDocActivity.class, today).setup();
        Activity doc = screen.get();
        assertEquals(ref(0), ((TextView) doc.findViewById(R.id.tvTitle)).getText().toString());
        String text = ((TextView) doc.findViewById(R.id.tvContent)).getText().toString();
        assertFalse(text, text.contains("<"));
        assertTrue(text, text.length() > 40);
        View bar = doc.findViewById(R.id.audioLayout), play = doc.findViewById(R.id.btnPlay),
                pause = doc.findViewById(R.id.btnPause), progress = doc.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The player the reading screen created last is the newest one the create listener
        // recorded.
        MediaPlayer player = players.get(players.size() - 1);

        // Play is pressed before the 500 ms preparation delay has passed, so the screen must
        // refuse with a toast and leave the player stopped.
        play.performClick(); // still preparing
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bài đọc chưa tải xong"));
        assertFalse(player.isPlaying());

        // Advancing the clock by exactly the preparation delay makes the player prepared, so the
        // next press plays.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        pause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());

        // Pressing the bar seeks and pauses, dragging seeks (clamped to the bar), lifting plays.
        float left = progress.getX(), width = progress.getWidth();
        assertTrue(width > 0);
        // A press a quarter of the way along the bar gives a scale of 0.25 and seeks to 0.25 ×
        // 200000 = 50000 ms, and the player pauses while the finger is down.
        assertEquals(0.25f, touch(bar, progress, MotionEvent.ACTION_DOWN, left + width / 4), 0.01f);
        assertEquals(50000, player.getCurrentPosition());
        assertFalse(player.isPlaying());
        // x = 0 lies left of the progress view's start, so the position is clamped to 0 rather
        // than going negative.
        assertEquals(0f, touch(bar, progress, MotionEvent.ACTION_MOVE, 0), 0f);
        assertEquals(0, player.getCurrentPosition());
        // Lifting at half width seeks to 100000 ms and resumes playing.
        touch(bar, progress, MotionEvent.ACTION_UP, left + width / 2);
        assertEquals(100000, player.getCurrentPosition());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());

        // At the end the play button comes back.
        ShadowLooper.idleMainLooper(100001, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        screen.destroy();
        // Destroying the screen must release the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
    }

    @Test
    public void plainTextWithoutAudioAndTheLightSwitchIsKept() {
        Intent plain = new Intent().putExtra("title", "T").putExtra("content", "<b>x</b>");
        Activity doc = Robolectric.buildActivity(BaiDocActivity.class, plain).setup().get();
        assertEquals("<b>x</b>", ((TextView) doc.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.GONE, doc.findViewById(R.id.audioLayout).getVisibility());
        // The starting background is only required to differ from white; its value is kept so the
        // switch back can be checked.
        int dark = background(doc);
        assertNotEquals(Color.WHITE, dark);

        doc.findViewById(R.id.btnLight).performClick();
        assertEquals(Color.WHITE, background(doc));
        // A new instance opened with the same intent must show the colour chosen in the previous
        // one, so the choice is stored rather than kept per screen.
        doc = Robolectric.buildActivity(BaiDocActivity.class, plain).setup().get();
        assertEquals(Color.WHITE, background(doc));
        doc.findViewById(R.id.btnLight).performClick();
        assertEquals(dark, background(doc));
        doc = Robolectric.buildActivity(BaiDocActivity.class, plain).setup().get();
        assertEquals(dark, background(doc));
    }

    private static int background(Activity doc) {
        return ((ColorDrawable) doc.findViewById(R.id.mainLayout).getBackground()).getColor();
    }

    @Test
    public void withoutNetworkAGospelButtonSaysSoAndTriesAgainLater() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tomorrow's button is pressed while offline; the test waits for the network toast and
        // checks that no reading screen started.
        TestSupport.offline(() -> {
            main.findViewById(R.id.btnTomorrow).performClick();
            assertTrue(TestSupport.waitFor(() -> main.getString(R.string.check_network)
                    .equals(ShadowToast.getTextOfLatestToast())));
            assertNull(Shadows.shadowOf(main).getNextStartedActivity());
            return null;
        });
        // Once the network is back, the same button must work, opening tomorrow's reading with
        // offset 1.
        main.findViewById(R.id.btnTomorrow).performClick();
        assertEquals(ref(1), TestSupport.awaitStarted(main).getStringExtra("title"));
    }
}
