/*
 * Registers two daily alarms through AppUtils.scheduleDailyAlarm: 06:05 with id 10000 and 20:45
 * with id 10002, the ids AlarmService switches on.
 */
package com.daldero.lovejesus.job;

import android.content.Context;

import app.util.AppUtils;

import java.util.Calendar;

/** Schedules the daily morning and night alarms. */
public class AlarmScheduler {

    protected static AlarmScheduler instance = null;
    protected AlarmScheduler() {
        // Exists only to defeat instantiation.
    }
    public static AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    /**
     * One Calendar, moved back one year with seconds zeroed, gives both start times; the second
     * call changes only hour and minute.
     */
    public void scheduleAlarms(Context ctx) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        cal.set(Calendar.YEAR, year - 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 6);
        cal.set(Calendar.MINUTE, 5);
        AppUtils.scheduleDailyAlarm(ctx, cal.getTimeInMillis(), 10000);
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 45);
        AppUtils.scheduleDailyAlarm(ctx, cal.getTimeInMillis(), 10002);
    }
}
