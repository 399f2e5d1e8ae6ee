/*
 * Shows the VIP purchase options and their prices, acting as the listener for the BillingManager
 * singleton. onCreate looks up the price and description views, registers itself and wires four
 * buy buttons to BillingManager.purchase, each with its own code. It then calls applyPurchaseInfo
 * to fill in products the manager already holds; products that arrive later come through the
 * on...Loaded callbacks. onVipUpdated records VIP state and fades in a confirmation dialog, and
 * onDestroy clears the listener again.
 */
package com.daldero.lovejesus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.daldero.lovejesus.R;

import app.util.BillingManager;
import app.util.FadeAnimator;
import app.util.Preferences;

public class PurchaseActivity extends AppCompatActivity implements BillingManager.BillingListener {

    RelativeLayout vipDialog, buyLifetimeButton, buyYearButton, buy1MonthButton, buy3MonthsButton;
    /**
     * Index 0 holds the monthly product, 1 the quarterly, 2 the yearly and 3 the lifetime,
     * matching the callbacks that fill them.
     */
    private TextView info0Text, info1Text, info2Text, info3Text, price0Text, price1Text, price2Text, price3Text;

    @Override
    public void onBillingError() {}

    /**
     * Sets VIP on the singleton in memory and stores it under the "vip" preference key. Alpha is
     * set to 0 before the dialog is made visible, so the 500 ms fade starts from fully
     * transparent.
     */
    private void showVipBought(){
        BillingManager.getInstance().vipState = 1;
        Preferences.putInt(getApplicationContext(), "vip", 1);
        vipDialog.setAlpha(0);
        vipDialog.setVisibility(View.VISIBLE);
        FadeAnimator.fadeIn(vipDialog, 500, 0, null);
    }

    /**
     * Replays products that were already loaded through the same callbacks that handle later
     * loads, so the text views must be looked up before this runs.
     */
    private void applyPurchaseInfo() {
        if(BillingManager.getInstance().lifetimeProduct != null){
            onLifetimeLoaded(BillingManager.getInstance().lifetimeProduct);
        }
        if(BillingManager.getInstance().yearlyProduct != null){
            onYearlyLoaded(BillingManager.getInstance().yearlyProduct);
        }
        if(BillingManager.getInstance().quarterlyProduct != null){
            onQuarterlyLoaded(BillingManager.getInstance().quarterlyProduct);
        }
        if(BillingManager.getInstance().monthlyProduct != null){
            onMonthlyLoaded(BillingManager.getInstance().monthlyProduct);
        }
    }

    @Override
    public void onYearlyLoaded(SkuDetails p) {
        String desc = p.e();
        final String description = desc;
        final String price = p.c();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                price2Text.setText(price);
                // Drop the " (app name)" suffix
                String[] parts = description.split(" \\(");
                // For example, "Yearly plan (X)" splits into two parts and shows "Yearly plan". A
                // text with no " (" gives one part and is shown whole.
                String d = parts.length > 1 ? parts[0] : description;
                info2Text.setText(d);
            }
        });
    }

    @Override
    public void onQuarterlyLoaded(SkuDetails p) {
        String desc = p.e();
        final String description = desc;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                price1Text.setText(p.c());
                String[] parts = description.split(" \\(");
                String d = parts.length > 1 ? parts[0] : description;
                info1Text.setText(d);
            }
        });
    }

    @Override
    public void onVipUpdated() {
        showVipBought();
    }

    @Override
    public void onMonthlyLoaded(SkuDetails p) {
        String desc = p.e();
        final String description = desc;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                price0Text.setText(p.c());
                String[] parts = description.split(" \\(");
                String d = parts.length > 1 ? parts[0] : description;
                info0Text.setText(d);
            }
        });
    }

    @Override
    public void onLifetimeLoaded(SkuDetails p) {
        String desc = p.e();
        final String description = desc;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                price3Text.setText(p.c());
                String[] parts = description.split(" \\(");
                String d = parts.length > 1 ? parts[0] : description;
                info3Text.setText(d);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the setListener call in onCreate, so the registration lasts only as long as
        // this screen.
        BillingManager.getInstance().clearListener();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        vipDialog = findViewById(R.id.dialogVipBought);
        info0Text = (TextView) findViewById(R.id.tvInfo);
        info1Text = (TextView) findViewById(R.id.tvInfo1);
        info2Text = (TextView) findViewById(R.id.tvInfo2);
        info3Text = (TextView) findViewById(R.id.tvInfo3);

        price0Text = (TextView) findViewById(R.id.tvPrice);
        price1Text = (TextView) findViewById(R.id.tvPrice1);
        price2Text = (TextView) findViewById(R.id.tvPrice2);
        price3Text = (TextView) findViewById(R.id.tvPrice3);

        buy3MonthsButton = (RelativeLayout) findViewById(R.id.btnBuy3Months);
        buy1MonthButton = (RelativeLayout) findViewById(R.id.btnBuy1Months);
        buyYearButton = (RelativeLayout) findViewById(R.id.btnBuyYear);
        buyLifetimeButton = (RelativeLayout) findViewById(R.id.btnBuyAllLife);
        // Registered before applyPurchaseInfo, so products that finish loading after the replay
        // still reach this screen through the callbacks.
        BillingManager.getInstance().setListener(this);

        buy1MonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes its own product code to purchase; the 1-month button uses 5,
                // 3 months 4, a year 2 and lifetime 3.
                BillingManager.getInstance().purchase(PurchaseActivity.this, 5);
            }
        });
        buy3MonthsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingManager.getInstance().purchase(PurchaseActivity.this, 4);
            }
        });
        buyYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingManager.getInstance().purchase(PurchaseActivity.this, 2);
            }
        });
        buyLifetimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingManager.getInstance().purchase(PurchaseActivity.this, 3);
            }
        });

        applyPurchaseInfo();
    }

}
