/*
 * Checks, under Robolectric, the About screen's five menu rows, the plan screen reached from its
 * buy card, and that VIP status comes only from a purchase the store already reports. Every test
 * starts with a device id, no test purchase and a new BillingManager, and teardown resets both
 * again. The buy card only leads to the plans once a MainActivity has started, because the home
 * screen connects billing. Row taps go through click, which also checks each row's label, and
 * chosen unwraps the intent a chooser carries.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.daldero.lovejesus.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.util.BillingManager;

/** About's menu rows, the plans, a purchase that leaves the user unpaid, and VIP only from a purchase in the store. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() {
        TestSupport.device("device-purchase");
        // Cleared before the billing process restarts, so the store reports no purchase when
        // billing next connects.
        BillingClient.setTestPurchase(null);
        // Dropping the BillingManager singleton makes the next MainActivity build a new one that
        // queries the store, as after a cold start.
        TestSupport.newBillingProcess();
    }

    @After
    public void tearDown() {
        // Reset after each test as well, because the test purchase and the singleton are static
        // and outlive this test instance.
        BillingClient.setTestPurchase(null);
        TestSupport.newBillingProcess();
    }

    @Test
    public void aboutMenuRowsDoTheirJobs() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(about);
        ListView rows = about.findViewById(R.id.appList);
        // Rows in order: rename, share, rate, then the two mail rows at positions 3 and 4.
        assertEquals(5, rows.getAdapter().getCount());

        click(rows, 0, "Đổi tên bạn");
        ShadowActivity.IntentForResult rename = shadow.getNextStartedActivityForResult();
        assertEquals(InputNameActivity.class.getName(), rename.intent.getComponent().getClassName());
        // The default 0 makes a missing "change" extra fail the check, not pass it.
        assertEquals(1, rename.intent.getIntExtra("change", 0));
        assertEquals(1, rename.requestCode);

        click(rows, 1, "Chia sẻ để cộng đồng Công Giáo đông đúc hơn");
        // Sharing goes through a chooser, so the SEND intent is read from inside it.
        Intent share = chosen(shadow);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.daldero.lovejesus",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(rows, 2, "Chấm SAO ủng hộ");
        // Rating opens the market: URI for the running package directly, with no chooser.
        assertEquals("market://details?id=" + about.getPackageName(), shadow.getNextStartedActivity().getDataString());

        int position = 3;
        // The two mail rows differ only in subject; position goes from 3 to 4 across the loop.
        for (String subject : new String[] {"Góp ý nội dung & tính năng", "Báo lỗi ứng dụng"}) {
            click(rows, position++, subject);
            Intent mail = chosen(shadow);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:", mail.getDataString());
            assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void plansAreListedAndAPurchaseWithoutPaymentLeavesTheUserUnpaid() {
        // Before billing connects, the buy card only explains.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btnBuyPro).performClick();
        // No started activity proves the card does not open the plans before billing connects; the
        // toast explains instead.
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("App không thể kết nối dịch vụ"));

        Robolectric.buildActivity(MainActivity.class).setup(); // the home screen connects billing
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // After billing connects, a user who is not VIP sees the buy card.
        assertEquals(View.VISIBLE, about.findViewById(R.id.btnBuyPro).getVisibility());
        about.findViewById(R.id.btnBuyPro).performClick();
        Intent plans = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), plans.getComponent().getClassName());

        // The intent About started is passed on, so PurchaseActivity gets whatever extras About
        // put in it.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, plans).setup().get();
        // The store stand-in gives each product its id as description and no price.
        assertEquals("mon_1", text(purchase, R.id.tvInfo));
        assertEquals("mon_3", text(purchase, R.id.tvInfo1));
        assertEquals("one_year", text(purchase, R.id.tvInfo2));
        assertEquals("donate_all_life", text(purchase, R.id.tvInfo3));
        // Each of the four plan buttons is tapped in turn; no test purchase is set, so after every
        // tap the user is still not VIP and the bought dialog stays hidden.
        for (int id : new int[] {R.id.btnBuy1Months, R.id.btnBuy3Months, R.id.btnBuyYear, R.id.btnBuyAllLife}) {
            purchase.findViewById(id).performClick();
            assertFalse(BillingManager.getInstance().isVip());
            assertEquals(View.GONE, purchase.findViewById(R.id.dialogVipBought).getVisibility());
        }
    }

    @Test
    public void vipOnlyAfterAPurchaseInTheStore() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first MainActivity finds no purchase in the store.
        assertFalse(BillingManager.getInstance().isVip());

        // The token is set and the process restarted before the next MainActivity, so its new
        // BillingManager sees the purchase when it queries the store; the old singleton would keep
        // its earlier answer.
        BillingClient.setTestPurchase("token-t3");
        TestSupport.newBillingProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(BillingManager.getInstance().isVip());
        // A new BillingClient queries "inapp" purchases; the first one being acknowledged shows
        // the app acknowledged it while restoring VIP.
        assertTrue("the app acknowledges the purchase", BillingClient.newBuilder(home).build()
                .queryPurchases("inapp").getPurchasesList().get(0).isAcknowledged());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A VIP user gets no buy card.
        assertEquals(View.GONE, about.findViewById(R.id.btnBuyPro).getVisibility());
    }

    private static void click(ListView rows, int position, String label) {
        // A null convertView inflates a new row that is not attached to the ListView, so
        // performClick reaches only a listener set on the row itself, never the ListView's item
        // click listener.
        View row = rows.getAdapter().getView(position, null, rows);
        assertEquals(label, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
    }

    private static Intent chosen(ShadowActivity shadow) {
        // getNextStartedActivity consumes the started intent; the chooser's wrapped intent is read
        // from EXTRA_INTENT.
        return shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
