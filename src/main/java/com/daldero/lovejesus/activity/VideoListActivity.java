/*
 * Lists videos that can be searched and played, sending items of type 2 to an embedded YouTube
 * player and all other items to ExoPlayer. loadVideos fills the static Preferences.films cache
 * once, the adapter shows it, and typing runs filterVideos over it. Tapping a row records
 * currentVideo, raises playRequested and pendingLoad, calls playVideo, and reports the view to the
 * server on a background thread. The ExoPlayer instance, currentVideo and playRequested are static
 * and outlive any one activity. onResume rebuilds the player chosen by youTubeModeFlag, onPause
 * saves the play state and detaches the listener, and onSaveInstanceState keeps mode, play state
 * and fullscreen across recreation.
 */
package com.daldero.lovejesus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.model.MediaItem;
import app.util.AppUtils;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, TextWatcher {
    /**
     * Shared by every instance; it is released and nulled on back, and again whenever a YouTube
     * item is played.
     */
    private static SimpleExoPlayer player;
    /**
     * Set by a row tap and cleared on back; initPlayer(true) and onInitializationSuccess both read
     * it to resume or cue the chosen video.
     */
    private static MediaItem currentVideo = null;
    /**
     * True only between a row tap and the end of playVideo; while it is set, ExoPlayer prepares
     * the new source and one interstitial is shown.
     */
    private static boolean playRequested = false;
    VideoAdapter adapter;
    ProgressBar loadingBar;
    TextView errorView;
    TextView videoErrorView;
    ProgressBar playerLoadingBar;
    RelativeLayout infoLayout;
    TextView nameView;
    TextView viewCountView;
    ImageView previewView;
    ImageButton closeButton;
    ImageButton searchButton;
    EditText searchInput;
    RelativeLayout searchLayout;
    View rootView;
    private YouTubePlayer youTubePlayer = null;
    private MediaSource mediaSource;
    private Player.EventListener playerListener;
    private SimpleExoPlayerView playerView;
    private boolean fullscreen = false;
    private Dialog fullscreenDialog;
    private ImageButton fullscreenButton;
    /**
     * Saved from getPlayWhenReady in onPause and reapplied by playVideo, so a paused video stays
     * paused after resume.
     */
    private boolean playerPlaying = true;
    /**
     * Starts true, so an activity with no saved state takes the YouTube branch in onResume.
     */
    private boolean youTubeModeFlag = true;
    /**
     * Kept current by youTubeFullscreenListener so that back leaves YouTube fullscreen before it
     * leaves the screen.
     */
    private boolean youTubeFullscreen = false;
    /**
     * Set on a row tap so that, if the YouTube player is still initializing,
     * onInitializationSuccess cues currentVideo; it is cleared whenever the video is cued
     * directly, ExoPlayer is used, or initialization fails.
     */
    private boolean pendingLoad = false;
    private YouTubePlayer.PlaybackEventListener youTubeUiListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onBuffering(boolean isBuffering) {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };
    YouTubePlayerView youTubePlayerView;
    boolean youTubeLoaded;
    private YouTubePlayer.PlayerStateChangeListener youTubePlaybackListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
            youTubeLoaded = true;
        }

        // cueVideo only loads the video, so playback is started here once loading finishes.
        @Override
        public void onLoaded(String s) {
            if (youTubePlayer != null) {
                youTubePlayer.play();
            }
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason error) {

        }
    };
    private YouTubePlayer.OnFullscreenListener youTubeFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean isFullscreen) {
            youTubeFullscreen = isFullscreen;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        errorView = (TextView) findViewById(R.id.tvError);
        videoErrorView = (TextView) findViewById(R.id.videoErrorTV);
        playerLoadingBar = (ProgressBar) findViewById(R.id.videoLoadingBar);
        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        nameView = (TextView) findViewById(R.id.nameTV);
        viewCountView = (TextView) findViewById(R.id.viewTV);
        previewView = (ImageView) findViewById(R.id.preview);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        searchButton = (ImageButton) findViewById(R.id.searchBtn);
        searchInput = (EditText) findViewById(R.id.edSearch);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        rootView = findViewById(R.id.rootView);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubePlayer);
        // Restores the player mode, play state and fullscreen written by onSaveInstanceState;
        // onResume acts on them.
        if (savedInstanceState != null) {
            youTubeModeFlag = savedInstanceState.getBoolean("YTPlayer");
            playerPlaying = savedInstanceState.getBoolean("playerPlaying");
            fullscreen = savedInstanceState.getBoolean("playerFullscreen");
        }

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new VideoAdapter(getApplicationContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The activity itself is the TextWatcher, and its onTextChanged runs filterVideos.
        searchInput.addTextChangedListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged, and the blank keyword then restores the
                // full cached list.
                searchInput.setText("");
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the search box takes focus away from it.
                searchInput.clearFocus();
            }
        });
        loadVideos();
    }

    /**
     * Reverses enterFullscreen: the screen returns to portrait, playerView moves back into
     * main_media_frame, and the dialog closes.
     */
    private void exitFullscreen() {
        // The sensor orientations exist only from API 9 onward, so older devices fall back to the
        // fixed variant.
        int orientation = Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        setRequestedOrientation(orientation);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
        fullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoListActivity.this, R.mipmap.icon_maximize));
    }

    /**
     * Fetches once with no retry. The result is cached in Preferences.films, so later visits
     * skip the network. The search bar stays hidden until a list is present.
     */
    private void loadVideos() {
        // A cached, non-empty list is reused without touching the network.
        if (Preferences.films == null || Preferences.films.size() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fetch runs off the UI thread and its result is stored as the shared
                    // cache.
                    Preferences.films = ServerApi.fetchVideos();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(Preferences.films);
                            if (Preferences.films.size() > 0) {
                                errorView.setVisibility(View.GONE);
                            } else {
                                errorView.setVisibility(View.VISIBLE);
                            }
                            // The search bar is shown even when the fetch returned nothing.
                            searchLayout.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        } else {
            adapter.setItems(Preferences.films);
            loadingBar.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The static player is built only when it is null, so one instance is reused across resumes. A
     * fresh listener is attached on every call and kept in playerListener so onPause can remove
     * it.
     */
    private void initPlayer(boolean playAfter) {
        if (player == null) {
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
            player = builder.build();
        }
        player.addListener(playerListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ExoPlayer states 1 and 4 are idle and ended; the screen stays on only while
                // buffering or ready with playWhenReady set.
                if (playbackState == 1 || playbackState == 4 || !playWhenReady) {
                    playerView.setKeepScreenOn(false);
                } else {
                    playerView.setKeepScreenOn(true);
                }
                // State 2, buffering, shows the spinner and state 3, ready, hides it; other states
                // leave it unchanged.
                if (playbackState == 2) {
                    playerLoadingBar.setVisibility(View.VISIBLE);
                } else if (playbackState == 3) {
                    playerLoadingBar.setVisibility(View.GONE);
                }
            }
        });

        // playerView must already be looked up, which onResume does before it calls this.
        playerView.setPlayer(player);
        if (playAfter) {
            // From onResume this replays currentVideo, and playVideo returns at once if none is
            // selected.
            playVideo(currentVideo);
        }
    }

    /**
     * The button lives inside the ExoPlayer control view and toggles between the two fullscreen
     * methods.
     */
    private void setupFullscreenButton() {
        PlaybackControlView controlView = (PlaybackControlView) playerView.findViewById(R.id.exo_controller);
        fullscreenButton = (ImageButton) controlView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fullscreen) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });
    }

    private void createFullscreenDialog() {
        // Back inside the dialog first moves playerView out and restores portrait, then lets the
        // default handling close the dialog.
        fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (fullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    private void initYouTubePlayer() {
        // Initialization is asynchronous; the result arrives through onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    private void enterFullscreen() {
        int orientation = Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        setRequestedOrientation(orientation);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoListActivity.this, R.mipmap.icon_minimize));
        fullscreen = true;
        fullscreenDialog.show();
    }

    /**
     * Both branches switch the visible player and release the other one, so only one player holds
     * resources at a time.
     */
    private void playVideo(final MediaItem item) {
        if (item == null) {
            return;
        }
        // Type 2 is played through the YouTube player, everything else through ExoPlayer
        if (item.getType() == 2) {
            youTubeModeFlag = true;
            playerLoadingBar.setVisibility(View.GONE);
            youTubePlayerView.setVisibility(View.VISIBLE);
            if (playerView != null) {
                playerView.setVisibility(View.GONE);
            }
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            // If the YouTube player is not ready yet, it is initialized and pendingLoad lets the
            // success callback cue the video; otherwise the video is cued now.
            if (youTubePlayer == null) {
                initYouTubePlayer();
            } else {
                pendingLoad = false;
                youTubePlayer.cueVideo(item.getVideoId());
            }

        } else {
            youTubeModeFlag = false;
            pendingLoad = false;
            playerLoadingBar.setVisibility(View.GONE);
            youTubePlayerView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            if (youTubePlayer != null) {
                youTubePlayer.release();
                youTubePlayer = null;
            }
            // The player is null after a YouTube item or a back press, so it is rebuilt here
            // without replaying anything.
            if (player == null) {
                initPlayer(false);
            }

            // Connect and read timeouts are 8000 ms each, and the last argument allows redirects
            // between http and https.
            DefaultHttpDataSourceFactory dataSourceFactory =
                    new DefaultHttpDataSourceFactory("exoplayer_video", null, 8000, 8000, true);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            String url = item.getUrl();
            Uri uri = Uri.parse(url);
            mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
            // Only a fresh tap prepares the new source; from onResume playRequested is false, so
            // prepare is skipped and only the saved playerPlaying is applied.
            if (playRequested) {
                // A tap always starts playback, whatever pause state was saved before.
                playerPlaying = true;
                playerLoadingBar.setVisibility(View.VISIBLE);
                player.prepare(mediaSource);
            }
            player.setPlayWhenReady(playerPlaying);
        }
        // Runs for both player types, so each tap shows one interstitial.
        if (playRequested) {
            playRequested = false;
            InterstitialAdManager.getInstance().showInterstitial(this);
        }
        infoLayout.setVisibility(View.VISIBLE);
        nameView.setText(item.getName());
        viewCountView.setText(String.format("%d lượt xem", item.getViewCount()));
        Glide.with(getApplicationContext()).load(item.getImageUrl()).into(previewView);

    }

    /**
     * playerView, the dialog and the fullscreen button are set up once; later resumes skip this
     * because playerView is no longer null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playerView == null) {
            playerView = (SimpleExoPlayerView) findViewById(R.id.exoplayer);
            createFullscreenDialog();
            setupFullscreenButton();
        }
        // In YouTube mode the info panel is refilled from currentVideo and the YouTube player is
        // initialized again; pendingLoad decides whether its callback cues a video.
        if (youTubeModeFlag) {
            if (currentVideo != null) {
                infoLayout.setVisibility(View.VISIBLE);
                nameView.setText(currentVideo.getName());
                viewCountView.setText(String.format("%d lượt xem", currentVideo.getViewCount()));
                Glide.with(getApplicationContext()).load(currentVideo.getImageUrl()).into(previewView);
            }
            youTubePlayerView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            initYouTubePlayer();
        } else {
            youTubePlayerView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            initPlayer(true);
        }
        // Puts the player back into the dialog after recreation with a saved fullscreen flag, or
        // after onPause closed the dialog.
        if (fullscreen) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoListActivity.this, R.mipmap.icon_minimize));
            fullscreenDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null && playerView.getPlayer() != null) {
            // The check guards against the player having been released after it was attached to
            // the view.
            if (player != null) {
                // The user's play or pause is kept for onResume; initPlayer adds the listener again.
                playerPlaying = player.getPlayWhenReady();
                player.setPlayWhenReady(false);
                player.removeListener(playerListener);
            }
        }
        if (fullscreenDialog != null) {
            // fullscreen stays true here, so onResume shows the dialog again.
            fullscreenDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three keys are the ones onCreate reads back.
        outState.putBoolean("YTPlayer", youTubeModeFlag);
        outState.putBoolean("playerPlaying", playerPlaying);
        outState.putBoolean("playerFullscreen", fullscreen);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed() {
        // Back first leaves YouTube fullscreen. Only a second press clears the selection, releases
        // both players, and closes the screen.
        if (youTubeFullscreen && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        } else {
            currentVideo = null;
            if (player != null) {
                player.release();
                player = null;
            }
            if (youTubePlayer != null) {
                youTubePlayer.release();
                youTubePlayer = null;
            }
            super.onBackPressed();
        }
    }

    /**
     * A null or blank keyword restores the shared cached list itself, which may be null, and hides
     * the not-found text; getItemCount treats null as empty. Title matching ignores case, and an
     * item matching both search key and title is added once.
     */
    private void filterVideos(String keyword) {
        // Starts as the shared cache, so a blank keyword hands the adapter that list itself.
        List<MediaItem> foundItems = Preferences.films;
        if (keyword != null && !keyword.trim().isEmpty()) {
            closeButton.setVisibility(View.VISIBLE);
            // Example: " Noel " becomes "noel". getSearchKey is compared as stored, while the name
            // is lowercased before the check.
            keyword = keyword.trim().toLowerCase();
            foundItems = new ArrayList<>();
            if (Preferences.films != null && Preferences.films.size() > 0) {
                for (MediaItem item : Preferences.films) {
                    if (item.getSearchKey().contains(keyword)) {
                        foundItems.add(item);
                    } else if (item.getName().toLowerCase().contains(keyword)) {
                        foundItems.add(item);
                    }
                }
            }
            // The not-found text is set only here, for a non-blank keyword that matched nothing.
            if (foundItems.size() == 0) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("Không tìm thấy bộ phim với tên bạn nhập");
            } else {
                errorView.setVisibility(View.GONE);
            }

        } else {
            errorView.setVisibility(View.GONE);
        }
        adapter.setItems(foundItems);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider pro, YouTubePlayer youTubePlayer, boolean restored) {
        // Listeners are attached before the player is stored, so callbacks for the first cue are
        // not missed.
        youTubePlayer.setPlayerStateChangeListener(youTubePlaybackListener);
        youTubePlayer.setPlaybackEventListener(youTubeUiListener);
        youTubePlayer.setOnFullscreenListener(youTubeFullscreenListener);
        this.youTubePlayer = youTubePlayer;
        if (pendingLoad) {
            pendingLoad = false;
            // pendingLoad is raised only together with currentVideo in the row click, and is
            // cleared once the video is cued.
            youTubePlayer.cueVideo(currentVideo.getVideoId());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider pro, YouTubeInitializationResult result) {
        AppUtils.showToast(this, "Could not init Youtube! Please check your network and try again!");
        // Clearing pendingLoad stops a later initialization from cueing the video that failed
        // here.
        pendingLoad = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is read from the field rather than from s, with the same result.
        filterVideos(searchInput.getText().toString());
    }

    /**
     * Rows bind name, view count and thumbnail, and a tap starts playback.
     */
    public class VideoAdapter extends RecyclerView.Adapter {
        private List<MediaItem> items = new ArrayList<>();

        public VideoAdapter(Context context) {

        }

        @Override
        public int getItemCount() {

            // items may be null when the cache or the filter result passed to setItems is null.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only builds VideoViewHolder for the single
            // view type 0.
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            final MediaItem item = items.get(position);
            videoViewHolder.titleView.setText(item.getName());
            videoViewHolder.viewCountView.setText(String.format("%d lượt xem", item.getViewCount()));
            Glide.with(getApplicationContext()).load(item.getImageUrl()).into(videoViewHolder.previewView);
            videoViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These flags are set before playVideo, which reads playRequested to prepare
                    // the source and pendingLoad to defer the YouTube cue.
                    currentVideo = item;
                    playRequested = true;
                    pendingLoad = true;
                    playVideo(item);
                    // The view report runs on its own thread so the network call stays off the UI
                    // thread; its result is not used.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ServerApi.markVideoViewed(item.getId());
                        }
                    }).start();
                }
            });
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_video, parent, false);
            return new VideoViewHolder(v);
        }

        /**
         * The list is kept by reference, so passing Preferences.films shows the shared cache
         * itself.
         */
        public void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's preview, title and view-count views when the row is created.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView previewView;
        public TextView titleView;
        public TextView viewCountView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            previewView = (ImageView) itemView.findViewById(R.id.preview);
            titleView = (TextView) itemView.findViewById(R.id.title);
            viewCountView = (TextView) itemView.findViewById(R.id.view);
        }
    }
}
