/*
 * Shows a scrolling list of days, each with its lunar date, a today flag and any devotion from a
 * cached holiday calendar. The list grows by 90 days at either end as the user scrolls. loadDays
 * builds Session objects and hands the whole list to CalendarAdapter, and the scroll listener
 * picks which end to extend. Tapping a day writes that session's getHeight and getWidth into the
 * heading. A button opens ConvertDateActivity.
 */
package com.daldero.lovejesus.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.adapter.CalendarAdapter;
import app.catholic.remote.ServerApi;
import app.model.Devotion;
import app.model.Session;
import app.util.LunarCalendar;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    CalendarAdapter adapter;
    LinearLayoutManager layoutManager;
    ImageButton convertDateButton;

    TextView monthYearView;

    /**
     * True only while loadDays runs; the scroll listener ignores events that arrive during that
     * time.
     */
    private boolean isLoading = false;

    /**
     * Draws the given drawable as a line between rows and reserves space for it.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerItemDecoration(Drawable divider) {
            this.divider = divider;
        }

        /**
         * Each row except adapter position 0 gets space equal to the divider's height above it, so
         * the first row sits flush with the top.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            // we don't want top decoration on first item
            if (position == 0)
                return;

            outRect.top = divider.getIntrinsicHeight();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stops before the last visible child, so no line is drawn under the bottom row; each
            // line spans the list's width inside its padding.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts below the child's bottom margin and fills the space that
                // getItemOffsets reserved above the next row.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + divider.getIntrinsicHeight();

                divider.setBounds(dividerLeft, dividerTop, dividerRight,
                        dividerBottom);
                divider.draw(c);
            }
        }
    }

    // Loads 90 days before (bo) or after the loaded ones; the first load starts 45 days before today.
    private void loadDays(boolean bo) {
        // Calendar.MONTH is zero-based, hence the +1 in the month lines below, so the values match
        // the 1-based months used in the lookups.
        isLoading = true;

        Calendar calendar = Calendar.getInstance();
        int this_year = calendar.get(Calendar.YEAR);
        int this_month = calendar.get(Calendar.MONTH) + 1;
        int this_day = calendar.get(Calendar.DAY_OF_MONTH);

        // Remembered before the list changes so a prepend can keep the same day on screen.
        int rel = layoutManager.findFirstVisibleItemPosition();

        long min;


        List<Session> sessions = adapter.getDays();
        boolean isInit = false;

        if (sessions.size() == 0) {
            min = calendar.getTimeInMillis() - 45 * 24 * 60 * 60 * 1000L;
            isInit = true;
        } else if (bo) {
            // The 90 new days end just before the first loaded day. With first day T, they run
            // from T minus 90 days to T minus 1 day.
            min = sessions.get(0).getTimeout() - 90 * 24 * 60 * 60 * 1000L;
        } else {
            // Appending starts the day after the last loaded day, so no day repeats.
            min = sessions.get(sessions.size() - 1).getTimeout() + 24 * 60 * 60 * 1000L;
        }

        List<Session> newSessions = new ArrayList<>();

        for (int i = 0; i < 3 * 30; i++) {
            long timeout = min + i * 24 * 60 * 60 * 1000L;

            calendar.setTimeInMillis(timeout);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Per the indexing below, the result holds lunar year at 0, month at 1 and day at 2.
            int[] lunar = LunarCalendar.jdToLunar(day, month, year, 7.0);
            int lunar_day = lunar[2];
            int lunar_month = lunar[1];
            int lunar_year = lunar[0];

            Devotion devotion = null;
            // The holiday calendar is loaded from ServerApi only when the cache is null or empty,
            // then reused for later days and later calls.
            if (Preferences.calendarCache == null || Preferences.calendarCache.size() == 0) {
                Preferences.calendarCache = ServerApi.loadHolidayCalendar(this);
            }

            // The cache is keyed year, then month, then day; a missing level at any step leaves
            // devotion null.
            if (Preferences.calendarCache != null) {
                Map<Integer, Map<Integer, Devotion>> year_map = Preferences.calendarCache.get(year);
                if (year_map != null) {
                    Map<Integer, Devotion> month_map = year_map.get(month);
                    if (month_map != null) {
                        devotion = month_map.get(day);
                    }
                }
            }

            boolean today = (day == this_day && month == this_month && year == this_year);

            newSessions.add(new Session(year, month, day, timeout, today, lunar_day, lunar_month, lunar_year, devotion   ));
        }

        if (bo) {
            sessions.addAll(0, newSessions);

            // Prepending 90 days shifts every old row down by 90, so a first visible position of 1
            // becomes 91.
            rel+= newSessions.size();
        } else {
            sessions.addAll(newSessions);
        }

        adapter.setDays(sessions);

        if (isInit) {
            // The first load puts today at index 45 of 90 rows; 90 / 2 - 1 = 44 scrolls so the day
            // before today is at the top.
            recyclerView.scrollToPosition(sessions.size() / 2 - 1);
        } else if (bo) {
            recyclerView.scrollToPosition(rel);
        }

        isLoading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        monthYearView = findViewById(R.id.tvThangNam);
        convertDateButton = findViewById(R.id.convertDateBtn);

        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(verticalDivider));

        adapter = new CalendarAdapter(this);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setListener(new CalendarAdapter.OnDayClickListener() {
            @Override
            public void onDayClick(int position, Session session) {
                monthYearView.setText("THÁNG " + session.getHeight() + "     NĂM " + session.getWidth());
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isLoading) {
                    super.onScrolled(recyclerView, dx, dy);
                    return;
                }

                //determine load more
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // When the last visible row reaches the end of the list, 90 later days are
                // appended.
                if ((visibleItemCount + firstVisibleItems) >= totalItemCount) {
                    loadDays(false);

                    return;
                }

                //determine load previous
                if (dy < 0 && firstVisibleItems <= 1) {
                    // top line
                    loadDays(true);

                    return;
                }
            }
        });

        convertDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CalendarActivity.this, ConvertDateActivity.class));
            }
        });

        // The first call sees an empty list, so it builds the 90 days around today.
        loadDays(false);

        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
    }
}
