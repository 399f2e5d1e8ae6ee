/*
 * Checks the news strip on MainActivity, the full NewsActivity list with its ad slots, and the
 * page an item opens. next takes the intent the source activity started, checks its target class
 * and builds that activity from it, chaining screens as taps would; row waits until a position has
 * a bound view holder. setUp empties Preferences.news so the first screen in each test fetches the
 * items, and view counts are checked by fetching from ServerApi again.
 */
package com.daldero.lovejesus;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.*;

import app.catholic.remote.ServerApi;
import app.model.NewsItem;
import app.util.Preferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/** The home strip, the full list with its ad slots, and the view an opened item reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class NewsTest {

    @Before
    public void setUp() {
        TestSupport.device("device-news");
        Preferences.news = null; // a fresh process has fetched nothing
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras, such as link, to the new activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) throws Exception {
        assertTrue(TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeStripShowsSixAndTheFullListOpensAnItemThatReportsItsView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.newsContainer).findViewById(R.id.recyclerView);
        View first = row(strip, 0);
        // The fetch stores seven items, but the strip shows only six of them.
        assertEquals(7, Preferences.news.size());
        assertEquals(6, strip.getAdapter().getItemCount());
        NewsItem item = Preferences.news.get(0);
        assertEquals(item.getTitle(), ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // The shown count is the item's view count plus its extra views, as one number.
        assertEquals(String.valueOf(item.getViewCount() + item.getExtraViews()),
                ((TextView) first.findViewById(R.id.tvView)).getText().toString());
        first.performClick();
        assertEquals(item.getLink(), next(main, WebViewActivity.class).getIntent().getStringExtra("link"));

        main.findViewById(R.id.btnMore).performClick();
        NewsActivity news = next(main, NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.recyclerView);
        View plain = row(list, 1);
        assertEquals(7, list.getAdapter().getItemCount());
        // hot items (the first and fourth) get the big picture
        int small = plain.findViewById(R.id.preview).getHeight();
        assertTrue(row(list, 0).findViewById(R.id.preview).getHeight() > small);
        assertTrue(row(list, 3).findViewById(R.id.preview).getHeight() > small);

        // Count before the click; opening the item should add one on the server.
        int before = ServerApi.fetchNews().get(1).getViewCount();
        plain.findViewById(R.id.newsBlock).performClick();
        WebViewActivity page = next(news, WebViewActivity.class);
        assertEquals(Preferences.news.get(1).getLink(),
                Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(TestSupport.waitFor(() -> ServerApi.fetchNews().get(1).getViewCount() == before + 1));
    }

    @Test
    public void adsFillEveryFifthRowFromTheThirdAndTheLastButNotOnTheFirstRun() throws Exception {
        // Run 1 is the first launch in this test and must show no banners; in run 2 slots fall on
        // zero-based rows 2 and 6, every fifth row from the third (2, then 7, beyond the list)
        // plus the last of the seven.
        for (int run = 1; run <= 2; run++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.btnMore).performClick();
            RecyclerView list = next(main, NewsActivity.class).findViewById(R.id.recyclerView);
            // Waiting on row 6 ensures all seven rows are bound before their ad layouts are read.
            row(list, 6);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(); // banners load
            for (int i = 0; i < 7; i++) {
                ViewGroup ad = row(list, i).findViewById(R.id.adLayout);
                boolean slot = run == 2 && (i == 2 || i == 6);
                // A slot holds exactly one child and is visible; every other row's adLayout is
                // empty and not visible.
                assertEquals("row " + i, slot ? 1 : 0, ad.getChildCount());
                assertEquals("row " + i, slot, ad.getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void withoutTheServerBothShowTheErrorAndTheNextVisitFetchesAgain() throws Exception {
        // A one-element array lets the lambda hand the activity out, since locals it captures must
        // be effectively final.
        MainActivity[] main = new MainActivity[1];
        TestSupport.offline(() -> {
            main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            View strip = main[0].findViewById(R.id.newsContainer);
            assertTrue(TestSupport.waitFor(() -> strip.findViewById(R.id.tvError).getVisibility() == View.VISIBLE));
            main[0].findViewById(R.id.btnMore).performClick();
            NewsActivity news = next(main[0], NewsActivity.class);
            assertTrue(TestSupport.waitFor(() -> news.findViewById(R.id.tvError).getVisibility() == View.VISIBLE));
            return null;
        });
        // The same MainActivity, now online, opens the list again.
        main[0].findViewById(R.id.btnMore).performClick();
        row(next(main[0], NewsActivity.class).findViewById(R.id.recyclerView), 6); // all seven listed
    }
}
