/*
 * Exercises the wishes screen, MessageActivity, from end to end. A test opens it from the home
 * screen's wish button, taps map markers, picks wish texts and sends them, then reads the outcome
 * from toasts, the sent and received counters and the two lists. The helpers share main, screen
 * and wishes. openWishes builds MainActivity once and tears down any earlier MessageActivity, then
 * builds a new one from the started intent, so every later lookup acts on the newest screen. Each
 * test first calls TestSupport.device with its own id.
 */
package com.daldero.lovejesus;

import static com.daldero.lovejesus.ChurchMapTest.*;
import static com.daldero.lovejesus.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.*;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.*;
import com.google.android.gms.maps.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import app.catholic.remote.ServerApi;
import app.util.AppUtils;
import app.util.NetworkClient;
import app.util.Preferences;

/** Wishes between users on the map. */
@RunWith(RobolectricTestRunner.class)
public class WishesTest {
    /**
     * The wish texts the server offers; the tests compare shown and sent texts against them by
     * index.
     */
    private static final String[] WISH = {"Chúc bạn một ngày bình an trong Chúa!",
            "Xin Chúa chúc lành cho bạn và gia đình.", "Cầu chúc bạn luôn vững tin và tràn đầy hy vọng."};
    /**
     * JUnit makes a new instance for each test, so main is built once per test and reused by every
     * openWishes call within it.
     */
    private MainActivity main;
    private ActivityController<MessageActivity> screen;
    private MessageActivity wishes;

    @Before
    public void noOnlineListYet() {
        // The field is static, so without this a list from an earlier test in the same JVM would
        // carry over.
        Preferences.onlineUsers = null;
        // No purchase is set, so the daily limit of five tested below applies.
        BillingClient.setTestPurchase(null);
        TestSupport.newBillingProcess();
    }

