// Stand-in for Play Billing's purchase; only a test puts one in (BillingClient.setTestPurchase).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String token;
    boolean acknowledged;

    Purchase(String token) {
        this.token = token;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; Play Billing can also report PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return token;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> list;

        PurchasesResult(List<Purchase> list) {
            this.list = list;
        }

        public List<Purchase> getPurchasesList() {
            return list;
        }
    }
}
