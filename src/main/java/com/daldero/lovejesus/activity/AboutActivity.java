/*
 * Shows an about screen with a menu list, a buy-pro card and, for non-VIP users, ads. VIP status
 * from BillingManager hides the card and skips ads. Tapping the card opens PurchaseActivity only
 * while billing is connected; otherwise a toast explains the connection problem.
 */
package com.daldero.lovejesus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daldero.lovejesus.R;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.adapter.MenuAdapter;
import app.util.AppUtils;
import app.util.BillingManager;

public class AboutActivity extends AppCompatActivity {
    CardView buyProCard;
    ListView appList;
    LinearLayout adLayout;

    /**
     * Both ads are skipped for VIP users. The banner goes into adLayout, so this must run after
     * adLayout is looked up, which is why onCreate calls it last.
     */
    private void showAd() {
        if (!BillingManager.getInstance().isVip()) {
            InterstitialAdManager.getInstance().showInterstitialIfDue(this);
            new BannerAd(this, 1, adLayout, adLayout, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        buyProCard = findViewById(R.id.btnBuyPro);
        appList = findViewById(R.id.appList);
        adLayout = findViewById(R.id.adLayout);

        appList.setAdapter(new MenuAdapter(this, R.layout.list_func_item));

        if (BillingManager.getInstance().isVip()) {
            buyProCard.setVisibility(View.GONE);
        }

        buyProCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connection is checked at tap time, so a connection made after the screen opened
                // still lets the purchase screen open.
                if (BillingManager.getInstance().isConnected()) {
                    startActivity(new Intent(AboutActivity.this, PurchaseActivity.class));
                } else {
                    AppUtils.showToast(AboutActivity.this, "App không thể kết nối dịch vụ. Bạn vui lòng kiểm tra lại mạng giúp App hoặc có thể cần khởi động lại điện thoại. Cám ơn bạn đã ủng hộ App nhé!");
                }
            }
        });

        showAd();
    }
}
