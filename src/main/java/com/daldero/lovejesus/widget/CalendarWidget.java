/*
 * Fills a home-screen widget for each id that needs an update. Each fill uses a random header
 * image, today's entry from the holiday calendar cache, and today's lunar date, then makes a tap
 * open SplashActivity. The calendar cache is a static field on Preferences shared by every update,
 * and it is loaded from ServerApi only when it is null or empty. The lunar year name comes from a
 * fixed table, or is worked out from the year number when the table lacks it.
 */
package com.daldero.lovejesus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daldero.lovejesus.R;
import com.daldero.lovejesus.activity.MainActivity;
import com.daldero.lovejesus.activity.SplashActivity;

import app.catholic.remote.ServerApi;
import app.model.Devotion;
import app.util.AppUtils;
import app.util.LunarCalendar;
import app.util.Preferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of App Widget functionality.
 */
public class CalendarWidget extends AppWidgetProvider {

    /**
     * Each call draws a new random image, so the picture can change on every update of the widget.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);

        // The bounds passed are the first and last index of HEAD_IMAGE_IDS.
        int arrayIndex = AppUtils.randomInt(0, MainActivity.HEAD_IMAGE_IDS.length-1);
        views.setImageViewResource(R.id.image, MainActivity.HEAD_IMAGE_IDS[arrayIndex]);

        bindDateInfo(context, views);

        Intent i = new Intent(context, SplashActivity.class);
        // Tapping anywhere in R.id.layout sends this intent, which starts SplashActivity.
        PendingIntent p = PendingIntent.getActivity(context, 0, i, 0);

        views.setOnClickPendingIntent(R.id.layout, p);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private static void bindDateInfo(Context context, RemoteViews views) {
        Devotion dateInfo = null;

        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives January as 1, both for the cache lookup
        // and for the displayed date.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        // A reload happens only when the shared cache is null or empty. Later updates reuse it.
        if (Preferences.calendarCache == null || Preferences.calendarCache.size() == 0)
            Preferences.calendarCache = ServerApi.loadHolidayCalendar(context); // RE-LOAD !!!

        // The lookup goes year, then month, then day. A missing level leaves dateInfo null, so the
        // verse, subheading, date, type text and heart icon are not set in this update.
        Map<Integer, Map<Integer, Devotion>> yearData = Preferences.calendarCache.get(year);

        if (yearData != null) {
            Map<Integer, Devotion> monthData = yearData.get(month);

            if (monthData != null) {
                dateInfo = monthData.get(day);
            }
        }

        if (dateInfo != null) {
            views.setTextViewText(R.id.tvThu, dateInfo.getVerse());
            views.setTextViewText(R.id.tvNgayLe, dateInfo.getSubheading());
            views.setTextViewText(R.id.tvNgayTay, day + " tháng " + month + ", "+ year);
            views.setTextViewText(R.id.tvLoaiLe, dateInfo.getTranslation() + " " + dateInfo.getAuthor() + " " + dateInfo.getCategory());

            int iconResId = 0;
            // Three heading codes pick white, green or the tim heart, and any other heading gives
            // the red heart.
            if (dateInfo.getHeading().equals("Tr")) {
                iconResId = R.mipmap.heart_white;
            } else if (dateInfo.getHeading().equals("X")) {
                iconResId = R.mipmap.heart_green;
            } else if (dateInfo.getHeading().equals("Tm")) {
                iconResId = R.mipmap.heart_tim;
            } else {
                iconResId = R.mipmap.heart_red;
            }

            views.setImageViewResource(R.id.heartImage, iconResId);
        }

        // Lunar years 2017 to 2027 are listed; any other year is named below from its place in
        // the cycles of ten stems and twelve branches, as the listed names are.
        Map<Integer, String> ngayTay = new HashMap<Integer, String>();
        ngayTay.put(2017, "Đinh Dậu");
        ngayTay.put(2018, "Mậu Tuất");
        ngayTay.put(2019, "Kỷ Hợi");
        ngayTay.put(2020, "Canh Tý");
        ngayTay.put(2021, "Tân Sửu");
        ngayTay.put(2022, "Nhâm Dần");
        ngayTay.put(2023, "Quý Mão");
        ngayTay.put(2024, "Giáp Thìn");
        ngayTay.put(2025, "Ất Tỵ");
        ngayTay.put(2026, "Bính Ngọ");
        ngayTay.put(2027, "Đinh Mùi");

        // The result is read as lunar day, month and year at indexes 0, 1 and 2, as the text below
        // shows.
        int[] ngayTa = LunarCalendar.jdToLunar(day, month, year, 7.0);
        if (!ngayTay.containsKey(ngayTa[2])) {
            String[] can = {"Canh", "Tân", "Nhâm", "Quý", "Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ"};
            String[] chi = {"Thân", "Dậu", "Tuất", "Hợi", "Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi"};
            // Example: a lunar year of 2030 gives 2030 % 10 = 0, which is Canh, and 2030 % 12 = 2,
            // which is Tuất, so the name is Canh Tuất. Checked the same way, 2020 gives Canh Tý,
            // matching the table.
            ngayTay.put(ngayTa[2], can[ngayTa[2] % 10] + " " + chi[ngayTa[2] % 12]);
        }
        // The year name is read back from the map, whether it came from the table or was just
        // computed.
        views.setTextViewText(R.id.tvNgayTa, ngayTa[0] + " tháng " + ngayTa[1] + ", " + ngayTay.get(ngayTa[2]));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id gets its own views, so two widgets can show different random images.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