    /** From the home screen's entry, until the others online and the wish texts are shown. */
    private void openWishes() throws Exception {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pause, stop and destroy run in lifecycle order, so the old screen can drop its
        // listeners; the second test checks this for location updates.
        if (screen != null) screen.pause().stop().destroy(); // back to the home screen
        main.findViewById(R.id.btnWish).performClick();
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so any other started activity is
        // passed over until MessageActivity's intent comes.
        assertTrue(waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MessageActivity.class.getName())));
        wishes = (screen = Robolectric.buildActivity(MessageActivity.class, next[0]).setup()).get();
        // Four adapter items mean the wish texts have loaded; list() drains the main looper on
        // each poll.
        assertTrue(waitFor(() -> list(R.id.recyclerView).getAdapter().getItemCount() == 4));
    }

    private Marker marker(double lat, double lng) throws Exception {
        // Compares text built from the doubles, so 10.78 and 106.7 give "10.78,106.7". Returns
        // null when no marker matches.
        for (Object m : (List<?>) get(wishes, "markers")) if (at(m).equals(lat + "," + lng)) return (Marker) m;
        return null;
    }

    private RecyclerView list(int id) {
        // Runs posted main-thread work so that adapter updates are in place before the view is
        // read.
        ShadowLooper.idleMainLooper();
        return wishes.findViewById(id);
    }

    private String text(int id) {
        return TestSupport.text(wishes.getWindow().getDecorView(), id);
    }

    /** The first row of the sent or received list, "wish | from or to". */
    private View firstRow(int listButton) {
        click(listButton);
        return list(R.id.dataRecyclerView).getChildAt(0);
    }

    private static String row(View row) {
        return TestSupport.text(row, R.id.tvWish) + " | " + TestSupport.text(row, R.id.tvFrom);
    }

    private boolean shown(int id) {
        return wishes.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        wishes.findViewById(id).performClick();
    }

    /** Taps the marker at lat,lng (0: none), picks the wish text at row, sends and waits for the answer. */
    private void send(double lat, double lng, int row) throws Exception {
        // A lat of 0 skips the tap and a row of 0 skips the pick, so send(0, 0, 0) resends with
        // the marker and text already chosen.
        if (lat != 0) wishes.onMarkerClick(marker(lat, lng));
        if (row > 0) list(R.id.recyclerView).getChildAt(row).performClick();
        click(R.id.sendBtn);
        assertTrue(waitFor(() -> !shown(R.id.progressLayout)));
    }

    @Test
    public void sendWishFromTheMap() throws Exception {
        shadowOf(TestSupport.device("wish-ha-noi").getSystemService(LocationManager.class))
                .setLastKnownLocation("gps", place(21.02, 105.84));
        openWishes();
        // getLuckyMan lists devices seen within the last hour; the test waits until this device is
        // among them.
        assertTrue(waitFor(() -> NetworkClient.get("http://api.example/lovejesus/getLuckyMan")
                .contains("wish-ha-noi"))); // its place has reached the server
        wishes.onMarkerClick(marker(10.78, 106.7));
        assertEquals(List.of("Giuse Hùng", WISH[0]), List.of(text(R.id.nameTV), text(R.id.messageTV)));
        send(0, 0, 2);
        assertEquals("Gửi lời chúc tới Tín Hữu \"Giuse Hùng\" thành công!", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.messageLayout));
        assertEquals("Đã Gửi (1)", text(R.id.sentTV));
        // Giuse's marker now stands for the wish sent
        wishes.onMarkerClick(marker(10.78, 106.7));
        assertEquals(List.of("Bạn đã gửi Lời Chúc đến", "Giuse Hùng", WISH[2]),
                List.of(text(R.id.infoTitleTV), text(R.id.infoNameTV), text(R.id.infoMsgTV)));
        assertFalse(shown(R.id.showSendBtn));
        // Seconds since the epoch, as the server stores them; only the part from index 6 on is
        // compared.
        String today = AppUtils.formatTimestamp((int) (System.currentTimeMillis() / 1000L)).substring(6);
        assertTrue(text(R.id.dateInfoTV).endsWith(today)); // sent now, not at time 0 (1970)
        View sent = firstRow(R.id.btnSentList);
        assertEquals(WISH[2] + " | Đến: Giuse Hùng", row(sent));
        assertTrue(TestSupport.text(sent, R.id.tvDate).endsWith(today));
        // a second wish sent, the screen left before the answer comes
        wishes.onMarkerClick(marker(21.03, 105.85));
        click(R.id.sendBtn);
        // The screen is torn down right after the send, and text() then keeps reading the
        // destroyed screen's views until the late answer updates the count.
        screen.pause().stop().destroy();
        assertTrue(waitFor(() -> text(R.id.sentTV).equals("Đã Gửi (2)")));
    }

    @Test
    public void serverAnswersReplyAndLimitOfFive() throws Exception {
        LocationManager location = TestSupport.device("wish-hue").getSystemService(LocationManager.class);
        // Three devices at latitudes 12, 13 and 14, longitude 107, used as receivers for the limit
        // of five below.
        for (int i = 1; i <= 3; i++) ServerApi.pushLocation("wish-other-" + i, 11 + i, 107, "Phêrô", "");
        openWishes();
        // no place pushed yet: the server refuses (1), the panel stays open to retry
        send(21.03, 105.85, 0);
        assertEquals("Có lỗi xảy ra! Vui lòng kiểm tra kết nối và thử lại!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.messageLayout) && !shown(R.id.progressLayout));
        shadowOf(location).simulateLocation(place(16.45, 107.58));
        // Each poll resends with the same marker and text, and polling stops at the first send
        // counted.
        assertTrue(waitFor(() -> { // tried again once the place has reached the server
            send(0, 0, 0);
            return text(R.id.sentTV).equals("Đã Gửi (1)");
        }));

        // another user's wish: opened again, it is in the received list and can be answered once a day
        assertEquals(0, ServerApi.sendWish("thiet-bi-hue", "wish-hue", 1, 2));
        MessageActivity left = wishes;
        openWishes();
        assertFalse(shadowOf(location).getLocationUpdateListeners().contains(left));
        assertEquals("Đã Nhận (1)", text(R.id.revTV));
        // The first pass sends a reply and the second is refused, because the same sender and
        // receiver already have a wish today, so the count goes 1, 2 and stays 2.
        for (int reply = 1; reply <= 2; reply++) {
            View row = firstRow(R.id.btnReceivedList);
            assertEquals(WISH[1] + " | Từ: Têrêsa Mai", row(row));
            row.performClick();
            assertEquals("Bạn đã nhận Lời Chúc từ", text(R.id.infoTitleTV));
            click(R.id.showSendBtn);
            assertEquals(List.of("Têrêsa Mai", WISH[0]), List.of(text(R.id.nameTV), text(R.id.messageTV)));
            send(0, 0, 3);
        }
        assertEquals("Bạn đã gửi lới Chúc tới Tín Hữu \"Têrêsa Mai\" hôm nay rồi!", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.messageLayout));
        assertEquals("Đã Gửi (2)", text(R.id.sentTV));

        // five a day without VIP: the sixth is refused
        for (int i = 1; i <= 3; i++) send(11 + i, 107, 0);
        assertEquals("Đã Gửi (5)", text(R.id.sentTV));
        send(10.78, 106.7, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hiện tại LOVEJesus chỉ hỗ trợ gửi 5 lời Chúc mỗi ngày!"));
        assertEquals("Đã Gửi (5)", text(R.id.sentTV));
    }

    @Test
    public void onlineUsersLoadedBeforeTheMap() throws Exception {
        TestSupport.device("wish-early"); // no place known
        // Only create() runs here; the map is handed over only after the list has four items, so
        // the online users arrive before any map exists.
        screen = Robolectric.buildActivity(MessageActivity.class).create();
        Runnable handover = holdMap();
        wishes = screen.get();
        assertTrue(waitFor(() -> list(R.id.recyclerView).getAdapter().getItemCount() == 4));
        handover.run();
        assertTrue(waitFor(() -> marker(10.78, 106.7) != null));
    }
}
