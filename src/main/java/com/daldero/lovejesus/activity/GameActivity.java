/*
 * Shows games from the shared Preferences.games cache in a RecyclerView. onCreate sets up the
 * adapter, shows ads to non-VIP users, then calls loadGames. When the cache has items, loadGames
 * uses them at once. Otherwise it fetches on a background thread and updates the views back on the
 * UI thread. Either way it hides the progress bar, shows either the list or the error text, and
 * hands Preferences.games to GameAdapter. Tapping a row opens WebViewActivity with that game's
 * link.
 */
package com.daldero.lovejesus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.model.Media;
import app.util.BillingManager;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists games from the shared Preferences.games cache. The cache is fetched in the background
 * when empty.
 */
public class GameActivity extends AppCompatActivity {

    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    private TextView errorText;
    private LinearLayout mainLayout;
    /**
     * Created in onCreate before loadGames, which calls setGames on it in both of its paths.
     */
    GameAdapter adapter;

    private void loadGames() {
        ArrayList<Media> games = Preferences.games;
        if (games == null || games.size() == 0) {
            // The fetch runs off the main thread, and its result goes into the shared cache before
            // any view is touched.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Preferences.games = ServerApi.fetchGames();
                    // View changes are posted to the UI thread and the cache is read again there,
                    // so an empty or null fetch shows the error text.
                    GameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Media> games = Preferences.games;
                            if (games != null && games.size() > 0) {
                                GameActivity.this.recyclerView.setVisibility(View.VISIBLE);
                                GameActivity.this.errorText.setVisibility(View.GONE);
                            } else {
                                GameActivity.this.recyclerView.setVisibility(View.GONE);
                                GameActivity.this.errorText.setVisibility(View.VISIBLE);
                            }
                            GameActivity.this.loadingBar.setVisibility(View.GONE);
                            GameActivity.this.adapter.setGames(Preferences.games);
                        }
                    });
                }
            }).start();
            return;
        }
        if (games == null || games.size() <= 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.errorText.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.errorText.setVisibility(View.GONE);
        }
        // The progress bar is hidden in the cached path just as in the fetched one.
        this.loadingBar.setVisibility(View.GONE);
        this.adapter.setGames(Preferences.games);
    }

    /**
     * Non-VIP users get both the interstitial check and a banner in mainLayout. VIP users get
     * neither.
     */
    private void showBannerAdIfNeeded() {
        if (!BillingManager.getInstance().isVip()) {
            InterstitialAdManager.getInstance().showInterstitialIfDue(this);
            new BannerAd(this, 2, mainLayout, mainLayout, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        this.errorText = (TextView) findViewById(R.id.tvError);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        GameAdapter gameAdapter = new GameAdapter(this);
        this.adapter = gameAdapter;
        this.recyclerView.setAdapter(gameAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Ads are requested before loading starts.
        showBannerAdIfNeeded();
        loadGames();
    }


    public class GameAdapter extends RecyclerView.Adapter<GameViewHolder> {
        private Context context;
        private List<Media> games = new ArrayList();

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public GameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_game_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GameViewHolder holder, int position) {
            final Media media = this.games.get(position);
            holder.nameText.setText(media.getCaption());
            // getDuration supplies the number formatted into the played string.
            holder.playedText.setText(GameActivity.this.getString(R.string.played, Integer.valueOf(media.getDuration())));
            // The preview image comes from getSource and is loaded through Glide with the
            // application context.
            Glide.with(this.context.getApplicationContext()).load(media.getSource()).into(holder.previewImage);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GameAdapter.this.context, WebViewActivity.class);
                    // getImageUrl, not getSource, is passed as the page link, with jv_active set
                    // to 1.
                    intent.putExtra("link", media.getImageUrl());
                    intent.putExtra("jv_active", 1);
                    GameAdapter.this.context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.games.size();
        }

        /**
         * Keeps the given list itself rather than a copy and redraws every row.
         */
        public void setGames(List<Media> newGames) {
            this.games = newGames;
            notifyDataSetChanged();
        }
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView playedText;
        public View rootView;
        public ImageView previewImage;

        public GameViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.previewImage = (ImageView) view.findViewById(R.id.preview);
            this.nameText = (TextView) view.findViewById(R.id.name);
            this.playedText = (TextView) view.findViewById(R.id.played);
        }
    }
}
