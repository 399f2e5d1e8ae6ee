/*
 * Runs alarm intents as JobIntentService work and turns them into greeting notifications.
 * handleAlarm reads the alarm id, checks the current hour against that alarm's window and the last
 * alarm moment kept in Preferences, then shows one notification through AppUtils.showNotification.
 * The morning alarm may announce tomorrow's feast from the holiday calendar instead, and
 * buildMessages supplies greeting text for both alarms.
 */
package com.daldero.lovejesus.job;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import app.model.Devotion;
import app.catholic.remote.ServerApi;
import app.util.AppUtils;
import app.util.Preferences;

import java.util.Calendar;
import java.util.Map;

/** Shows the morning and night greeting notifications. */
public class AlarmService extends JobIntentService {
    /**
     * Every alarm goes in under job id 50; JobIntentService expects one fixed job id per service
     * class.
     */
    public static void enqueueAlarm(Context context, Intent intent) {
        enqueueWork(context, AlarmService.class, 50, intent);
    }

    /**
     * Returns the greeting line (the stored username, or a generic word when it is empty) and a
     * time-of-day line.
     */
    private String[] buildMessages(int currentHours) {
        Context context = getApplicationContext();
        String name = Preferences.getUsername(context);
        String part1 = "Chúc " + (name.isEmpty() ? "bạn" : name);
        String wish;
        // The random draw picks one of two wishes for the morning and afternoon lines only; the
        // evening and late-night lines ignore it.
        if (AppUtils.randomInt(0, 10) > 5) {
            wish = " an lành";
        } else {
            wish = " tràn đầy Hồng Ân Thiên Chúa";
        }
        String part2 = "Buổi sáng" + wish;
        // Hours 12–17 give the afternoon line, 18–23 the evening line and 0–3 the late-night line;
        // 4–11 keep the morning line, e.g. hour 7 keeps "Buổi sáng".
        if (currentHours >= 12 && currentHours < 18) {
            part2 = "Buổi chiều" + wish;
        } else if (currentHours >= 18 && currentHours < 24) {
            part2 = "Buổi tối ấm áp và ngon giấc";
        } else if (currentHours == 24 || (currentHours >= 0 && currentHours < 4)) {
            part2 = "Khuya ngon giấc";
        }
        return new String[] {part1, part2};
    }

    private void handleAlarm(Intent intent) {
        if (intent == null) {
            return;
        }
        // An intent without this extra reads as 0, which matches neither case, so nothing is
        // shown.
        int alarmId = intent.getIntExtra("alarm_id", 0);
        Context context = getApplicationContext();
        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        // The stored moment is 1 after a morning notification and 3 after a night one, so each
        // alarm shows at most once until the other has shown.
        int lastAlarm = Preferences.getInt(context, "alarm_moment");
        switch (alarmId) {
            case 10000:
                if (hours >= 6 && hours <= 8 && lastAlarm != 1) {
                    Log.d("alarm", "morning");
                    // check if tomorrow is a special day
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    int year = cal.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, while the holiday map is keyed by months 1–12.
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    Map<Integer, Map<Integer, Map<Integer, Devotion>>>
                            calendar = ServerApi.loadHolidayCalendar(this);
                    // Any missing level (year, month or day) yields null, and the greeting is used
                    // instead.
                    Map<Integer, Map<Integer, Devotion>> months = calendar == null ? null : calendar.get(year);
                    Map<Integer, Devotion> days = months == null ? null : months.get(month);
                    Devotion devotion = days == null ? null : days.get(day);
                    // Only these two feast categories, compared in lower case, replace the
                    // greeting with a notice about tomorrow.
                    if (devotion != null
                            && (devotion.getTranslation().toLowerCase().equals("lễ trọng")
                            || devotion.getTranslation().toLowerCase().equals("lễ kính"))) {
                        AppUtils.showNotification(context,
                                "Ngày mai " + devotion.getTranslation(), devotion.getSubheading());
                    } else {
                        String[] messages = buildMessages(hours);
                        AppUtils.showNotification(context, messages[0], messages[1]);
                    }
                    Preferences.putInt(context, "alarm_moment", 1);
                }
                break;
            case 10002:
                // The window is 20–23 inclusive, so the 20:45 alarm falls inside it.
                if (hours >= 20 && hours <= 23 && lastAlarm != 3) {
                    Log.d("alarm", "night");
                    String[] messages = buildMessages(hours);
                    AppUtils.showNotification(context,
                            messages[0] + ", " + messages[1],
                            "Cùng cầu nguyện trước khi ngủ nhé!");
                    Preferences.putInt(context, "alarm_moment", 3);
                }
                break;
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        handleAlarm(intent);
    }
}
