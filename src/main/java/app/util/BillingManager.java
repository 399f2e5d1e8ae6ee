/*
 * Wraps the Google Play Billing client as a lazily created singleton that loads four products and
 * tracks whether the user holds a purchase. startConnection builds the client; once setup succeeds
 * it queries product details and then current purchases, and a disconnect drops the client so the
 * next startConnection builds a fresh one. Product queries fill the public SkuDetails fields and
 * report each one to the single registered BillingListener. purchase reads those fields, so it
 * returns false for a product whose details have not arrived. Purchase checks write a "vip" flag
 * to Preferences and set vipState, which isVip reads together with the last query result.
 */
package app.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    protected static BillingManager instance = null;
    private BillingClient billingClient = null;
    private BillingListener listener = null;
    public SkuDetails lifetimeProduct = null;
    public SkuDetails monthlyProduct = null;
    public SkuDetails quarterlyProduct = null;
    public SkuDetails yearlyProduct = null;
    /**
     * Last purchase query kept by refreshPurchases: the in-app result if it holds a purchase,
     * otherwise the subscription result. isVip falls back to it.
     */
    private Purchase.PurchasesResult purchaseResult = null;
    /**
     * Becomes 1 once refreshPurchases finds a purchase; this class never sets it back to 0.
     */
    public int vipState = 0;
    /**
     * Counted as VIP by isVip when true; this class only reads it.
     */
    public boolean vipChecked = false;
    private boolean connected = false;

    /**
     * Acknowledges each purchase that is PURCHASED and not yet acknowledged; pending ones are
     * skipped and left for a later call. Each acknowledgement is sent asynchronously and its
     * outcome is only logged, with response code 0 logged as ok. Nothing happens when the client
     * or the list is null.
     */
    private void acknowledgePurchases(List<Purchase> purchases) {
        if (billingClient == null) return;
        if (purchases == null) return;
        for (Purchase purchase: purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params;
                params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        String message = billingResult.getResponseCode() == 0 ? "ok" : "false";
                        Log.i("ACKNOWLEGED", message);
                    }
                });
            }
        }
    }

    protected BillingManager() {

    }

    /**
     * True when at least one purchase in the list is PURCHASED. A null or empty list, or one
     * holding only pending purchases, gives false.
     */
    private static boolean hasPurchased(List<Purchase> purchases) {
        if (purchases == null) return false;
        for (Purchase purchase: purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) return true;
        }
        return false;
    }

    /**
     * Sends two independent asynchronous queries, one for the in-app lifetime product and one for
     * the three subscriptions, and their callbacks can arrive in either order. Without a client it
     * starts a connection instead, and a successful setup calls this method again.
     */
    private void loadProducts(Activity activity) {
        if (billingClient == null) {
            startConnection(activity);
            return;
        }
        List<String> lifetimeIds = new ArrayList<>();
        lifetimeIds.add("donate_all_life");
        SkuDetailsParams.Builder getSkuDetailsParams = SkuDetailsParams.newBuilder();
        getSkuDetailsParams.setSkusList(lifetimeIds).setType("inapp");
        billingClient.querySkuDetailsAsync(getSkuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0) {
                    // Only the first returned detail becomes the lifetime product. An empty list
                    // leaves the field as it was and sends no callback.
                    for (SkuDetails sku: skuDetailsList) {
                        sku.getSku();
                        sku.c();
                        sku.e();
                        sku.a();
                        // Load lifetime product
                        lifetimeProduct = sku;
                        if (listener != null) listener.onLifetimeLoaded(lifetimeProduct);
                        break;
                    }
                } else {
                    if (listener != null) listener.onBillingError();
                }
            }
        });
        List<String> productIds = new ArrayList<>();
        productIds.add("mon_1");
        productIds.add("mon_3");
        productIds.add("one_year");
        getSkuDetailsParams = SkuDetailsParams.newBuilder();
        getSkuDetailsParams.setSkusList(productIds).setType("subs");
        billingClient.querySkuDetailsAsync(getSkuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0) {
                    // Each returned detail is matched by its product id to one field. An id
                    // outside the three is ignored, and a product missing from the response keeps
                    // its previous value.
                    for (SkuDetails sku: skuDetailsList) {
                        String productId = sku.getSku();
                        sku.c();
                        sku.e();
                        sku.a();
                        if (productId.equals("one_year")) {
                            yearlyProduct = sku;
                            if (listener != null) listener.onYearlyLoaded(yearlyProduct);
                        } else
                        if (productId.equals("mon_3")) {
                            quarterlyProduct = sku;
                            if (listener != null) listener.onQuarterlyLoaded(quarterlyProduct);
                        } else
                        if (productId.equals("mon_1")) {
                            monthlyProduct = sku;
                            if (listener != null) listener.onMonthlyLoaded(monthlyProduct);
                        }
                    }
                } else {
                    if (listener != null) listener.onBillingError();
                }
            }
        });
    }

    /**
     * Reads the cached purchases synchronously, in-app first, and queries subscriptions only when
     * no in-app purchase is PURCHASED. For example, with a pending in-app purchase and an active
     * subscription, the subscription result is kept and the user counts as VIP. It is only called
     * from the setup callback, after the client is ready.
     */
    private void refreshPurchases(Activity activity) {
        purchaseResult = billingClient.queryPurchases("inapp");
        if (!hasPurchased(purchaseResult.getPurchasesList())) {
            purchaseResult = billingClient.queryPurchases("subs");
        } else {
            acknowledgePurchases(purchaseResult.getPurchasesList());
        }
        // Writing 0 here clears the stored flag but leaves vipState alone, so an earlier positive
        // result in this process still counts in isVip.
        if (purchaseResult == null || !hasPurchased(purchaseResult.getPurchasesList())) {
            Preferences.putInt(activity.getApplicationContext(), "vip", 0);
        } else {
            // The preference is written only when the state changes to 1.
            if (vipState != 1) {
                vipState = 1;
                Preferences.putInt(activity.getApplicationContext(), "vip", 1);
            }
            acknowledgePurchases(purchaseResult.getPurchasesList());
        }
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            // purchase complete
            acknowledgePurchases(list);
            if (listener != null) listener.onVipUpdated();
        }
    }

    /**
     * Type codes map to products: 2 yearly, 3 lifetime, 4 quarterly, 5 monthly, and any other code
     * falls through to the lifetime product. Returns false when the chosen product's details have
     * not loaded, otherwise true when the flow launched with code 0. The outcome of the purchase
     * itself arrives later in onPurchasesUpdated.
     */
    public boolean purchase(Activity activity, int type) {
        if (lifetimeProduct == null && type == 3) return false;
        if (yearlyProduct == null && type == 2) return false;
        if (quarterlyProduct == null && type == 4) return false;
        if (monthlyProduct == null && type == 5) return false;
        // For type 4, the ternary first picks lifetimeProduct and the next line replaces it with
        // quarterlyProduct.
        SkuDetails productDetails = type == 2 ? yearlyProduct : lifetimeProduct;
        if (type == 4) productDetails = quarterlyProduct;
        if (type == 5) productDetails = monthlyProduct;
        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        billingFlowParamsBuilder.setSkuDetails(productDetails);
        BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
        BillingResult billingResult =
                billingClient.launchBillingFlow(activity, billingFlowParams);
        return billingResult.getResponseCode() == 0;
    }

    public void startConnection(final Activity activity) {
        // A client that exists and is ready is reused, so repeated calls then do nothing.
        // Otherwise a new client is built with this object as the purchase listener.
        if (billingClient == null || !billingClient.isReady()) {
            BillingClient.Builder builder = BillingClient.newBuilder(activity);
            // Pending purchases are allowed, which is why purchases are checked for the PURCHASED
            // state rather than just being present.
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        connected = true;
                        // Products are queried before purchases are refreshed. The product queries
                        // are asynchronous, while the purchase refresh runs right here in the
                        // callback.
                        loadProducts(activity);
                        refreshPurchases(activity);
                    } else {
                        connected = false;
                        if (listener != null) listener.onBillingError();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // Dropping the client makes the next startConnection or loadProducts build a
                    // new one.
                    billingClient = null;
                    connected = false;
                    if (listener != null) listener.onBillingError();
                }
            });
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * True when vipState is 1 or vipChecked is set. Otherwise it checks the last stored purchase
     * result, and it gives false before any refresh has run.
     */
    public boolean isVip() {
        boolean vip = vipState == 1 || vipChecked;
        if (!vip && purchaseResult != null) {
            vip = purchaseResult != null && hasPurchased(purchaseResult.getPurchasesList());
        }
        return vip;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Only one listener is held. A new one replaces the old, and callbacks are skipped while it is
     * null.
     */
    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    public interface BillingListener {
        void onLifetimeLoaded(SkuDetails product);
        void onQuarterlyLoaded(SkuDetails product);
        void onMonthlyLoaded(SkuDetails product);
        void onYearlyLoaded(SkuDetails product);
        void onBillingError();
        void onVipUpdated();
    }
}
