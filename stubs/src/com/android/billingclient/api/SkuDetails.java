// Stand-in for Play Billing's product details: no store prices it, so the price is empty and the description is its id.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /** Price. */
    public String c() {
        return "";
    }

    /** Description. */
    public String e() {
        return sku;
    }

    /** Type. */
    public String a() {
        return type;
    }
}
