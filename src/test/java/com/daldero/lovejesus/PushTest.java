/*
 * Drives MyFirebaseMessagingService with data pairs given as intent extras, then inspects the
 * notifications it posts. deliver starts the service and waits until it stops itself, which marks
 * the message as handled. notified finds a posted notification by its sub text and checks that
 * tapping it starts SplashActivity through a live activity PendingIntent. The tests cover hot news
 * with a link, two news notifications that keep separate links, and that among the messages sent
 * only hot news and wishes are shown.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;

import com.daldero.lovejesus.activity.SplashActivity;
import com.daldero.lovejesus.notification.MyFirebaseMessagingService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages become notifications that open the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "http://api.example/files/bai.html";
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void device() {
        app = TestSupport.device("push");
        // The shadow lists every notification this app posts during the test.
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** The push service delivers a message with these data pairs; waits until the app has handled it. */
    private void deliver(String... data) throws Exception {
        Intent message = new Intent(app, MyFirebaseMessagingService.class);
        // Arguments are read as key, value pairs; deliver("link", LINK, "hot", "1") puts two
        // extras, while an odd count would throw at data[i + 1].
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        // startCommand(0, 1) hands the message over with no flags and start id 1.
        Service service = Robolectric.buildService(MyFirebaseMessagingService.class, message)
                .create().startCommand(0, 1).get();
        // waitFor idles the main looper between checks and gives false after 400 tries of 50 ms,
        // failing the test.
        assertTrue(TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf()));
    }

    /** The notification with this sub text, and the intent a tap on it starts. */
    private Intent notified(String subText) {
        for (Notification n : notifications.getAllNotifications()) {
            // Notifications with another sub text are skipped; the first match is the one checked
            // and returned.
            if (!subText.equals(n.extras.getString(Notification.EXTRA_SUB_TEXT))) continue;
            // A cancelled PendingIntent would do nothing when tapped.
            assertFalse(shadowOf(n.contentIntent).isCanceled());
            assertTrue(shadowOf(n.contentIntent).isActivityIntent());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            return tap;
        }
        // Reached only when no posted notification has this sub text.
        throw new AssertionError("no notification " + subText);
    }

    @Test
    public void hotNewsOpensTheAppOnItsLink() throws Exception {
        deliver("link", LINK, "hot", "1", "title", "Tin nóng", "body", "Đại hội Giới trẻ",
                "image", "http://api.example/files/do.png");
        assertEquals(1, notifications.size());
        assertEquals(LINK, notified("Tin tức").getStringExtra("link"));
        Bundle shown = notifications.getAllNotifications().get(0).extras;
        // Title and text are joined with ": " so both are checked in one comparison.
        assertEquals("Tin nóng: Đại hội Giới trẻ",
                shown.get(Notification.EXTRA_TITLE) + ": " + shown.get(Notification.EXTRA_TEXT));
    }

    @Test
    public void anEarlierNewsNotificationStillOpensItsOwnLink() throws Exception {
        // An empty image field still leads to a posted notification.
        deliver("link", LINK, "hot", "1", "title", "Một", "body", "x", "image", "");
        deliver("link", LINK + "?2", "hot", "1", "title", "Hai", "body", "x", "image", "");
        // Both stay posted; the second does not replace the first.
        assertEquals(2, notifications.size());
        for (Notification n : notifications.getAllNotifications()) {
            assertFalse(shadowOf(n.contentIntent).isCanceled());
            // The notification titled "Một" must carry LINK and the other LINK + "?2", so the
            // second message did not overwrite the first one's saved intent.
            assertEquals("Một".equals(n.extras.getString(Notification.EXTRA_TITLE)) ? LINK : LINK + "?2",
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra("link"));
        }
    }

    @Test
    public void wishOpensTheWishesOthersAreDropped() throws Exception {
        // Hot set to 0, no hot flag, and no link at all: none of these three posts anything.
        deliver("link", LINK, "hot", "0", "title", "Tin thường", "body", "x");
        deliver("link", LINK, "title", "Không rõ", "body", "x");
        deliver("title", "Không gì", "body", "x");
        assertEquals(0, notifications.size());
        // An empty link with wish set to 1 is still shown.
        deliver("link", "", "wish", "1", "title", "Lời Chúc mới", "body", "Maria Lan gửi bạn một lời chúc");
        assertEquals(1, notifications.size());
        // the wish opens without a link (Splash would take a link over it)
        Intent wish = notified("Lời Chúc");
        // The default 0 makes a missing wish extra fail the check.
        assertEquals(1, wish.getIntExtra("wish", 0));
        assertFalse(wish.hasExtra("link"));
    }
}
