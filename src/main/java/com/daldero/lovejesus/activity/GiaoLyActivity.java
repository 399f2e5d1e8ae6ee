/*
 * Lists catechism lessons from the shared Preferences.catechismItems cache, with a search box.
 * When the cache is null or empty, loadLessons fetches on a background thread with up to three
 * attempts. Then, on the UI thread, it shows either the lessons or the error text and hides the
 * progress bar. Each text change runs filterLessons, which does nothing until the cache has items.
 * After that it gives LessonAdapter the lessons whose title or keywords contain the query. Tapping
 * a row opens WebViewActivity with the lesson's link.
 */
package com.daldero.lovejesus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.model.Caption;
import app.util.BillingManager;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Catechism lessons, cached in Preferences.catechismItems, with a search box that filters the cached
 * list.
 */
public class GiaoLyActivity extends AppCompatActivity {

    ProgressBar loadingBar;
    LessonAdapter lessonAdapter;
    TextView errorText;
    LinearLayout mainLayout;
    EditText searchEdit;

    /**
     * Non-VIP users get the interstitial check and a banner in mainLayout. VIP users get neither.
     */
    private void showBannerAdIfNeeded() {
        if (!BillingManager.getInstance().isVip()) {
            InterstitialAdManager.getInstance().showInterstitialIfDue(this);
            new BannerAd(this, 3, mainLayout, mainLayout, true);
        }
    }

    /**
     * Returns at once while the cache is null or empty, so searching only works on lessons that
     * have already loaded.
     */
    private void filterLessons() {
        ArrayList<Caption> captions = Preferences.catechismItems;
        if (captions == null || captions.size() == 0) {
            return;
        }
        String query = searchEdit.getText().toString().trim().toLowerCase();
        ArrayList<Caption> filteredCaptions = new ArrayList<>();
        // An empty or all-space query restores the full list.
        if (query.isEmpty()) {
            filteredCaptions.addAll(Preferences.catechismItems);
        } else {
            for (Caption caption : Preferences.catechismItems) {
                // The title and the keywords are lowercased before matching the lowercased query.
                if (!caption.getTitle().toLowerCase().contains(query) && (!caption.getKeywords().toLowerCase().contains(query))) {
                    continue;
                }
                filteredCaptions.add(caption);
            }
        }

        // The no-content message is written into the shared error view before the view is shown.
        if (filteredCaptions.isEmpty()) {
            this.errorText.setText(getString(R.string.no_content_found));
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
        // The adapter gets a new list, so Preferences.catechismItems itself stays unfiltered.
        lessonAdapter.setLessons(filteredCaptions);
    }

    /**
     * Shows the progress bar, then fetches off the main thread, but only when the cache is null or
     * empty.
     */
    public void loadLessons() {
        this.loadingBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Preferences.catechismItems == null || Preferences.catechismItems.size() == 0) {
                    // Up to three attempts while the result stays empty
                    int tryAgainCount = 0;
                    // Stops at the first non-empty result. For example, results of empty, empty
                    // and then items stop after the third call. Three empty results leave an empty
                    // list in the cache.
                    do {
                        Preferences.catechismItems = ServerApi.fetchCatechism();
                        tryAgainCount++;
                        if (Preferences.catechismItems.size() != 0) {
                            break;
                        }
                    } while (tryAgainCount < 3);
                }
                GiaoLyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UI callback reads the cache again. When it has items, the adapter
                        // receives the cached list itself.
                        if (Preferences.catechismItems.size() == 0) {
                            GiaoLyActivity.this.errorText.setVisibility(View.VISIBLE);
                        } else {
                            GiaoLyActivity.this.errorText.setVisibility(View.GONE);
                            GiaoLyActivity.this.lessonAdapter.setLessons(Preferences.catechismItems);
                        }
                        GiaoLyActivity.this.loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giao_ly);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        this.searchEdit = (EditText) findViewById(R.id.edSearch);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // LessonAdapter ignores its context argument. Binding uses the activity for Glide and for
        // intents.
        this.lessonAdapter = new LessonAdapter(getApplicationContext());
        recyclerView.setAdapter(this.lessonAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // errorText is bound before loadLessons starts the thread whose UI callback uses it.
        this.errorText = (TextView) findViewById(R.id.tvError);
        loadLessons();
        showBannerAdIfNeeded();
        // The watcher is added after loading starts. filterLessons itself skips work while the
        // cache is empty.
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GiaoLyActivity.this.filterLessons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public class LessonAdapter extends RecyclerView.Adapter<LessonViewHolder> {
        /**
         * Starts as an empty list so getItemCount has a list to count before any data arrives.
         */
        private List<Caption> lessons = new ArrayList();

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public LessonAdapter(Context context) {
        }

        @Override
        public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LessonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_lib, parent, false));
        }

        @Override
        public void onBindViewHolder(LessonViewHolder holder, int position) {
            final Caption caption = this.lessons.get(position);
            holder.titleText.setText(caption.getTitle());
            // Images load through Glide with the application context.
            Glide.with(GiaoLyActivity.this.getApplicationContext()).load(caption.getImageUrl()).into(holder.imageView);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GiaoLyActivity.this, WebViewActivity.class);
                    intent.putExtra("link", caption.getLink());
                    GiaoLyActivity.this.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.lessons.size();
        }

        /**
         * Stores the given list reference and redraws every row.
         */
        public void setLessons(List<Caption> lessons) {
            this.lessons = lessons;
            notifyDataSetChanged();
        }
    }

    class LessonViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View rootView;
        public TextView titleText;

        public LessonViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.imageView = (ImageView) view.findViewById(R.id.image);
            this.titleText = (TextView) view.findViewById(R.id.title);
        }
    }
}
