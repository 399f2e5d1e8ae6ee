/*
 * Drives MainActivity under Robolectric to check when ads appear. Banners fill the adList only
 * after the first launch, and a failed banner is rebuilt up to a limit. The interstitial shows
 * only on calls numbered a multiple of five. Nothing shows once a test purchase makes the user
 * VIP. unpaid() runs both before and after every test to clear the purchase, restart billing, drop
 * the interstitial listener and reset the device. The helpers record events in the shared seen
 * list, which each test compares at the end.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.daldero.lovejesus.R;
import com.daldero.lovejesus.TestSupport;
import com.daldero.lovejesus.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import app.util.BillingManager;

/** Banners and the interstitial; none for VIP users or on the first run. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * fifteenScreens fills this with the call numbers at which an ad closed. banner fills it with
     * 1 or 0, one entry per forced failure.
     */
    private final List<Integer> seen = new ArrayList<>();
    private MainActivity main;

    @Before
    @After
    public void unpaid() {
        BillingClient.setTestPurchase(null);
        TestSupport.newBillingProcess();
        InterstitialAdManager.getInstance().clearListener();
        TestSupport.device("ads");
    }

    private MainActivity start() {
        // Each call builds a fresh activity. Calling it twice in one test makes the second launch
        // a later run, which the banner checks depend on.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView.Adapter<?> banners() {
        return ((RecyclerView) main.findViewById(R.id.adList)).getAdapter();
    }

    /** Screens ask for the interstitial 15 times; notes the calls at which one was shown (and closed). */
    private void fifteenScreens() {
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // onAdClosed pushes a 0 marker. The loop below swaps that marker for the current call
        // number.
        ads.listener = new AdCallback() {
            public void onAdClosed() {
                seen.add(0);
            }
            public void onAdReady() {}
            public void onAdFailed() {}
            public void onAdOpened() {}
        };
        for (int call = 1; call <= 15; call++) {
            ads.showInterstitialIfDue(main);
            idleMainLooper();
            // After each call, a 0 left by onAdClosed is removed and replaced by the call number.
            // For example, an ad closed during call 5 leaves [5].
            if (seen.remove(Integer.valueOf(0))) seen.add(call);
        }
    }

    /** A screen's banner in its container, as GiaoLyActivity places one. */
    private LinearLayout banner(int placement) {
        LinearLayout box = new LinearLayout(main);
        BannerAd banner = new BannerAd(main, placement, box, box, true);
        idleMainLooper();
        // The loop stops once the box no longer holds exactly one child, or after four failures.
        // Each pass records 1 if a different view replaced the old child, otherwise 0.
        for (int failure = 1; box.getChildCount() == 1 && failure <= 4; failure++) {
            View before = box.getChildAt(0);
            banner.onAdFailedToLoad(0);
            idleMainLooper();
            seen.add(box.getChildCount() == 1 && box.getChildAt(0) != before ? 1 : 0);
        }
        return box;
    }

    @Test
    public void bannersAfterTheFirstRunRetriedOnFailure() {
        start();
        assertEquals(0, banners().getItemCount());
        start();
        // On the second launch the list holds three banners.
        assertEquals(3, banners().getItemCount());
        // a failed banner is made again: placement 2 once more, 3 twice, then the family is spent
        assertEquals(1, banner(2).getChildCount());
        assertEquals(List.of(1, 1, 1, 0), seen);
    }

    @Test
    public void interstitialEveryFifthCall() {
        start();
        fifteenScreens();
        // Calls 10 and 15 must both have shown an ad. The message prints the whole list when the
        // assertion fails.
        assertTrue(seen.toString(), seen.containsAll(List.of(10, 15)));
        // Any other recorded call must still be a multiple of five.
        for (int call : seen) assertEquals(0, call % 5);
    }

    @Test
    public void noAdsForVip() {
        BillingClient.setTestPurchase("vip-token");
        start();
        start();
        assertTrue(BillingManager.getInstance().isVip());
        // A VIP user's banner list is never given an adapter.
        assertNull(banners());
        // The VIP banner leaves the box empty, so the failure loop never runs and adds nothing to
        // seen.
        assertEquals(0, banner(2).getChildCount());
        fifteenScreens();
        assertEquals(List.of(), seen);
    }
}
