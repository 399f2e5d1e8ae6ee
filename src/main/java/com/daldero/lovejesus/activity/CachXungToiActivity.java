/*
 * Shows two fixed texts read from asset files, a suggestion and a main explanation. It may also
 * show an interstitial ad. The toolbar's navigation button closes the screen.
 */
package com.daldero.lovejesus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.util.AppUtils;

public class CachXungToiActivity extends AppCompatActivity {
    TextView suggestionView;
    TextView cachContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cach_xung_toi);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        suggestionView = findViewById(R.id.tvGoiY);
        cachContent = findViewById(R.id.tvCachXungToi);

        // AppUtils.readAssetText loads each asset by file name. The results go straight into the
        // two TextViews.
        String cachContentText = AppUtils.readAssetText(this, "cach_xung_toi.dt");
        String suggestionViewText = AppUtils.readAssetText(this, "goi_y_xet_minh_xung_toi.dt");

        suggestionView.setText(suggestionViewText);
        cachContent.setText(cachContentText);

        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
    }
}
