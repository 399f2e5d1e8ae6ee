package com.daldero.lovejesus.job;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Receives the scheduled alarms and starts the {@link AlarmService}. */
public class AlarmReceiver extends android.content.BroadcastReceiver {
    /**
     * The explicit component routes the same intent, with its alarm_id extra, to AlarmService as
     * queued work.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // hand the alarm over to AlarmService
        AlarmService.enqueueAlarm(
                context,
                intent.setComponent(new ComponentName(
                        context.getPackageName(),
                        AlarmService.class.getName())));

    }
}
