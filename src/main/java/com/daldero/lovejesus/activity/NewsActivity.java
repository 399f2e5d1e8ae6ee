/*
 * Shows a list of news items with banner ads mixed in. onCreate wires the RecyclerView to a
 * NewsAdapter and calls loadNews. loadNews fills the shared Preferences.news cache on a background
 * thread, then, on the UI thread, sizes the ad pool with ensureAdItems and hands the list to the
 * adapter. The ad count worked out in loadNews must stay in step with the slot positions tested in
 * onBindViewHolder, because onBindViewHolder indexes adItems by slot number. Tapping an item opens
 * WebViewActivity with the item's id and link.
 */
package com.daldero.lovejesus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.model.NewsItem;
import app.util.AppUtils;
import app.util.BillingManager;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity {

    ProgressBar loadingBar;
    NewsAdapter newsAdapter;
    List<NewsItem> newsList;
    LinearLayout mainLayout;
    TextView errorText;
    /**
     * Pool of banner ads filled by ensureAdItems; the k-th 5-step slot in the list uses
     * adItems.get(k), and the last row uses the last element.
     */
    private List<BannerAd> adItems = new ArrayList<>();

    /**
     * Grows the pool toward the given count and does nothing for VIP users. On the first call the
     * loop runs from 0 to total, so total = 3 creates three ads. On a later call with n existing
     * ads it starts at n-1 and adds total-n+1, and it adds none when n-1 is already at least
     * total.
     */
    private void ensureAdItems(int total) {
        if (!BillingManager.getInstance().isVip()) {
            for (int i = adItems.size() > 0 ? adItems.size() - 1 : 0; i < total; i++) {
                BannerAd item = new BannerAd(NewsActivity.this, 4);
                adItems.add(item);
            }
        }
    }

    /**
     * Shows the spinner, then does the fetch on a new thread; views may only be changed on the
     * main thread, so the result is posted back with runOnUiThread.
     */
    public void loadNews() {
        loadingBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int reloadNews = Preferences.getInt(getApplicationContext(), "reload_news");
                // Preferences.news acts as a shared cache. It is refetched only when it is
                // null or empty, or when "reload_news" is 1, and the flag is cleared after the
                // fetch.
                if (Preferences.news == null || Preferences.news.size() == 0 || reloadNews == 1) {
                    // Retry up to three times while the server returns nothing
                    int t = 0;
                    do {
                        Preferences.news = ServerApi.fetchNews();
                        t += 1;
                    } while (Preferences.news.size() == 0 && t < 3);
                    Preferences.putInt(getApplicationContext(), "reload_news", 0);
                }
                newsList = Preferences.news;

                NewsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newsList.size() == 0){
                            errorText.setVisibility(View.VISIBLE);
                        }else{
                            errorText.setVisibility(View.GONE);
                            // One ad slot every five items after the second, plus one at the end
                            ensureAdItems((newsList.size()-2) / 5 + 1 + (((newsList.size()-2) % 5 != 0) ? 1:0));
                            newsAdapter.setItems(newsList);
                        }
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingBar = findViewById(R.id.loadingBar);
        mainLayout = findViewById(R.id.mainLayout);
        RecyclerView newsRecycler = findViewById(R.id.recyclerView);
        // The adapter does not keep this context; its rows load images through the activity's
        // application context.
        newsAdapter = new NewsAdapter(getApplicationContext());
        newsRecycler.setAdapter(newsAdapter);
        newsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        errorText = findViewById(R.id.tvError);
        // Runs after the adapter, loadingBar and errorText are assigned, because its UI step uses
        // all three.
        loadNews();
    }

    /**
     * One holder type serves both the hot and the plain row layout; adContainer is null-checked
     * when binding, so a layout without an ad container is handled.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleText;
        public ImageView previewImage;
        public TextView timeText;
        public TextView viewCountText;
        public FrameLayout adContainer;
        public View newsBlock;

        public NewsViewHolder(@NonNull View itemView){
            super(itemView);
            this.itemView = itemView;
            previewImage = itemView.findViewById(R.id.preview);
            titleText = itemView.findViewById(R.id.title);
            timeText = itemView.findViewById(R.id.time);
            viewCountText = itemView.findViewById(R.id.view);
            adContainer = itemView.findViewById(R.id.adLayout);

            newsBlock = itemView.findViewById(R.id.newsBlock);
        }
    }

    public class NewsAdapter extends RecyclerView.Adapter {
        private List<NewsItem> items = new ArrayList<>();

        public NewsAdapter(Context context){}

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Items with hot == 1 get view type 0, which onCreateViewHolder inflates as the
            // hot-news layout; every other item gets type 1.
            if (items.get(position).getHot() == 1)
                return 0;

            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            NewsViewHolder newsView = (NewsViewHolder) holder;
            NewsItem item = items.get(position);

            newsView.titleText.setText(item.getTitle());
            newsView.timeText.setText(AppUtils.formatTimestamp(item.getTimestamp()));
            // The shown count is the sum of the two view counters.
            newsView.viewCountText.setText(String.valueOf(item.getViewCount() + item.getExtraViews()));
            Glide.with(getApplicationContext()).load(item.getImageUrl())
                    .into(newsView.previewImage);
            newsView.newsBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("link", item.getLink());
                    NewsActivity.this.startActivity(intent);
                }
            });
            // For VIP users, and while isFirstRun is true, no ad is placed and the container keeps
            // whatever visibility it already had.
            if (!BillingManager.getInstance().isVip() && !InterstitialAdManager.getInstance().isFirstRun()) {
                int count = getItemCount();
                // Java's remainder keeps the sign of the dividend, so rows 0 and 1 give -2 and -1
                // and get no slot unless one is the last row. Slots fall on rows 2, 7, 12 and so
                // on, plus the last row.
                boolean isPositive = ((position - 2) % 5 == 0) || position == count-1;
                FrameLayout adContainer = newsView.adContainer;

                if(isPositive) {
                    // The last row always takes the final ad, even when it also lands on a 5-step
                    // position. For example, with 12 rows and 3 ads, row 7 uses index 1 and row 11
                    // uses index 2.
                    int adItemIndex = (position == count - 1) ? adItems.size() - 1 : (position - 2) / 5;
                    BannerAd ad = adItems.get(adItemIndex);
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    // A View can have only one parent, and this ad may still sit in another row's
                    // container, so it is detached first; addView would otherwise throw.
                    if (ad.getView().getParent() != null) {
                        ((ViewGroup) ad.getView().getParent()).removeView(ad.getView());
                    }
                    adContainer.addView(ad.getView());
                    if (ad.isShown()) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        adContainer.setVisibility(View.GONE);
                    }
                } else if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == 0 ? R.layout.recycler_item_hot_news : R.layout.recycler_item_news, parent, false);
            return new NewsViewHolder(v);
        }

        /**
         * The list is stored by reference, not copied; here it is the shared
         * Preferences.news.
         */
        public void setItems(List<NewsItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
