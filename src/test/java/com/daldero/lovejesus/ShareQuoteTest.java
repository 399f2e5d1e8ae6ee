/*
 * Tests the quote dialog opened from MainActivity's quote button and the update offer MainActivity
 * shows on start. The expected quote is QUOTES at GospelTest.day(0) and the author line
 * GospelTest.ref(0). shown finds a showing dialog of a type among all that Robolectric has shown,
 * and backgrounds waits for the picture before counting the choices. Runs inside
 * TestSupport.offline show that the quote needs today's gospel already fetched, after which the
 * backgrounds are the built-in head images. The offer tests cancel, open the store, and fall back
 * to the web listing when only a browser can open it.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.daldero.lovejesus.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import app.dialog.MessageDialog;
import app.dialog.ShareQuoteDialog;
import app.util.Preferences;

/** Sharing today's quote, and the update offer. */
@RunWith(RobolectricTestRunner.class)
public class ShareQuoteTest {

    /** data.json's le_song, in the order of GospelTest.REFS. */
    static final String[] QUOTES = {"Hôm nay tôi dành một phút tạ ơn Chúa.", "Hôm nay tôi sống hiền lành với mọi người.",
            "Hôm nay tôi giúp đỡ một người đang cần.", "Hôm nay tôi phó thác nỗi lo cho Chúa."};
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.device("device-quote");
        // The static gospel cache is cleared so no gospel fetched by an earlier test in this JVM
        // is present; the offline test depends on starting without one.
        Preferences.todayGospel = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Dismissed dialogs stay in Robolectric's shown list, so isShowing filters them out; the
        // first match is returned, or null when there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return (T) d;
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog's background, then gives the number of backgrounds to pick from. */
    private static int backgrounds(Dialog quote) throws Exception {
        ImageView background = quote.findViewById(R.id.imgBg);
        // The count is read only after the picture arrives, so the list of backgrounds has been
        // filled by then.
        assertTrue(TestSupport.waitFor(() -> background.getDrawable() != null));
        return ((RecyclerView) quote.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void theQuoteShowsOnAHeadImageAndSharesAsAnImage() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnQuote).performClick();
        assertTrue(TestSupport.waitFor(() -> shown(ShareQuoteDialog.class) != null));
        Dialog quote = shown(ShareQuoteDialog.class);
        assertEquals(QUOTES[GospelTest.day(0)], text(quote, R.id.tvQuote));
        assertEquals(GospelTest.ref(0), text(quote, R.id.tvAuthor));
        // Online, the picker offers three backgrounds.
        assertEquals(3, backgrounds(quote));

        View share = quote.findViewById(R.id.btnShare);
        share.performClick();
        // The chooser is started only after the share work ends, so the test waits for it instead
        // of reading it at once.
        Intent chooser = TestSupport.awaitStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The picture is shared as a FileProvider content URI for images/share.png, and the next
        // line checks that file in the cache directory is not empty.
        assertEquals("content://com.daldero.lovejesus.fileprovider/images/share.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(app.getCacheDir(), "images/share.png").length() > 0);
        // The share button has to be visible again once sharing has ended.
        assertTrue(TestSupport.waitFor(() -> share.getVisibility() == View.VISIBLE));

        quote.findViewById(R.id.btnClose).performClick();
        assertFalse(quote.isShowing());
    }

    @Test
    public void offlineTheQuoteNeedsTheCachedGospelAndFallsBackToBuiltInImages() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no gospel cached and the API unreachable, the button gives only the check_network
        // toast and opens no dialog.
        TestSupport.offline(() -> {
            main.findViewById(R.id.btnQuote).performClick();
            assertTrue(TestSupport.waitFor(() -> main.getString(R.string.check_network)
                    .equals(ShadowToast.getTextOfLatestToast())));
            assertNull(shown(ShareQuoteDialog.class));
            return null;
        });
        main.findViewById(R.id.btnToday).performClick(); // today's gospel is fetched and kept
        // Waiting for the gospel screen to start means the fetch has finished and the gospel is
        // kept for the next offline try.
        TestSupport.awaitStarted(main);
        TestSupport.offline(() -> {
            main.findViewById(R.id.btnQuote).performClick();
            assertTrue(TestSupport.waitFor(() -> shown(ShareQuoteDialog.class) != null));
            Dialog quote = shown(ShareQuoteDialog.class);
            // Offline, the background choices are exactly MainActivity's built-in head images.
            assertEquals(MainActivity.HEAD_IMAGE_IDS.length, backgrounds(quote));
            return null;
        });
    }

    /**
     * Set by offer, so each test checks the activities started by the latest MainActivity.
     */
    private Activity main;

    /**
     * Every call builds a new MainActivity, which shows the offer again, and waits for that
     * MessageDialog.
     */
    private Dialog offer() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> shown(MessageDialog.class) != null));
        return shown(MessageDialog.class);
    }

    @Test
    public void aNewerServerVersionIsOfferedThroughTheStore() throws Exception {
        Dialog offer = offer();
        assertEquals("Phiên bản mới 2.0", text(offer, R.id.tvTitle));
        assertEquals("Phiên bản 2.0: thêm bản đồ nhà thờ và lời chúc.", text(offer, R.id.tvMessage));
        offer.findViewById(R.id.btnCancel).performClick();
        assertFalse(offer.isShowing());
        // Cancelling only closes the dialog and starts nothing.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        offer = offer();
        offer.findViewById(R.id.btnOk).performClick();
        assertFalse(offer.isShowing());
        assertEquals("market://details?id=com.daldero.lovejesus",
                Shadows.shadowOf(main).getNextStartedActivity().getDataString());

        // Without a store app the listing opens in the browser.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.daldero.lovejesus"));
        // A browser is registered for the https listing only, so the market: intent resolves to
        // nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent no activity handles throws, which makes the
        // app fall back to the web listing.
        Shadows.shadowOf(app).checkActivities(true);
        offer = offer();
        offer.findViewById(R.id.btnOk).performClick();
        // After the fallback, the started intent carries the https listing URI.
        assertEquals(web.getDataString(), Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }
}
