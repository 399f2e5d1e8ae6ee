/*
 * Checks the games screen: after the game list arrives, the list is shown in place of the error
 * text and loading bar, each row shows a game's name and play count, and tapping a row opens that
 * game's page in the web view with jv_active set. Preferences.games is cleared first, so the list
 * has to load instead of coming from an earlier test.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.GameActivity;
import com.daldero.lovejesus.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.util.Preferences;

/** Games: the list loads from the server with each game's play count, and a game opens in the web view. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Before
    public void setUp() {
        TestSupport.device("device-games");
        Preferences.games = null;
    }

    @Test
    public void theListLoadsAndAGameOpens() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills in asynchronously, so the test polls until the adapter reports the two
        // expected games.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvError).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingBar).getVisibility());

        // A RecyclerView binds view holders only during layout; without measuring and laying out
        // at a fixed size, findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Đố vui Kinh Thánh", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("128 lượt chơi", ((TextView) row.findViewById(R.id.played)).getText().toString());

        row.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://api.example/files/game.html", next.getStringExtra("link"));
        // jv_active defaults to 0 here, so this assertion only passes if the game row puts 1 into
        // the intent.
        assertEquals(1, next.getIntExtra("jv_active", 0));
    }
}
