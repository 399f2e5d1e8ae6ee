/*
 * Checks the home screen. Opening it schedules two alarms and connects billing. Each button, menu
 * row and prayer row must start its own screen, and prayer rows that open a web page also pass a
 * link, noads=1 and some CSS. It also checks that MessageDialog reports confirm only for OK, that
 * promo banners appear only after the first run, and that the greeting picks up a name changed
 * while home was paused.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;
import android.app.*;
import android.content.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.daldero.lovejesus.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import app.dialog.MessageDialog;
import app.util.BillingManager;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.device("device-home");
        // The billing test purchase is cleared so a purchase set by another test can't change what
        // home shows.
        com.android.billingclient.api.BillingClient.setTestPurchase(null);
    }

    private static Intent clickRow(Activity main, int listId, int row) {
        ListView list = main.findViewById(listId);
        // The row view is built from the adapter and clicked directly, so the handler under test
        // must be on the row view itself, not on the list's item-click listener.
        list.getAdapter().getView(row, null, list).performClick();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeStartsItsServicesAndEachEntryOpensItsScreen() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building home must leave exactly two alarms scheduled with the AlarmManager.
        assertEquals(2, Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().size());
        assertTrue(BillingManager.getInstance().isConnected());

        int[] buttons = {R.id.btnCalendar, R.id.btnMusic, R.id.btnRadio, R.id.btnVideo, R.id.btnMass,
                R.id.btnMap, R.id.btnGame, R.id.btnAbout, R.id.btnWish};
        Class<?>[] screens = {CalendarActivity.class, MusicActivity.class, RadioActivity.class,
                VideoListActivity.class, ThanhLeOnlineActivity.class, JesusMapActivity.class,
                GameActivity.class, AboutActivity.class, MessageActivity.class};
        // buttons and screens are paired by index, so the two arrays must stay in the same order
        // and have the same length.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.awaitStarted(main).getComponent().getClassName());
        }

        Class<?>[] menu = {CachXungToiActivity.class, ViengDangThanhGiaActivity.class,
                GiaoLyActivity.class, ThuVienActivity.class, WallpaperActivity.class};
        assertEquals(menu.length, ((ListView) main.findViewById(R.id.funcList)).getAdapter().getCount());
        for (int i = 0; i < menu.length; i++) {
            assertEquals(menu[i].getName(), clickRow(main, R.id.funcList, i).getComponent().getClassName());
        }

        Class<?>[] prayers = {WebViewActivity.class, DanhSachKinhActivity.class,
                ChuoiKinhManCoiActivity.class, ChuoiKinhLongThuongXotChuaActivity.class, WebViewActivity.class};
        // A null link marks rows that open a screen of the app rather than the web view, so those
        // rows skip the noads and css checks.
        String[] links = {"https://ktcgkpv.org/readings/prayer", null, null, null,
                "https://www.phimconggiao.com/kinh-thanh/"};
        ListView list = main.findViewById(R.id.prayerList);
        assertEquals(prayers.length, list.getAdapter().getCount());
        for (int i = 0; i < prayers.length; i++) {
            Intent intent = clickRow(main, R.id.prayerList, i);
            assertEquals(prayers[i].getName(), intent.getComponent().getClassName());
            assertEquals(links[i], intent.getStringExtra("link"));
            if (links[i] != null) {
                assertEquals(1, intent.getIntExtra("noads", 0));
                assertFalse(intent.getStringExtra("css").isEmpty());
            }
        }
    }

    @Test
    public void aDialogConfirmsOnlyOnOkAndCancelsOnCloseCancelAndBack() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder calls = new StringBuilder();
        MessageDialog dialog = new MessageDialog(main, "", "", "Để sau", "OK", new MessageDialog.ActionListener() {
            public void onConfirm() { calls.append("ok "); }
            public void onCancel() { calls.append("cancel "); }
        });
        dialog.show();
        // Close, Cancel and OK must each dismiss the dialog; it is shown again after each press so
        // the next button and the back press can be tried.
        for (int button : new int[] {R.id.btnClose, R.id.btnCancel, R.id.btnOk}) {
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            dialog.show();
        }
        dialog.onBackPressed();
        // Close, Cancel and Back each report a cancel and only OK reports a confirm, which gives
        // this exact order.
        assertEquals("cancel cancel ok cancel ", calls.toString());
    }

    @Test
    public void bannersOnlyAfterTheFirstRunAndTheGreetingFollowsAChangedName() {
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first home start in a test shows no banners, while the second shows three.
        assertEquals(0, ((RecyclerView) first.findViewById(R.id.adList)).getAdapter().getItemCount());

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(3, ((RecyclerView) second.get().findViewById(R.id.adList)).getAdapter().getItemCount());

        // About's first row changes the name; home greets with it when it comes back.
        second.pause();
        Activity input = Robolectric.buildActivity(InputNameActivity.class,
                new Intent(app, InputNameActivity.class).putExtra("change", 1)).setup().get();
        ((EditText) input.findViewById(R.id.edName)).setText("Giuse");
        input.findViewById(R.id.btnNext).performClick();
        second.resume();
        assertEquals("Xin chào Giuse", ((TextView) second.get().findViewById(R.id.tvName)).getText().toString());
    }
}
