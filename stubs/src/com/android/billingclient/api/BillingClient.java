// Stand-in for Play Billing's client: connects at once and answers unpaid (no prices, no purchases, every flow cancelled).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static Purchase testPurchase;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test-only: the purchase every queryPurchases answers with from now on (a purchased item with this token), or none for null. */
    public static void setTestPurchase(String token) {
        testPurchase = token == null ? null : new Purchase(token);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // Unlike Play Billing, which reports setup later, this calls back at once on the caller's
        // thread.
        stateListener.onBillingSetupFinished(new BillingResult(0));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
        responseListener.onSkuDetailsResponse(new BillingResult(0), details);
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        Purchase p = testPurchase;
        return new Purchase.PurchasesResult(p == null ? Collections.<Purchase>emptyList() : Collections.singletonList(p));
    }

    /** The flow opens and the user leaves it without buying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The real flow shows a purchase screen; here the listener gets USER_CANCELED (1) before
        // the call returns.
        listener.onPurchasesUpdated(new BillingResult(1), null);
        return new BillingResult(0);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase p = testPurchase;
        if (p != null && p.getPurchaseToken().equals(params.token)) p.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(0));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
