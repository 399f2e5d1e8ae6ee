/*
 * Shows a grid of wallpapers through WallpaperAdapter. The list comes from the static
 * Preferences.wallpapers cache when that cache holds entries; otherwise it is fetched from
 * ServerApi on a background thread. The fetched list is stored back into the cache and handed to
 * the adapter on the UI thread, where the loading bar is hidden and the error text appears only
 * for an empty result.
 */
package com.daldero.lovejesus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daldero.lovejesus.R;

import app.adapter.WallpaperAdapter;
import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.util.Preferences;

public class WallpaperActivity extends AppCompatActivity {

    GridView gridView;
    WallpaperAdapter adapter;

    ProgressBar loadingBar;
    TextView errorText;

    /**
     * Preferences.wallpapers is a static field, so the list outlives this screen. A non-empty list is
     * reused without a network call.
     */
    private void loadWallpapers() {
        if (Preferences.wallpapers != null && Preferences.wallpapers.size() != 0) {
            adapter.setFiles(Preferences.wallpapers);
            loadingBar.setVisibility(View.GONE);
            return;
        }
        // The network call runs off the main thread, and view changes return through runOnUiThread
        // because views may only be touched on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Preferences.wallpapers = ServerApi.fetchWallpapers();
                WallpaperActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setFiles(Preferences.wallpapers);
                        loadingBar.setVisibility(View.GONE);
                        errorText.setVisibility(Preferences.wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = findViewById(R.id.gridView);
        adapter = new WallpaperAdapter(this, R.layout.grid_background_item);
        gridView.setAdapter(adapter);

        errorText = findViewById(R.id.tvError);
        loadingBar = findViewById(R.id.loadingBar);
        // Called only after adapter, errorText and loadingBar are assigned, since both paths
        // through loadWallpapers use them.
        loadWallpapers();

        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
    }
}
