// Stand-in for Firebase's heartbeat storage: the last send per tag and overall, in SharedPreferences.
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

public class HeartBeatInfoStorage {
    private final SharedPreferences preferences;

    private HeartBeatInfoStorage(Context context) {
        this.preferences = context.getSharedPreferences("heartbeat", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new storage in this stub; Firebase hands out one shared instance.
     */
    public static HeartBeatInfoStorage getInstance(Context context) {
        return new HeartBeatInfoStorage(context);
    }

    public synchronized boolean shouldSendSdkHeartBeat(String tag, long millis) {
        return shouldSend("tag:" + tag, millis);
    }

    public synchronized boolean shouldSendGlobalHeartBeat(long millis) {
        return shouldSend("global", millis);
    }

    private boolean shouldSend(String key, long millis) {
        if (preferences.contains(key) && millis - preferences.getLong(key, 0) < 86400000L)
            return false;
        preferences.edit().putLong(key, millis).apply();
        return true;
    }
}
