/*
 * Shows one of seventeen readings at a time, each a text asset with an optional image, chosen from
 * a row of buttons. onCreate reads all seventeen asset texts into textFiles and fills imageIds in
 * the same order, so the two lists share one index. onClick turns the pressed button's view id
 * into that index and shows the matching text and image. Both lists must be filled before any
 * click, which is why the first performClick comes only at the end of setup.
 */
package com.daldero.lovejesus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the single click listener for all seventeen content buttons; the toolbar has its own
 * listener.
 */
public class ViengDangThanhGiaActivity extends AppCompatActivity implements View.OnClickListener {
    TextView contentText;
    ImageView imageView;
    ScrollView scrollView;
    Button gtButton;
    Button buttonE;
    Button button0;
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    Button button5;
    Button button6;
    Button button7;
    Button button8;
    Button button9;
    Button button10;
    Button button11;
    Button button12;
    Button button13;
    Button button14;

    /**
     * Index 0 holds the intro asset (suffix gt), and index i for i from 1 to 16 holds asset i-1;
     * filled once in onCreate and never cleared.
     */
    List<String> textFiles = new ArrayList<>();
    /**
     * Parallel to textFiles, where 0 marks an entry with no image. Entries 0, 1 and 16 are 0, so
     * btngt, btn0 and btne show text only.
     */
    List<Integer> imageIds = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Hidden first so that a text-only entry does not keep showing the previous entry's
        // picture.
        imageView.setVisibility(View.GONE);
        // Stays 0 for an id not matched below, which falls back to the intro entry.
        int index = 0;
        // Button btnN maps to index N+1. For example, btn3 gives index 4, which reads text from
        // vieng_dang_thanh_gia_3.dt and shows image vieng_dang_3.
        switch(v.getId()) {
            case R.id.btngt:
                index = 0;
                break;
            case R.id.btn0:
                index = 1;
                break;
            case R.id.btn1:
                index = 2;
                break;
            case R.id.btn2:
                index = 3;
                break;
            case R.id.btn3:
                index = 4;
                break;
            case R.id.btn4:
                index = 5;
                break;
            case R.id.btn5:
                index = 6;
                break;
            case R.id.btn6:
                index = 7;
                break;
            case R.id.btn7:
                index = 8;
                break;
            case R.id.btn8:
                index = 9;
                break;
            case R.id.btn9:
                index = 10;
                break;
            case R.id.btn10:
                index = 11;
                break;
            case R.id.btn11:
                index = 12;
                break;
            case R.id.btn12:
                index = 13;
                break;
            case R.id.btn13:
                index = 14;
                break;
            case R.id.btn14:
                index = 15;
                break;
            // btne takes the last slot, 16, which reads vieng_dang_thanh_gia_15.dt and has no
            // image.
            case R.id.btne:
                index = 16;
                break;
        }

        int imageId = imageIds.get(index);
        String content = textFiles.get(index);
        // Generated resource ids are nonzero, so 0 works as the no-image marker.
        if (imageId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageId);
        }
        contentText.setText(content);
        // Jumps back to the top so a new reading does not open at the previous reading's scroll
        // offset.
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vieng_dang_thanh_gia);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation arrow closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentText = findViewById(R.id.content);
        imageView = findViewById(R.id.image);

        scrollView = findViewById(R.id.scrollView);

        gtButton = findViewById(R.id.btngt);
        buttonE = findViewById(R.id.btne);

        button0 = findViewById(R.id.btn0);
        button1 = findViewById(R.id.btn1);
        button2 = findViewById(R.id.btn2);
        button3 = findViewById(R.id.btn3);
        button4 = findViewById(R.id.btn4);
        button5 = findViewById(R.id.btn5);
        button6 = findViewById(R.id.btn6);
        button7 = findViewById(R.id.btn7);
        button8 = findViewById(R.id.btn8);
        button9 = findViewById(R.id.btn9);
        button10 = findViewById(R.id.btn10);
        button11 = findViewById(R.id.btn11);
        button12 = findViewById(R.id.btn12);
        button13 = findViewById(R.id.btn13);
        button14 = findViewById(R.id.btn14);

        // The order of these adds defines the index used by onClick, so inserting or removing one
        // shifts the content of every later button. All seventeen assets are read here, up front,
        // on the main thread.
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_gt.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_0.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_1.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_2.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_3.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_4.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_5.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_6.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_7.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_8.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_9.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_10.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_11.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_12.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_13.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_14.dt"));
        textFiles.add(AppUtils.readAssetText(getApplicationContext(), "vieng_dang_thanh_gia_15.dt"));

        // Must stay the same length as textFiles (17), because onClick reads both lists with the
        // same index.
        imageIds.add(0);
        imageIds.add(0);
        imageIds.add(R.mipmap.vieng_dang_1);
        imageIds.add(R.mipmap.vieng_dang_2);
        imageIds.add(R.mipmap.vieng_dang_3);
        imageIds.add(R.mipmap.vieng_dang_4);
        imageIds.add(R.mipmap.vieng_dang_5);
        imageIds.add(R.mipmap.vieng_dang_6);
        imageIds.add(R.mipmap.vieng_dang_7);
        imageIds.add(R.mipmap.vieng_dang_8);
        imageIds.add(R.mipmap.vieng_dang_9);
        imageIds.add(R.mipmap.vieng_dang_10);
        imageIds.add(R.mipmap.vieng_dang_11);
        imageIds.add(R.mipmap.vieng_dang_12);
        imageIds.add(R.mipmap.vieng_dang_13);
        imageIds.add(R.mipmap.vieng_dang_14);
        imageIds.add(0);

        // All buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        gtButton.setOnClickListener(this);
        buttonE.setOnClickListener(this);
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button10.setOnClickListener(this);
        button11.setOnClickListener(this);
        button12.setOnClickListener(this);
        button13.setOnClickListener(this);
        button14.setOnClickListener(this);

        // Shows the intro entry at start, going through onClick exactly as a user tap would.
        gtButton.performClick();
        // Asks the shared ad manager to show an interstitial if it decides one is due.
        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
    }
}
