/*
 * Drives the two list screens through Robolectric: each test builds an activity, waits for its
 * items, then types into edSearch and reads the RecyclerView adapter's count and bound rows. setUp
 * empties the static Preferences lists so a screen cannot reuse items left by an earlier test in
 * the same JVM. The check helper holds the full load, search, clear and open sequence for either
 * screen, given the expected strings. The title helper forces a layout so view holders exist
 * before a row's text is read.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.GiaoLyActivity;
import com.daldero.lovejesus.activity.ThuVienActivity;
import com.daldero.lovejesus.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import app.model.Caption;
import app.util.Preferences;

/** Catechism and library: the lists load from the server, search on name and unaccented name, open a page. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() {
        TestSupport.device("device-library");
        // With both lists null, each screen has to load its items itself;
        // keywordsWithCapitalsAreFound fills them first instead.
        Preferences.catechismItems = null;
        Preferences.libraryItems = null;
    }

    @Test
    public void catechismLoadsSearchesAndOpensALesson() throws Exception {
        // "bai 3" matches only the unaccented name, "bảy" only the shown one.
        check(GiaoLyActivity.class, "Bài 1: Thiên Chúa Ba Ngôi", "bai 3", "bảy", "Bài 3: Bảy Bí Tích",
                "http://api.example/files/bai.html");
    }

    @Test
    public void libraryLoadsSearchesAndOpensABook() throws Exception {
        // Same flow as the catechism: "sach noi" can only match the unaccented keyword, and the
        // upper-case "LỜI CHÚA" only the shown title.
        check(ThuVienActivity.class, "Phúc Âm Nhất Lãm", "sach noi", "LỜI CHÚA", "Sách nói: Lời Chúa",
                "http://api.example/files/nghe.html");
    }

    @Test
    public void keywordsWithCapitalsAreFound() throws Exception {
        // Both statics point at one two-item list, so the screens have nothing to load. "thanh"
        // appears only in the first item's second field "Kinh Thanh", there with a capital, so
        // exactly one match shows that keywords are compared without regard to case.
        Preferences.libraryItems = Preferences.catechismItems = new ArrayList<>(Arrays.asList(
                new Caption("Kinh Thánh", "Kinh Thanh", "x", null), new Caption("Sách Giảng", "sach giang", "y", null)));
        for (Class<? extends Activity> screen : Arrays.asList(GiaoLyActivity.class, ThuVienActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Waiting until the loading bar is gone ensures the adapter holds its items before the
            // search runs.
            assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.loadingBar).getVisibility() == View.GONE));
            ((EditText) activity.findViewById(R.id.edSearch)).setText("thanh");
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void withoutNetworkBothScreensShowTheError() throws Exception {
        // The saved port is restored in the finally block so later tests in the same JVM see the
        // proxy setting as before.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 yields a port that was free, and try-with-resources closes it again, so
        // requests sent through that proxy port find nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            for (Class<? extends Activity> screen : Arrays.asList(GiaoLyActivity.class, ThuVienActivity.class)) {
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                View loading = activity.findViewById(R.id.loadingBar);
                // On both screens a failed load shows up as the loading bar hidden and tvError
                // visible.
                assertTrue(TestSupport.waitFor(() -> loading.getVisibility() == View.GONE));
                assertEquals(View.VISIBLE, activity.findViewById(R.id.tvError).getVisibility());
            }
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Runs one screen through loading, search, an empty result, a cleared search and opening a
     * row. byKeyword should match only through the unaccented name and byTitle only through the
     * shown one; found is the single title both must yield, and link is what that row hands on.
     */
    private static void check(Class<? extends Activity> screen, String firstTitle, String byKeyword, String byTitle,
                              String found, String link) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        EditText search = activity.findViewById(R.id.edSearch);
        TextView error = activity.findViewById(R.id.tvError);
        // The server's list is expected to hold three items, the first being firstTitle.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingBar).getVisibility());
        assertEquals(firstTitle, title(list, 0));

        // The title is padded with spaces to show that the query is trimmed before matching; the
        // query string doubles as the assertion message.
        for (String query : new String[] {byKeyword, " " + byTitle + " "}) {
            search.setText(query);
            assertEquals(query, 1, list.getAdapter().getItemCount());
            assertEquals(found, title(list, 0));
            assertEquals(View.GONE, error.getVisibility());
        }
        // A word no item contains empties the list and puts no_content_found in tvError; clearing
        // the field brings all three items back.
        search.setText("rosary");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.no_content_found), error.getText().toString());
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());

        // Filtering again before the click makes position 0 the found item, so the started intent
        // must target WebViewActivity and carry that item's link.
        search.setText(byKeyword);
        assertEquals(found, title(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("link"));
    }

    /**
     * RecyclerView creates view holders only during layout, so measuring at an exact 1080x1920 and
     * laying out binds the visible rows first; a position not laid out would give a null holder.
     */
    private static String title(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title))
                .getText().toString();
    }
}
