/*
 * Shows a searchable list of library entries, and tapping an entry opens its link in
 * WebViewActivity. onCreate wires the views, then loadLibrary fills the static
 * Preferences.libraryItems on a background thread (unless it is already filled) and passes it to
 * the adapter on the UI thread. Each edit in the search box runs filterLibrary, which builds a new
 * list from that shared cache and swaps it into the adapter, showing errorView when nothing
 * matches. Users who are not VIP get an interstitial when one is due, plus a banner.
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
 * Lists library entries. They are cached in the static Preferences.libraryItems, so after one
 * successful load, reopening this screen reuses that list and skips the network.
 */
public class ThuVienActivity extends AppCompatActivity {
    LibraryAdapter adapter;
    LinearLayout mainLayout;
    ProgressBar loadingBar;
    TextView errorView;
    EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giao_ly);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        searchInput = (EditText) findViewById(R.id.edSearch);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter must exist before loadLibrary runs, because its UI-thread callback calls
        // adapter.setItems.
        adapter = new LibraryAdapter(getApplicationContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        errorView = (TextView) findViewById(R.id.tvError);

        // Called after every view is looked up, since loadLibrary touches loadingBar at once and
        // errorView and the adapter from its callback.
        loadLibrary();
        showBannerAd();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so emptying the box brings back the
                // full list.
                filterLibrary();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Both ads are skipped entirely for VIP users; the interstitial manager decides for itself
     * whether one is due.
     */
    private void showBannerAd() {
        if (!BillingManager.getInstance().isVip()) {
            InterstitialAdManager.getInstance().showInterstitialIfDue(this);
            new BannerAd(this, 3, mainLayout, mainLayout, true);
        }
    }


    /**
     * Title and keyword matching ignore case. An entry that matches on both title and keywords is
     * added only once because of the else-if.
     */
    private void filterLibrary() {
        // Until the first load succeeds, typing has no effect and the adapter keeps whatever it
        // showed.
        if (Preferences.libraryItems == null || Preferences.libraryItems.size() == 0) {
            return;
        }
        // Example: "  Kinh " becomes "kinh", which matches a title "Kinh Thánh" as well as one
        // containing "KINH".
        String keyword = searchInput.getText().toString().trim().toLowerCase();
        ArrayList<Caption> foundItems = new ArrayList<>();
        // Even with no keyword the cache is copied into a new list, so after any filter the
        // adapter no longer holds the shared list itself.
        if (keyword.isEmpty()) {
            foundItems.addAll(Preferences.libraryItems);
        } else {
            for (Caption item : Preferences.libraryItems) {
                if (item.getTitle().toLowerCase().contains(keyword)) {
                    foundItems.add(item);
                } else if (item.getKeywords().toLowerCase().contains(keyword)) {
                    foundItems.add(item);
                }
            }
        }
        if (foundItems.isEmpty()) {
            errorView.setText(getString(R.string.no_content_found));
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        adapter.setItems(foundItems);
    }

    public void loadLibrary() {
        loadingBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // retryCount makes the loop stop after at most three fetches.
                int retryCount = 0;
                // Fetch up to three times while the list stays empty
                if (Preferences.libraryItems == null || Preferences.libraryItems.size() == 0) {
                    // Example: if the first two fetches return empty lists and the third returns 5
                    // items, the loop ends with retryCount 3 and the cache holding those 5.
                    do {
                        Preferences.libraryItems = ServerApi.fetchLibrary();
                        retryCount++;
                    } while (Preferences.libraryItems.size() == 0 && retryCount < 3);
                }


                // The views may only be touched on the UI thread, so the result is posted back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Preferences.libraryItems.size() == 0) {
                            // errorView keeps whatever text it already had; only filterLibrary
                            // sets the no-content message.
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            errorView.setVisibility(View.GONE);
                            // The adapter receives the shared cache by reference here, unlike
                            // after filtering.
                            adapter.setItems(Preferences.libraryItems);
                        }
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }


    /**
     * The constructor does not store its context; images load through the activity's application
     * context instead.
     */
    public class LibraryAdapter extends RecyclerView.Adapter {
        private List<Caption> items = new ArrayList<>();
        public LibraryAdapter(Context context) {

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates LibraryViewHolder and
            // every position reports view type 0.
            LibraryViewHolder libraryViewHolder = (LibraryViewHolder) holder;
            final Caption item = items.get(position);
            libraryViewHolder.titleView.setText(item.getTitle());
            Glide.with(getApplicationContext()).load(item.getImageUrl()).into(libraryViewHolder.thumbnail);
            libraryViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's link is passed under the "link" extra, and the item is captured
                    // final so each row's listener opens its own entry.
                    Intent intent = new Intent(ThuVienActivity.this, WebViewActivity.class);
                    intent.putExtra("link", item.getLink());
                    startActivity(intent);
                }
            });
        }

        @Override
        public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_lib, parent, false);
            return new LibraryViewHolder(v);
        }

        /**
         * Keeps the given list by reference without copying it. Passing Preferences.libraryItems makes
         * the adapter show the shared list itself.
         */
        public void setItems(List<Caption> items) {
            this.items = items;
            notifyDataSetChanged();
        }


    }

    /**
     * Caches the row's views once at creation so binding avoids repeated findViewById calls.
     */
    class LibraryViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView titleView;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
