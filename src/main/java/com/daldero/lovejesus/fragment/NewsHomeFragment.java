/*
 * Shows a horizontal strip of at most six news items on the home screen, with a button that opens
 * NewsActivity for the full list. onCreateView finds the views, attaches a NewsAdapter and then
 * calls loadNews. loadNews fills the adapter either from the static list Preferences.news or from
 * ServerApi.fetchNews on a background thread, posting the result back on the UI thread. That
 * static list is state shared across instances: once a fetch returns a non-empty list, later
 * instances of the fragment reuse it. Tapping an item opens WebViewActivity with that item's id
 * and link.
 */
package com.daldero.lovejesus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;
import com.daldero.lovejesus.activity.NewsActivity;
import com.daldero.lovejesus.activity.WebViewActivity;

import app.model.NewsItem;
import app.catholic.remote.ServerApi;
import app.util.AppUtils;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class NewsHomeFragment extends Fragment {

    private TextView errorView, moreButton;
    private ProgressBar loadingBar;

    private RecyclerView recyclerView;
    /**
     * Created in onCreateView and used by loadNews, including from the background thread's
     * UI-thread callback.
     */
    NewsAdapter adapter;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_news_home, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        loadingBar = view.findViewById(R.id.loadingBar);
        errorView = view.findViewById(R.id.tvError);
        moreButton = view.findViewById(R.id.btnMore);
        // The adapter must be set before loadNews runs, since loadNews may call adapter.setItems
        // straight away from the cache.
        adapter = new NewsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Horizontal and not reversed, so the first news item sits at the left edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        loadNews();
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent news = new Intent(getActivity(), NewsActivity.class);
                startActivity(news);
            }
        });
        return view;
    }

    /**
     * A non-empty list already in Preferences.news is reused. Otherwise the list is fetched
     * on a background thread and stored there, so later calls skip the network.
     */
    private void loadNews() {
        if (Preferences.news != null && Preferences.news.size() != 0) {
            if (Preferences.news != null && Preferences.news.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
            loadingBar.setVisibility(View.GONE);
            adapter.setItems(Preferences.news);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetch result replaces the cache even when it is null or empty; the non-empty
                // check above then makes the next loadNews fetch again.
                Preferences.news = ServerApi.fetchNews();
                Activity activity = getActivity();
                // Without an activity there is nowhere to post the update, but the fetched list
                // stays in Preferences.news for the next load.
                if (activity == null) {
                    return;
                }
                // Views may only be changed on the UI thread, so the update is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result hides the list and shows the error text; the
                        // progress bar is hidden in both cases.
                        if (Preferences.news != null && Preferences.news.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        loadingBar.setVisibility(View.GONE);
                        adapter.setItems(Preferences.news);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Holds the items on screen; setItems replaces the whole list and redraws every row.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

        private Context context;
        private List<NewsItem> items;

        public NewsAdapter(Context context) {
            this.items = new ArrayList<>();
            this.context = context;
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_news_item, parent, false);
            return new NewsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final NewsViewHolder holder, int position) {
            // Position indexes straight into the current list, so it stays valid only while
            // getItemCount reports this list's size.
            final NewsItem item = this.items.get(position);
            holder.titleView.setText(item.getTitle());
            // The shown count is the sum of both counts, e.g. 120 views plus 30 extra shows "150".
            holder.viewCountView.setText(String.valueOf(item.getViewCount() + item.getExtraViews()));
            holder.dateView.setText(AppUtils.formatTimestamp(item.getTimestamp()));
            // Loading with the application context ties the image request to the application's
            // lifetime rather than to this fragment.
            Glide.with(context.getApplicationContext()).load(item.getImageUrl())
                    .into(holder.imageView);
            // The listener is set again on every bind because holders are recycled, so it must
            // capture this position's item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("link", item.getLink());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so a single view type 0 is reported.
            return 0;
        }

        // the home screen shows at most six news items
        public void setItems(List<NewsItem> items) {
            // With 10 items only the first six are copied into a new list; with six or fewer the
            // caller's list object itself is kept, not a copy.
            if (items.size() > 6) {
                this.items = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    this.items.add(items.get(i));
                }
            } else {
                this.items = items;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView, viewCountView, dateView;
        public View itemView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.imageView = itemView.findViewById(R.id.image);
            this.titleView = itemView.findViewById(R.id.tvTitle);
            this.viewCountView = itemView.findViewById(R.id.tvView);
            this.dateView = itemView.findViewById(R.id.tvDate);
        }
    }

}
