/*
 * Builds the home screen. onCreate starts the app-wide singletons, then sets up the lists, the
 * news fragment and the buttons. The gospel buttons, motto sharing and wishes do their network
 * work on a new thread, then use runOnUiThread to show a toast, a dialog or the next screen.
 * Gospels are cached in Preferences' static fields, so each day is fetched once per process unless
 * a fetch fails. Launch extras can forward straight to a web page or to the wishes screen, and a
 * version check runs in the background on each onCreate.
 */
package com.daldero.lovejesus.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.R;
import com.daldero.lovejesus.fragment.NewsHomeFragment;
import com.daldero.lovejesus.job.AlarmScheduler;
import com.daldero.lovejesus.notification.NotificationHelper;
import com.daldero.lovejesus.view.SliderLayoutManager;

import app.adapter.AdAdapter;
import app.adapter.MenuAdapter2;
import app.adapter.PrayerAdapter;
import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.audio.AudioPlayer;
import app.catholic.remote.ServerApi;
import app.dialog.MessageDialog;
import app.dialog.ShareQuoteDialog;
import app.model.GospelItem;
import app.model.UpdateInfo;
import app.util.AppUtils;
import app.util.BillingManager;
import app.util.MusicPlayer;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen, started by SplashActivity or InputNameActivity. It also starts the singletons that
 * nothing else starts.
 */
public class MainActivity extends AppCompatActivity {

    /** Head images: the widget's picture and ShareQuoteDialog's fallback backgrounds. */
    public static int[] HEAD_IMAGE_IDS = {R.mipmap.head_1, R.mipmap.head_2, R.mipmap.head_3,
            R.mipmap.head_4, R.mipmap.head_5, R.mipmap.head_6};

    /**
     * This is set in onCreate, and onResume always runs after onCreate, so it is never null there.
     */
    TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The interstitial manager decides first run, which BannerAd reads, so it starts first.
        InterstitialAdManager.getInstance().init(getApplicationContext());
        BillingManager.getInstance().startConnection(this);
        // The singletons get the application context, so they do not hold on to this activity.
        MusicPlayer.getInstance().init(getApplicationContext());
        AudioPlayer.getInstance().setContext(getApplicationContext());
        AlarmScheduler.getInstance().scheduleAlarms(getApplicationContext());
        NotificationHelper.subscribeNews();
        NotificationHelper.logInstanceToken();

        nameText = findViewById(R.id.tvName);
        ((ListView) findViewById(R.id.funcList)).setAdapter(new MenuAdapter2(this, R.layout.list_func_item));
        ((ListView) findViewById(R.id.prayerList)).setAdapter(new PrayerAdapter(this, R.layout.list_func_item));
        // replace is used instead of add because, after recreation, the fragment manager restores
        // the old fragment; replace swaps it out instead of stacking a second one in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.newsContainer, new NewsHomeFragment()).commit();

