/*
 * Exercises two library helpers. The first is codeless app-event logging wrapped around click and
 * item-click listeners: the existing listener runs first, then the event is logged. The second is
 * the object pools from the bundled image-loading library: they create items on demand, reuse
 * released ones, and clear pooled lists when they are released. A single happened list records
 * clicks, item clicks and state-verifier calls in order, so each test checks the exact sequence.
 */
package com.daldero.lovejesus;

import static com.facebook.appevents.codeless.CodelessLoggingEventListener.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import androidx.core.util.Pools;

import com.bumptech.glide.s.l.*;
import com.facebook.appevents.codeless.internal.EventBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

/** Library pieces of the first commit; the heartbeat and the user agent are tested in their packages. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Shared log of events in the order they happen, written by the listeners and by each Item's
     * state verifier.
     */
    private final List<String> happened = new ArrayList<>();

    private boolean logged(String event) throws Exception {
        // Logging may happen asynchronously, so this polls the AppEvents log for an entry that
        // starts with the event name followed by a space and carries the codeless flag.
        return TestSupport.waitFor(() -> ShadowLog.getLogsForTag("AppEvents").stream()
                .anyMatch(l -> l.msg.startsWith(event + " ") && l.msg.contains("_is_fb_codeless=1")));
    }

    @Test
    public void clickLoggingRunsTheEarlierListenerThenLogs() throws Exception {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View button = new View(root.getContext());
        root.addView(button);
        button.setOnClickListener(v -> happened.add("click"));
        AutoLoggingOnClickListener logging =
                getOnClickListener(new EventBinding("fb_mobile_add_to_cart"), root, button);
        assertTrue(logging.getSupportCodelessLogging());
        button.setOnClickListener(logging);
        button.performClick();
        assertEquals(List.of("click"), happened);
        assertTrue(logged("fb_mobile_add_to_cart"));
        // With no event binding the wrapper reports that codeless logging is not supported.
        assertFalse(getOnClickListener(null, root, button).getSupportCodelessLogging());

        ListView list = new ListView(root.getContext());
        list.setOnItemClickListener((parent, view, position, id) -> happened.add("item " + position));
        // The logging listener is set after the list's own listener, which it must wrap;
        // performItemClick at position 2 then records "item 2" before the event is logged.
        list.setOnItemClickListener(getOnItemClickListener(new EventBinding("fb_mobile_content_view"), root, list));
        list.performItemClick(button, 2, 2);
        assertEquals(List.of("click", "item 2"), happened);
        assertTrue(logged("fb_mobile_content_view"));
        assertFalse(getOnItemClickListener(null, root, list).getSupportCodelessLogging());
    }

    /** A pooled item noting what its state verifier is told. */
    private class Item implements FactoryPools.Poolable {
        public StateVerifier getStateVerifier() {
            return new StateVerifier() {
                public void setRecycled(boolean released) {
                    happened.add(released ? "released" : "in use");
                }
            };
        }
    }

    @Test
    public void poolsCreateOnDemandReuseAndReset() {
        List<Item> created = new ArrayList<>();
        // The pool holds at most one released item; any acquire while it is empty calls the
        // factory, which records each item it creates.
        Pools.Pool<Item> pool = FactoryPools.simplePool(1, () -> {
            created.add(new Item());
            return created.get(created.size() - 1);
        });
        Item first = pool.acquire();
        assertTrue(pool.release(first));
        assertSame(first, pool.acquire());
        Item second = pool.acquire();
        assertTrue(pool.release(first));
        // Acquire → "in use", release → "released", reacquire the same item → "in use", a new
        // second item → "in use", release first → "released" (stored), release second → "released"
        // but returns false because the single slot is full.
        assertFalse(pool.release(second)); // the pool holds one
        assertEquals(List.of(first, second), created);
        assertEquals(List.of("in use", "released", "in use", "in use", "released", "released"), happened);

        Pools.Pool<List<String>> lists = FactoryPools.listPool();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        assertSame(list, lists.acquire());
        // The list pool clears a list when it is released, so the same list comes back empty on
        // the next acquire.
        assertTrue(list.isEmpty());
    }
}
