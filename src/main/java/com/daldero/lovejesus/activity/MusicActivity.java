/*
 * Shows the shared song list, lets the user search it or switch to saved favourites, and controls
 * playback through the shared MusicPlayer instance. onCreate wires the views and registers the
 * activity as a player listener. It then restores the loop, shuffle and now-playing state and
 * loads songs, either from the static MusicPlayer.songs list or from ServerApi on a background
 * thread. Player callbacks update the play, pause and loading controls and the progress and buffer
 * bars, while clicks and seek-bar touches call back into MusicPlayer. SongAdapter renders the
 * current list and reads showAll and the player's current index to highlight the playing row.
 */
package com.daldero.lovejesus.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.audio.AudioPlayer;
import app.dialog.MessageDialog;
import app.model.Notification2;
import app.catholic.remote.ServerApi;
import app.util.AppUtils;
import app.util.BillingManager;
import app.util.MusicPlayer;
import app.util.Preferences;

import com.daldero.lovejesus.R;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends AppCompatActivity
        implements MusicPlayer.PlayerListener, View.OnClickListener {

    RecyclerView recyclerView;
    TextView errorText;
    View progressView;
    View bufferProgress;
    RelativeLayout seekLayout;
    RelativeLayout searchLayout;
    ImageButton playButton, pauseButton, prevButton, nextButton;
    ImageButton shuffleButton, loopButton;
    TextView allButton, loveButton;
    EditText searchEdit;
    ImageView searchButton;
    TextView loveLabel;
    TextView songText, artistText;
    LinearLayout adLayout;
    ProgressBar loadingBar, playLoadingBar;

    SongAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * True while the full playlist is shown and false while favourites are shown. The adapter
     * reads it to match highlighting and to tell the player which list a tapped row came from.
     */
    private boolean showAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        recyclerView = findViewById(R.id.recyclerView);
        errorText = (TextView) findViewById(R.id.tvError);
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        playLoadingBar = (ProgressBar) findViewById(R.id.loadingPlay);

        progressView = findViewById(R.id.progress);
        bufferProgress = findViewById(R.id.progress_buff);

        seekLayout = findViewById(R.id.seekLayout);
        searchLayout = findViewById(R.id.searchLayout);

        playButton = findViewById(R.id.btnPlay);
        pauseButton = findViewById(R.id.btnPause);
        prevButton = findViewById(R.id.btnPrev);
        nextButton = findViewById(R.id.btnNext);

        shuffleButton = findViewById(R.id.btnShuffle);
        loopButton = findViewById(R.id.btnLoop);

        allButton = findViewById(R.id.btnAll);
        loveButton = findViewById(R.id.btnLove);

        searchEdit = (EditText) findViewById(R.id.edSearch);
        searchButton = (ImageView) findViewById(R.id.btnSearch);
        loveLabel = findViewById(R.id.tvLove);

        songText = findViewById(R.id.tvSong);
        artistText = findViewById(R.id.tvArtist);
        adLayout = (LinearLayout) findViewById(R.id.adLayout);

        // The adapter must exist before restorePlayerState runs, because onPlaybackStarted ends
        // with adapter.notifyDataSetChanged().
        adapter = new SongAdapter();
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Registered before restorePlayerState so that no playback callback is missed. onDestroy
        // removes it again.
        MusicPlayer.getInstance().addListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        loveButton.setOnClickListener(this);

        restorePlayerState();
        loadSongs();
        setupAdBanner();

        // Every keystroke refilters the list. The text is read back from searchEdit instead of
        // using s, then trimmed and lower-cased before it reaches filterSongs.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterSongs(searchEdit.getText().toString().trim().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The progress bar is drawn by scaling progressView horizontally. A touch is turned into a
        // fraction of its width, measured from its left edge and clamped to the range 0..width.
        // For example, a touch 150 px past the left edge of a 300 px bar gives 0.5. The step
        // argument pauses on press, only seeks while dragging, and restarts on release.
        seekLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float x1 = event.getX() - progressView.getX();

                        if (x1 < 0)
                            x1 = 0;
                        else if (x1 > progressView.getWidth())
                            x1 = progressView.getWidth();

                        seekPlayer(x1 / progressView.getWidth(), 1);

                        return true;
                    case MotionEvent.ACTION_MOVE:

                        float x2 = event.getX() - progressView.getX();

                        if (x2 < 0)
                            x2 = 0;
                        else if (x2 > progressView.getWidth())
                            x2 = progressView.getWidth();

                        seekPlayer(x2 / progressView.getWidth(), 0);

                        return true;
                    case MotionEvent.ACTION_UP:

                        float x3 = event.getX() - progressView.getX();

                        if (x3 < 0)
                            x3 = 0;
                        else if (x3 > progressView.getWidth())
                            x3 = progressView.getWidth();

                        seekPlayer(x3 / progressView.getWidth(), 2);

                        return true;
                }

                return false;
            }
        });

        // This dialog appears on every onCreate. Confirming opens the market listing for the
        // package given here, and cancelling does nothing.
        new MessageDialog(this, "Thông báo!", "Jesus Vibes - Kho nhạc Thánh Ca đầy đủ, đa dạng hơn. Với hơn 15.000 bài và nhiều tính năng nghe nhạc thực thụ!", "", "Cài Đặt Ngay", new MessageDialog.ActionListener() {
            @Override
            public void onConfirm() {
                AppUtils.openMarketListing(MusicActivity.this, "com.daldero.jesusvibes");
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Without this, the shared MusicPlayer would keep a reference to this activity and go on
        // calling back into it after it is destroyed.
        MusicPlayer.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Mode 0 shows the plain loop icon dimmed to 0.4 alpha, mode 1 shows the loop_1 icon at full
     * alpha, and mode 2 shows the plain icon at full alpha. Any other value leaves the icon as it
     * is but is still passed on to the player.
     */
    private void setLoopMode(int mode) {

        switch (mode) {
            case 0:
                loopButton.setImageResource(R.mipmap.loop);
                loopButton.setAlpha(0.4f);
                break;
            case 1:
                loopButton.setImageResource(R.mipmap.loop_1);
                loopButton.setAlpha(1.0f);
                break;
            case 2:
                loopButton.setImageResource(R.mipmap.loop);
                loopButton.setAlpha(1.0f);
                break;
        }

        MusicPlayer.getInstance().setLoopMode(mode);
    }

    private void setShuffleMode(boolean mode) {

        shuffleButton.setAlpha(mode ? 1.0f : 0.4f);
        MusicPlayer.getInstance().setShuffle(mode);
    }

    /**
     * Brings the controls into line with a player that may already be running, such as when the
     * activity is reopened while music is playing.
     */
    private void restorePlayerState() {

        if (MusicPlayer.getInstance().isPlaying()) {
            onPlaybackStarted();
        }

        setLoopMode(MusicPlayer.getInstance().getLoopMode());
        setShuffleMode(MusicPlayer.getInstance().isShuffle());
    }

    /**
     * The interstitial check runs on every call. The banner is added to adLayout only for users
     * who are not VIP.
     */
    private void setupAdBanner() {
        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
        if (!BillingManager.getInstance().isVip())
            new BannerAd(this, 2, adLayout, adLayout, false);
    }

    /**
     * The value is a fraction of the track, so for a 200000 ms track a value of 0.5 seeks to
     * 100000 ms. The bar is scaled at once so it follows the finger without waiting for the next
     * onProgress call. Step 1 pauses the player and step 2 restarts it, while step 0 seeks only.
     * Nothing happens, not even a bar update, when the player has no MediaPlayer.
     */
    private void seekPlayer(float value, int step) {

        MediaPlayer mPlayer = MusicPlayer.getInstance().getMediaPlayer();
        if (mPlayer != null) {
            int time = (int) (mPlayer.getDuration() * value);
            mPlayer.seekTo(time);

            progressView.setScaleX(value);

            if (step == 1) {
                MusicPlayer.getInstance().pause();
            } else if (step == 2) {
                MusicPlayer.getInstance().restart();
            }
        }
    }

    @Override
    public void onPlayerError() {
    }

    @Override
    public void onProgress(float value) {

        // The value is used directly as the bar's horizontal scale, so 0 is empty and 1 is full.
        progressView.setScaleX(value);
    }

    @Override
    public void onPlaybackStopped() {

        playLoadingBar.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBuffering(int buffer) {

        // Treats buffer as a percentage, so a value of 50 fills half of the buffer bar.
        bufferProgress.setScaleX(buffer / 100.0f);
    }

    @Override
    public void onPreparing() {

        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        playLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackStarted() {
        // Enables the player when playback is reported so that later controls act on it.
        if (!MusicPlayer.getInstance().isEnabled())
            MusicPlayer.getInstance().setEnabled(true);

        // The UI work is posted to the main thread so this method can be called from any thread,
        // including restorePlayerState.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Notification2 track = MusicPlayer.getInstance().getCurrentTrack();
                if (track != null) {

                    // The artist line is filled from getImageUrl(), the same field the list rows
                    // show under the title.
                    artistText.setText(track.getImageUrl());
                    songText.setText(track.getTitle());
                }

                playLoadingBar.setVisibility(View.GONE);
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);

                // Redraws the rows so that the highlight moves to the new current track.
                adapter.notifyDataSetChanged();
            }
        });
    }

    void loadSongs() {

        // A non-empty static list from an earlier load is reused without a network call. In that
        // case loveSongs is not rebuilt here.
        if (MusicPlayer.songs != null && MusicPlayer.songs.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            loveButton.setEnabled(true);
            adapter.setSongs(MusicPlayer.songs);
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The result is stored in the static list before the UI thread reads it, so
                    // later visits and filterSongs see the same data.
                    MusicPlayer.songs = ServerApi.fetchSongs();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (MusicPlayer.songs.size() > 0) {

                                // mark saved favourites in the loaded list
                                List<Integer> ids = Preferences.getMusicLove(getApplicationContext());
                                // For each saved id, the first song with that id is marked and
                                // collected, and ids with no match are skipped. loveSongs
                                // therefore follows the order of the saved ids, not the playlist
                                // order.
                                List<Notification2> loves = new ArrayList<>();
                                for (Integer id : ids) {

                                    int _id = id.intValue();
                                    for (Notification2 notification : MusicPlayer.songs) {

                                        if (notification.getId() == _id) {
                                            notification.setRead(true);
                                            loves.add(notification);
                                            break;
                                        }
                                    }
                                }

                                MusicPlayer.loveSongs = loves;
                                // The favourites button is enabled only after a load that returns
                                // songs.
                                loveButton.setEnabled(true);
                                adapter.setSongs(MusicPlayer.songs);
                                errorText.setVisibility(View.GONE);
                            } else {

                                errorText.setText(getString(R.string.check_network));
                                errorText.setVisibility(View.VISIBLE);
                            }
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * An empty key puts the whole playlist back. A non-empty key with no playlist leaves the shown
     * list as it is. Titles and messages are matched without regard to case against the trimmed,
     * lower-cased key.
     */
    void filterSongs(String key) {

        // An empty key is also what the watcher sends after the search box is cleared.
        if (key.isEmpty()) {
            adapter.setSongs(MusicPlayer.songs);

            if (MusicPlayer.songs == null || MusicPlayer.songs.size() == 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.check_network));
                return;
            }
        } else {
            if (MusicPlayer.songs == null || MusicPlayer.songs.size() <= 0)
                return;

            // Filtering builds a new list, so MusicPlayer.songs itself is never narrowed. For
            // example, the key "ave" keeps a track titled "Ave Maria" because both the title and
            // the message are lower-cased before the match.
            List<Notification2> songs = new ArrayList<>();
            for (Notification2 track : MusicPlayer.songs) {

                if (track.getTitle().toLowerCase().contains(key) || track.getMessage().toLowerCase().contains(key)) {

                    songs.add(track);
                }
            }

            adapter.setSongs(songs);

            if (songs.size() == 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.no_search_song));
                return;
            }
        }

        // This line is reached only when the shown list is non-empty.
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlay:

                // The other AudioPlayer is stopped first so that two players are never heard at
                // once.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                }
                MusicPlayer.getInstance().restart();

                break;
            case R.id.btnPause:

                MusicPlayer.getInstance().pause();
                break;
            case R.id.btnNext:
                // The adapter is refreshed whether or not a neighbour track exists, so that the
                // highlight always matches the player's index.
                Notification2 next = MusicPlayer.getInstance().next();
                if (next != null) {

                    MusicPlayer.getInstance().loadUrl(next.getActionUrl());
                    adapter.notifyDataSetChanged();
                } else
                    adapter.notifyDataSetChanged();
                break;
            case R.id.btnPrev:

                Notification2 prev = MusicPlayer.getInstance().previous();
                if (prev != null) {

                    MusicPlayer.getInstance().loadUrl(prev.getActionUrl());
                    adapter.notifyDataSetChanged();
                } else
                    adapter.notifyDataSetChanged();
                break;
            case R.id.btnLoop:

                // The modes cycle 0 → 1 → 2 → 0. For example, a current mode of 2 gives 3, which
                // wraps to 0.
                int loopMode = MusicPlayer.getInstance().getLoopMode();
                int nextMode = loopMode + 1;

                if (nextMode > 2)
                    nextMode = 0;

                setLoopMode(nextMode);
                break;
            case R.id.btnShuffle:

                boolean state = !MusicPlayer.getInstance().isShuffle();
                setShuffleMode(state);
                break;
            case R.id.btnAll:

                // The search box and the favourites label are swapped by alpha, not by visibility,
                // so they keep their place in the layout. The search box is also enabled or
                // disabled so that it takes no input while hidden.
                showAll = true;
                loveLabel.setAlpha(0.0f);
                searchEdit.setAlpha(1.0f);
                searchEdit.setEnabled(true);
                searchButton.setAlpha(1.0f);

                if (MusicPlayer.songs == null || MusicPlayer.songs.size() == 0) {
                    errorText.setText(getString(R.string.check_network));
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    errorText.setVisibility(View.GONE);
                }

                // The full list is set even when it is null or empty. getItemCount treats a null
                // list as zero rows.
                adapter.setSongs(MusicPlayer.songs);
                break;
            case R.id.btnLove:

                showAll = false;
                searchEdit.setAlpha(0.0f);
                searchButton.setAlpha(0.0f);
                searchEdit.setEnabled(false);
                loveLabel.setAlpha(1.0f);

                // Assumes loveSongs has been set by a load that returned songs.
                if (MusicPlayer.loveSongs.size() == 0) {
                    errorText.setText(getString(R.string.no_love_song));
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    errorText.setVisibility(View.GONE);
                }

                adapter.setSongs(MusicPlayer.loveSongs);
                break;
        }
    }

    /**
     * Shows whichever list it was last given, which is the full list, a filtered copy or the
     * favourites.
     */
    class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty so that getItemCount is 0 before any list is set.
         */
        private List<Notification2> songs = new ArrayList<>();

        public SongAdapter() {
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_song_item, parent, false);
            return new SongViewHolder(item);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int idx) {

            SongViewHolder viewHolder = (SongViewHolder) holder;
            final Notification2 song = songs.get(idx);

            viewHolder.nameText.setText(song.getTitle());
            viewHolder.artistText.setText(song.getImageUrl());
            // The play-count text is built with String.format in the default locale from
            // getPriority().
            viewHolder.listenText.setText(String.format("%d lượt nghe", song.getPriority()));

            // highlight the track that is playing from the list currently shown
            if (idx == MusicPlayer.getInstance().getCurrentIndex()
                    && MusicPlayer.getInstance().isMainList() == showAll) {

                viewHolder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_item_highlight));
            } else {

                viewHolder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_item));
            }

            // isRead marks a favourite, as set in loadSongs, and favourites get the accent colour
            // on their heart button.
            if (song.isRead()) {
                viewHolder.loveButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            } else {
                viewHolder.loveButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tells the player which list the tapped song belongs to before starting it,
                    // so that its index and next or previous steps refer to that list.
                    MusicPlayer.getInstance().setMainList(showAll);

                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop();
                    }

                    MusicPlayer.getInstance().playTrack(song);

                    SongAdapter.this.notifyDataSetChanged();
                }
            });

            viewHolder.loveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The heart button toggles the favourite. A toast is shown only when a song is
                    // added.
                    if (song.isRead()) {
                        MusicPlayer.getInstance().removeFavorite(getApplicationContext(), song);
                    } else {

                        MusicPlayer.getInstance().addFavorite(getApplicationContext(), song);
                        AppUtils.showToast(getApplicationContext(), getString(R.string.choose_love_song));
                    }

                    // In the favourites view, the empty message is updated after the toggle
                    // because the last favourite may just have been removed.
                    if (!showAll) {

                        if (MusicPlayer.loveSongs.size() == 0) {
                            errorText.setText(getString(R.string.no_love_song));
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            errorText.setVisibility(View.GONE);
                        }
                    }

                    SongAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return songs != null ? songs.size() : 0;
        }

        /**
         * Keeps the given list itself, without making a copy, and redraws every row.
         */
        public void setSongs(List<Notification2> list) {
            this.songs = list;
            notifyDataSetChanged();
        }

        class SongViewHolder extends RecyclerView.ViewHolder {

            /**
             * This field is set to the same view passed to super, so it matches the base class's
             * itemView.
             */
            public View itemView;
            public TextView nameText, artistText, listenText;
            public ImageButton loveButton;

            public SongViewHolder(View view) {
                super(view);

                this.itemView = view;
                nameText = (TextView) view.findViewById(R.id.tvName);
                artistText = (TextView) view.findViewById(R.id.tvArtist);
                loveButton = view.findViewById(R.id.btnLove);
                listenText = view.findViewById(R.id.tvListen);
            }
        }
    }
}
