/*
 * Tests CalendarActivity's day list. It opens on 90 days centred on today, and scrolling past
 * either end loads 90 more days each time, with each day showing its lunar date, feast name, feast
 * kind and a heart icon. setUp clears the static Preferences.calendarCache so each test builds the
 * calendar afresh, then starts the activity and keeps its list, layout manager and
 * CalendarAdapter. The helpers turn an adapter Session back into a date, find a date's position,
 * bind a fresh row to inspect it, and read which mipmap a row's heart was made from.
 */
package com.daldero.lovejesus;

import static com.daldero.lovejesus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.CalendarActivity;

import app.adapter.CalendarAdapter;
import app.model.Session;
import app.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private CalendarActivity activity;
    private RecyclerView list;
    private LinearLayoutManager layout;
    private CalendarAdapter adapter;

    @Before
    public void setUp() {
        TestSupport.device("t2-calendar");
        Preferences.calendarCache = null;
        activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Runs any posted layout and loading work, so the positions read below are settled.
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.recyclerView);
        layout = (LinearLayoutManager) list.getLayoutManager();
        adapter = (CalendarAdapter) list.getAdapter();
    }

    @Test
    public void showsNinetyDaysAroundToday() {
        Calendar today = Calendar.getInstance();
        assertEquals(90, adapter.getItemCount());
        // Today sits at index 45, and the first visible row is the day before it.
        assertEquals(44, layout.findFirstVisibleItemPosition());
        // Starting 45 days back should give index 0. From there each index is one day later.
        today.add(Calendar.DAY_OF_MONTH, -45);
        for (int i = 0; i < 90; i++) {
            assertEquals(key(today), key(dateAt(i)));
            // Only today's Session is enabled.
            assertEquals(i == 45, adapter.getDays().get(i).isEnabled());
            today.add(Calendar.DAY_OF_MONTH, 1);
        }
        View todayRow = row(45);
        assertEquals(String.valueOf(dateAt(45).get(Calendar.DAY_OF_MONTH)), text(todayRow, R.id.tvDay));
        assertNotNull(todayRow.getBackground());
    }

    @Test
    public void scrollingLoadsMoreDaysEitherWayWithLunarDatesAndFeasts() {
        Calendar first = new GregorianCalendar(2026, Calendar.JANUARY, 2);
        Calendar last = new GregorianCalendar(2026, Calendar.DECEMBER, 25);
        int backLoads = 0;
        // The || clause forces at least one load even if the list already reaches back to 2
        // January 2026.
        while (dateAt(0).after(first) || backLoads == 0) {
            int count = adapter.getItemCount();
            // The large scroll reaches the top whatever the list's height. Each load must prepend
            // exactly 90 days.
            scroll(-10_000_000);
            // The cap of 40 loads ends the test rather than looping forever if loading stalls.
            assertTrue(++backLoads < 40);
            assertEquals(count + 90, adapter.getItemCount());
            // the row at the top before the load stays on screen
            assertTrue(layout.findFirstVisibleItemPosition() <= 90 && layout.findLastVisibleItemPosition() >= 90);
        }
        int forwardLoads = 0;
        // The same check runs forward until 25 December 2026 is loaded, appending 90 days each
        // time.
        while (dateAt(adapter.getItemCount() - 1).before(last) || forwardLoads == 0) {
            int count = adapter.getItemCount();
            scroll(10_000_000);
            assertTrue(++forwardLoads < 40);
            assertEquals(count + 90, adapter.getItemCount());
        }
        // no gap and no overlap between the loaded blocks
        Calendar day = dateAt(0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertEquals(key(day), key(dateAt(i)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        // position throws if the date is not loaded, so the loops above must have covered all of
        // 2026.
        View easter = row(position(2026, 4, 5));
        assertEquals("5", text(easter, R.id.tvDay));
        // Lunar dates read day/month: 5 April 2026 is lunar 18/2.
        assertEquals("18/2", text(easter, R.id.tvLunarDate));
        assertEquals("Chúa Nhật Phục Sinh", text(easter, R.id.tvLe));
        assertEquals("Lễ trọng Mùa Phục Sinh Năm A", text(easter, R.id.tvLoaiLe));
        // Each heart is identified by the mipmap it was created from: white here, then red, tim
        // and green below.
        assertEquals(R.mipmap.heart_white, heart(easter));
        assertEquals("THÁNG 4     NĂM 2026", ((TextView) activity.findViewById(R.id.tvThangNam)).getText().toString());

        assertEquals(R.mipmap.heart_red, heart(row(position(2026, 6, 29))));
        View lent = row(position(2026, 3, 1));
        assertEquals(R.mipmap.heart_tim, heart(lent));
        // A first-of-month row shows day/month in tvDay.
        assertEquals("1/3", text(lent, R.id.tvDay));
        assertNotNull(lent.getBackground());
        assertEquals(R.mipmap.heart_green, heart(row(position(2026, 1, 18))));
        assertEquals("30/11", text(row(position(2026, 1, 18)), R.id.tvLunarDate));
        assertEquals("1/1", text(row(position(2026, 2, 17)), R.id.tvLunarDate));

        // Two ordinary days: no feast texts, a red heart and no background.
        for (View plain : new View[] {row(position(2026, 2, 16)), row(position(2026, 1, 2))}) {
            assertEquals("", text(plain, R.id.tvLe));
            assertEquals("", text(plain, R.id.tvLoaiLe));
            assertEquals(R.mipmap.heart_red, heart(plain));
            assertNull(plain.getBackground());
        }
        assertEquals("29/12", text(row(position(2026, 2, 16)), R.id.tvLunarDate));
        assertEquals("14/11", text(row(position(2026, 1, 2)), R.id.tvLunarDate));
    }

    private void scroll(int dy) {
        list.scrollBy(0, dy);
        ShadowLooper.idleMainLooper();
    }

    private Calendar dateAt(int position) {
        Session s = adapter.getDays().get(position);
        // The Session's fields are read as year, month counted from 1, and day, so the month is
        // shifted to Calendar's 0-based one.
        return new GregorianCalendar(s.getWidth(), s.getHeight() - 1, s.getCount());
    }

    private int position(int year, int month, int day) {
        Calendar date = new GregorianCalendar(year, month - 1, day);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Dates are compared by key, which ignores the time of day.
            if (key(dateAt(i)) == key(date)) return i;
        }
        throw new AssertionError("not loaded: " + key(date));
    }

    /** The row as the list shows it at that position. */
    private View row(int position) {
        // A fresh holder is bound each time, so any position can be inspected even when it is off
        // screen. viewType 0 is passed.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int key(Calendar c) {
        // Example: 5 April 2026 gives 2026*10000 + 4*100 + 5 = 20260405.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int heart(View row) {
        // The shadow reports the resource id the drawable was inflated from.
        return Shadows.shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }
}
