package com.google.firebase.m;

import static com.google.firebase.m.f_2.a.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** Job 23: the heartbeat says whether an SDK tag, and the app as a whole, are due one today. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Made the way the component's factory makes it. */
    private f_2 heartbeat() {
        return b_2.b().a(new com.google.firebase.components.e_2() {
            public <T> T a(Class<T> type) {
                return type.cast(app);
            }
            public <T> Set<T> d(Class<T> type) {
                return Collections.emptySet();
            }
        });
    }

    @Test
    public void firstOfTheDayPerTagAndOverall() {
        f_2 heartbeat = heartbeat();
        assertEquals(List.of(COMBINED, NONE, SDK, NONE), List.of(heartbeat.a("fire-iid"),
                heartbeat.a("fire-iid"), heartbeat.a("fire-fcm"), heartbeat.a("fire-fcm")));
    }

    @Test
    public void overallDueWhileTheTagIsNot() {
        long now = System.currentTimeMillis();
        g_2 stored = g_2.a(app);
        stored.c(now - 2 * 86400000L);
        stored.d("fire-iid", now - 3600000L);
        assertEquals(List.of(GLOBAL, NONE), List.of(heartbeat().a("fire-iid"), heartbeat().a("fire-iid")));
    }
}
