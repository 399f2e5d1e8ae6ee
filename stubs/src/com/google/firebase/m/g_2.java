// Stand-in for Firebase's heartbeat storage: the last send per tag and overall, in SharedPreferences.
package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

public class g_2 {
    private final SharedPreferences a;

    private g_2(Context context) {
        this.a = context.getSharedPreferences("heartbeat", Context.MODE_PRIVATE);
    }

    public static g_2 a(Context context) {
        return new g_2(context);
    }

    public synchronized boolean d(String tag, long millis) {
        return b("tag:" + tag, millis);
    }

    public synchronized boolean c(long millis) {
        return b("global", millis);
    }

    private boolean b(String key, long millis) {
        if (a.contains(key) && millis - a.getLong(key, 0) < 86400000L)
            return false;
        a.edit().putLong(key, millis).apply();
        return true;
    }
}
