/*
 * Keeps one shared manager that initializes both ad SDKs at init and shows AdMob interstitials.
 * showInterstitial displays an ad that is already loaded and otherwise only starts a load through
 * show(); showInterstitialIfDue gates it with a counter. Each closed interstitial or rewarded
 * video starts the next load. It also stores a flag in preferences marking whether ads have run
 * before, which BannerAd reads through isFirstRun to hold back banners.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.util.BillingManager;
import app.util.Preferences;

/**
 * InterstitialAd
 * Loads and shows the AdMob interstitial
 */
public class InterstitialAdManager extends AdManagerBase implements RewardedVideoAdListener {
    private static InterstitialAdManager instance;
    /**
     * With the starting value 4, the first showInterstitialIfDue call raises it to 5, which wraps
     * to 0, so the second call is the first to show; on the first run it starts at 1 and the fifth
     * call shows.
     */
    private int showCounter = 4;
    private InterstitialAd interstitialAd;
    private boolean pendingShow = false;
    private boolean firstRun = false;

    public static InterstitialAdManager getInstance() {
        if (instance == null) instance = new InterstitialAdManager();
        return instance;
    }

    private void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void init(Context context) {
        super.init(context);
        MobileAds.initialize(context);
        AudienceNetworkAds.initialize(context);

        // Any stored value other than 1 marks the first run; 1 is written at once, so only the
        // first init with these preferences sees it.
        firstRun = (Preferences.getInt(context, "first_ads") != 1);
        if (firstRun) {
            showCounter = 1;
            Preferences.putInt(context, "first_ads", 1);
        }

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int code) {
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdLoaded() {
                // A loaded ad is shown at once only when pendingShow is set; otherwise it waits
                // for showInterstitial.
                if (pendingShow) {
                    pendingShow = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();
                // Starts loading the next interstitial as soon as one closes, unless the user is
                // VIP.
                show();
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    @Override
    public int show() {
        super.show();
        if (BillingManager.getInstance().isVip()) return 0;
        // interstitialAd is null until init runs, so before that show does nothing and returns 0.
        if (interstitialAd != null) loadInterstitial();
        return 0;

    }

    /**
     * Shows the interstitial once every five calls
     */
    public void showInterstitialIfDue(Activity activity) {
        if (showCounter == 0) showInterstitial(activity);
        showCounter++;
        if (showCounter >= 5) showCounter = 0;
    }

    /**
     * Shows the interstitial if it is loaded, otherwise loads it; skipped for VIP users
     */
    public void showInterstitial(Activity activity) {
        // When interstitialAd is null or not loaded, this falls back to this class's show(), so the
        // current call only ends up in loadInterstitial.
        if (!BillingManager.getInstance().isVip()) {
            if (interstitialAd != null && interstitialAd.isLoaded())
                this.interstitialAd.show();
            else {
                show();
            }
        }

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        show();
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    public boolean isFirstRun() {
        return firstRun;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (listener != null) listener.onAdOpened();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (listener != null) listener.onAdReady();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int code) {
        if (listener != null) listener.onAdFailed();
        // Starts an interstitial load instead; interstitialAd is created in init, so init must
        // have run first.
        loadInterstitial();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

}