        setOpener(R.id.btnCalendar, CalendarActivity.class);
        setOpener(R.id.btnMusic, MusicActivity.class);
        setOpener(R.id.btnRadio, RadioActivity.class);
        setOpener(R.id.btnVideo, VideoListActivity.class);
        setOpener(R.id.btnMass, ThanhLeOnlineActivity.class);
        setOpener(R.id.btnMap, JesusMapActivity.class);
        setOpener(R.id.btnGame, GameActivity.class);
        setOpener(R.id.btnAbout, AboutActivity.class);
        findViewById(R.id.btnWish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWishes();
            }
        });
        // The day codes 0, 1 and 2 match the cases in loadGospel.
        setGospelOpener(R.id.btnYesterday, 0);
        setGospelOpener(R.id.btnToday, 1);
        setGospelOpener(R.id.btnTomorrow, 2);
        findViewById(R.id.btnQuote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQuote();
            }
        });

        showAds();

        // SplashActivity's extras: a link from a news notification, or a wish notification.
        String link = getIntent().getStringExtra("link");
        // A non-empty link takes priority. isWish is read only when the link is missing or empty,
        // so a launch opens at most one of the two.
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", link);
            startActivity(intent);
        } else if (getIntent().getBooleanExtra("isWish", false)) {
            openWishes();
        }

        // The fetch runs on a worker thread to keep the network off the UI thread; offerUpdate is
        // posted back because it may show a dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateInfo info = ServerApi.fetchVersionInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        offerUpdate(info);
                    }
                });
            }
        }).start();
    }

    /** The name is read again here because About's first row can change it. */
    @Override
    protected void onResume() {
        super.onResume();
        // The greeting is rebuilt on every resume from the username stored in Preferences.
        nameText.setText("Xin chào " + Preferences.getUsername(this));
    }

    private void setOpener(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /** Banners 4 to 6 slide in a row; VIP users and the first run get none. */
    private void showAds() {
        // For VIP users, the ad list gets neither a layout manager nor an adapter.
        if (BillingManager.getInstance().isVip()) return;
        RecyclerView adList = findViewById(R.id.adList);
        SliderLayoutManager layoutManager = new SliderLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setRecyclerView(adList);
        adList.setLayoutManager(layoutManager);
        AdAdapter adAdapter = new AdAdapter(this);
        adList.setAdapter(adAdapter);
        ArrayList<View> views = new ArrayList<>();
        for (int placement = 4; placement <= 6; placement++) {
            View view = new BannerAd(this, placement).getView();
            // BannerAd may return no view, so the slider holds between zero and three banners.
            if (view != null) views.add(view);
        }
        adAdapter.addViews(views);
    }

    /**
     * 0 yesterday, 1 today, 2 tomorrow. Fetched once and kept in Preferences (yesterdayGospel,
     * todayGospel, tomorrowGospel); null when the fetch failed. Call off the UI thread.
     */
    private static GospelItem loadGospel(int day) {
        // Any code other than 0 or 2 means today. A failed fetch leaves the field null, so the
        // next call tries the server again instead of caching the failure.
        switch (day) {
            case 0:
                if (Preferences.yesterdayGospel == null) Preferences.yesterdayGospel = ServerApi.fetchYesterdayGospel();
                return Preferences.yesterdayGospel;
            case 2:
                if (Preferences.tomorrowGospel == null) Preferences.tomorrowGospel = ServerApi.fetchTomorrowGospel();
                return Preferences.tomorrowGospel;
            default:
                if (Preferences.todayGospel == null) Preferences.todayGospel = ServerApi.fetchTodayGospel();
                return Preferences.todayGospel;
        }
    }

    private void setGospelOpener(int buttonId, final int day) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts its own thread because loadGospel may go to the network.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final GospelItem gospel = loadGospel(day);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (gospel == null) {
                                    AppUtils.showToast(MainActivity.this, getString(R.string.check_network));
                                    return;
                                }
                                Intent intent = new Intent(MainActivity.this, BaiDocActivity.class);
                                intent.putExtra("title", gospel.getReference());
                                intent.putExtra("content", gospel.getContent());
                                // An html value of 1 tells BaiDocActivity to treat the content as
                                // HTML, which matches GospelItem's reading; the passage reference
                                // becomes the title.
                                intent.putExtra("html", 1);
                                intent.putExtra("audio", gospel.getAudioUrl());
                                startActivity(intent);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /** Today's motto over a head image, with its passage as the author line. */
    private void shareQuote() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both fetches finish on this thread before anything is posted. The head images
                // are fetched fresh each time, while the gospel comes from the cache.
                final List<String> images = ServerApi.fetchHeadImages();
                final GospelItem gospel = loadGospel(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a missing gospel stops the dialog; the image list is passed in as
                        // fetched, together with HEAD_IMAGE_IDS.
                        if (gospel == null) {
                            AppUtils.showToast(MainActivity.this, getString(R.string.check_network));
                            return;
                        }
                        new ShareQuoteDialog(MainActivity.this, HEAD_IMAGE_IDS, images,
                                gospel.getQuote(), gospel.getReference()).show();
                    }
                });
            }
        }).start();
    }

    /** MessageActivity reads and adds to the sent and received lists, so they load first. */
    private void openWishes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // MessageActivity starts on the UI thread once this call returns, whatever the
                // call loaded.
                ServerApi.loadSentWishes(AppUtils.getAndroidId(getApplicationContext()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, MessageActivity.class));
                    }
                });
            }
        }).start();
    }

    private void offerUpdate(final UpdateInfo info) {
        // Nothing is shown if the fetch failed (null) or the server's show flag is false.
        if (info == null || !info.isShow()) return;
        try {
            // This is plain string equality with the installed versionName, so any different
            // string, even an older version, brings up the dialog.
            if (info.getVersion().equals(getPackageManager().getPackageInfo(getPackageName(), 0).versionName)) return;
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package info cannot be read, no update is offered.
            return;
        }
        new MessageDialog(this, "Phiên bản mới " + info.getVersion(), info.getInfo(), "Để sau", "Cập nhật ngay",
                new MessageDialog.ActionListener() {
            @Override
            public void onConfirm() {
                AppUtils.openMarketListing(MainActivity.this, getPackageName());
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }
}
