/*
 * Checks the heartbeat component as its registration builds it. DefaultHeartBeatInfo.component()
 * gives the factory, fed a container that answers get with the application Context and setOf with
 * an empty set. For one tag the codes are COMBINED, then NONE on the same day; a second tag gets
 * SDK, then NONE.
 */
package com.google.firebase.heartbeatinfo;

import static com.google.firebase.heartbeatinfo.HeartBeatInfo.HeartBeat.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** The heartbeat says whether an SDK tag, and the app as a whole, are due one today. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Made the way the component's factory makes it. */
    private HeartBeatInfo heartbeat() {
        return DefaultHeartBeatInfo.component().getFactory().create(new ComponentContainer() {
            public <T> T get(Class<T> type) {
                // Any requested type that the application object is not would throw
                // ClassCastException here.
                return type.cast(app);
            }
            public <T> Set<T> setOf(Class<T> type) {
                return Collections.emptySet();
            }
        });
    }

    @Test
    public void firstOfTheDayPerTagAndOverall() {
        HeartBeatInfo heartbeat = heartbeat();
        assertEquals(List.of(COMBINED, NONE, SDK, NONE), List.of(heartbeat.getHeartBeatCode("fire-iid"),
                heartbeat.getHeartBeatCode("fire-iid"), heartbeat.getHeartBeatCode("fire-fcm"),
                heartbeat.getHeartBeatCode("fire-fcm")));
    }

    @Test
    public void overallDueWhileTheTagIsNot() {
        long now = System.currentTimeMillis();
        HeartBeatInfoStorage stored = HeartBeatInfoStorage.getInstance(app);
        // These calls store the times: the global one is two days back and the tag's one hour
        // back. The global heartbeat is due and the tag's is not, so the next code is GLOBAL, then
        // NONE.
        stored.shouldSendGlobalHeartBeat(now - 2 * 86400000L);
        stored.shouldSendSdkHeartBeat("fire-iid", now - 3600000L);
        assertEquals(List.of(GLOBAL, NONE),
                List.of(heartbeat().getHeartBeatCode("fire-iid"), heartbeat().getHeartBeatCode("fire-iid")));
    }
}
