/*
 * Builds one banner ad for a numbered placement and, with the same object listening to both ad
 * SDKs, shows it once loaded. It either reveals the parent the ad already sits in or swaps the ad
 * into a container in place of the one shown before. Building and showing are both skipped for VIP
 * users and on the first ad run reported by InterstitialAdManager. Any load failure goes to
 * retryLoad, which gives each placement two tries before moving up one.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import app.util.BillingManager;

/**
 * Placements 1–3 build an AdMob AdView (adType 1) and 4–6 build a Facebook AdView (adType 2). Retries
 * stay inside the family that adType records.
 */
public class BannerAd extends com.google.android.gms.ads.AdListener implements AdListener {
    private Context context;
    private int placement;
    private View parentView = null;
    private View fallbackView = null;
    /**
     * When true, the ad is still added, but parentView keeps its current visibility.
     */
    private boolean hideContainer = false;
    private boolean loaded = false;
    /**
     * The ad view last shown; the next showAd removes this exact view before adding the new one,
     * so views do not stack.
     */
    private View currentView = null;
    private int adType;
    View adView = null;
    private OnAdReadyListener callback = null;
    private int retryCount;

    /**
     * Without a container, showAd never attaches a fresh ad itself; it only reveals the parent the
     * caller placed getView() into.
     */
    public BannerAd(Context context, int placement) {
        this.context = context;
        this.placement = placement;
        retryCount = 0;
        createAd();
    }

    public BannerAd(Context context, int placement, View parentView, View fallbackView, boolean hideContainer) {
        initBanner(context, placement, parentView, fallbackView, hideContainer, null);
    }

    private void createAd() {
        if (BillingManager.getInstance().isVip() || InterstitialAdManager.getInstance().isFirstRun() )
        return;
        // A placement outside 1 to 6 builds nothing and leaves adType at its default 0.
        if (placement == 1 || placement == 2 || placement == 3) {
            adType = 1;
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
            adView.setAdListener(this);
            adView.loadAd(new AdRequest.Builder().build());
            this.adView = adView;
        } else if (placement == 4 || placement == 5 || placement == 6) {
            adType = 2;
            AdView adView = new AdView(context, getPlacementId(), getBannerSize());
            adView.setAdListener(this);
            adView.loadAd();
            this.adView = adView;
        }
        Log.d("CREATEAD", String.valueOf(placement));
    }

    private void retryLoad() {
        // The first failure retries the same placement; the second moves up one and resets the
        // count. E.g. from placement 4, loads are tried at 4, 4, 5, 5, 6, 6, and the next failure
        // gives 7, which passes neither check, so loading stops.
        retryCount++;
        if (retryCount > 1) {
            placement++;
            retryCount = 0;
        }
        if ((adType == 2 && placement <= 6) || (adType == 1 && placement <= 3)) {
            createAd();
        }
    }


    /**
     * Placement 1 gives a medium rectangle, 2 a large banner, and 3 or any other value a standard
     * banner.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        switch (placement) {
            case 1:
                return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
            case 2:
                return com.google.android.gms.ads.AdSize.LARGE_BANNER;
            default:
                return com.google.android.gms.ads.AdSize.BANNER;

        }
    }

    private String getPlacementId() {
        switch (placement) {
            case 4:
                return "YOUR_FAN_RECTANGLE_PLACEMENT_ID";
            default:
                return "YOUR_FAN_BANNER_PLACEMENT_ID";
        }
    }

    /**
     * Placement 4 gets a 250-high rectangle, 5 a 90-high banner, and 6 or any other a 50-high
     * banner; getPlacementId likewise singles out 4.
     */
    private AdSize getBannerSize() {
        switch (placement) {
            case 4:
                return AdSize.RECTANGLE_HEIGHT_250;
            case 5:
                return AdSize.BANNER_HEIGHT_90;
            default:
                return AdSize.BANNER_HEIGHT_50;

        }
    }

    private void initBanner(Context context, int placement, View parentView, View fallbackView, boolean hideContainer, OnAdReadyListener listener) {
        this.context = context;
        this.placement = placement;
        this.parentView = parentView;
        this.fallbackView = fallbackView;
        this.hideContainer = hideContainer;
        retryCount = 0;
        callback = listener;
        createAd();
    }

    private void showAd() {
        if (BillingManager.getInstance().isVip() || InterstitialAdManager.getInstance().isFirstRun() )
            return;
        // loaded is set before any view work, so isShown turns true on any successful load even if
        // no view ends up attached.
        loaded = true;
        if (callback != null) callback.onReady();
        if (parentView == null) {
            // no container given: show the ad in its own parent or in place of the previous ad
            if (adView.getParent() != null && currentView == null) {
                ((ViewGroup) adView.getParent()).setVisibility(View.VISIBLE);
            } else {
                // Runs only when the new ad has no parent and the previous ad sits in a layout:
                // the old view is found by identity, removed, and the new one appended to the same
                // parent.
                if (adView.getParent() == null && currentView != null && currentView.getParent() != null) {
                    ViewGroup grandparent = (ViewGroup) currentView.getParent();
                    for (int i = grandparent.getChildCount() - 1; i >= 0; i--) {
                        if (grandparent.getChildAt(i) == currentView) {
                            grandparent.removeViewAt(i);
                            break;
                        }
                    }
                    grandparent.addView(adView);
                    grandparent.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // container given: replace the previous ad inside it
            ViewGroup vg = (ViewGroup) fallbackView;
            // The ad goes into fallbackView, which must be a ViewGroup, while parentView only has
            // its visibility changed; on the first show currentView is null, so no child matches
            // and nothing is removed.
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                if (vg.getChildAt(i) == currentView) {
                    vg.removeViewAt(i);
                    break;
                }
            }
            vg.addView(adView);
            if (!hideContainer) parentView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
        }
        currentView = adView;
    }

    /**
     * With a container, this is the last ad actually shown, null before the first load; without
     * one, it is the latest built ad, loaded or not.
     */
    public View getView() {
        if (parentView != null) {
            return currentView;
        }
        return adView;
    }

    public boolean isShown() {
        return loaded;
    }

    public interface OnAdReadyListener {
        void onReady();
    }


    @Override
    public void onAdLoaded(Ad ad) {
        showAd();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.d("FANERROR", error.getErrorMessage());
        retryLoad();

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdFailedToLoad(int code) {
        retryLoad();
    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdLoaded() {
        showAd();
    }

    @Override
    public void onAdOpened() {

    }
}
