/*
 * Lists radio streams and tracks, plays them through the AudioPlayer singleton and keeps the
 * player controls in step with its callbacks. The station list is fetched once into the static
 * AudioPlayer.playlist and shown by RadioAdapter, which the search field can narrow to a filtered
 * copy. Tapping a row pauses MusicPlayer, picks the seek bar or the chart by the item's length
 * flag, and starts playback at the item's index in the full playlist. The PlaybackListener
 * callbacks then swap the play and pause buttons and drive the progress and buffer bars, and
 * dragging on the seek bar moves playback within the buffered range.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.audio.AudioPlayer;
import app.catholic.remote.ServerApi;
import app.model.Prayer;
import app.util.BillingManager;
import app.util.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class RadioActivity extends AppCompatActivity implements View.OnClickListener, AudioPlayer.PlaybackListener {

    RecyclerView radioList;
    ImageView playingChart, playingChartDancing, searchButton;
    ProgressBar loadingBar, radioLoading;
    ImageButton pauseButton, playButton;
    LinearLayout adLayout;
    TextView songText, errorText;
    RadioAdapter radioAdapter;
    EditText searchField;
    /**
     * progressBar and bufferBar are drawn by scaling along X, where 1 means full width; both are
     * updated only while seekLayout is visible.
     */
    View progressBar, bufferBar, seekLayout;

    /**
     * Fetches only when the shared playlist is empty, so reopening the screen reuses the list; the
     * view update is posted to the UI thread.
     */
    private void loadRadioStations() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(AudioPlayer.playlist == null || AudioPlayer.playlist.size() == 0){
                    AudioPlayer.playlist = ServerApi.fetchRadios();
                }
                RadioActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(AudioPlayer.playlist.size() > 0) {
                            radioAdapter.setStations(AudioPlayer.playlist);
                            errorText.setVisibility(View.GONE);
                        }else{
                            errorText.setVisibility(View.VISIBLE);
                        }
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * VIP users get neither ad. Other users may get an interstitial if one is due, then a banner
     * placed in adLayout.
     */
    private void loadAds(){
        if (!BillingManager.getInstance().isVip()) {
            InterstitialAdManager.getInstance().showInterstitialIfDue(RadioActivity.this);
            new BannerAd(RadioActivity.this, 2, adLayout, adLayout, false);
        }
    }

    /**
     * d is the fraction of the track, from 0 to 1; btnState picks what follows the seek: 1 stops,
     * 2 resumes and any other value only seeks. With a 200000 ms track and d = 0.25 the player
     * seeks to 50000 ms. Nothing happens while the player is null.
     */
    private void seekPlayback(float d, int btnState) {
        MediaPlayer player = AudioPlayer.getInstance().getPlayer();
        if(player != null) {
            int pos = (int) (player.getDuration() * d);
            player.seekTo(pos);
            progressBar.setScaleX(d);
            if (btnState == 1) {
                AudioPlayer.getInstance().stop();
            }
            else if(btnState == 2){
                AudioPlayer.getInstance().resume();
            }
        }
    }

    /**
     * Holds either the full playlist or a filtered list from filterStations. stations is null
     * whenever the playlist is null, which getItemCount handles.
     */
    class RadioAdapter extends RecyclerView.Adapter {
        private List<Prayer> stations = new ArrayList<>();

        public class RadioViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText, listenCountText;
            public ImageView coverImage;

            public RadioViewHolder(@NonNull View itemView){
                super(itemView);
                this.itemView = itemView;
                nameText = itemView.findViewById(R.id.tvName);
                coverImage = itemView.findViewById(R.id.image);
                listenCountText = itemView.findViewById(R.id.tvListen);
            }
        }

        @Override
        public int getItemCount() {
            if(stations == null)
                return 0;

            return stations.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            RadioViewHolder radioHolder = (RadioViewHolder) holder;
            final Prayer station = stations.get(position);
            radioHolder.nameText.setText(station.getTitle());
            // The listen count shown is taken from getSortOrder.
            radioHolder.listenCountText.setText(String.format("%d lượt nghe", station.getSortOrder()));

            // An empty translation value falls back to the bundled playing icon as the cover.
            Glide.with(getApplicationContext())
                    .load(station.getTranslation().isEmpty() ? R.mipmap.music_playing : station.getTranslation())
                    .into(radioHolder.coverImage);

            radioHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MusicPlayer.getInstance().isPlaying()){
                        MusicPlayer.getInstance().pause();
                    }
                    // A length flag of 1 shows the seek bar and hides both charts. Any other value
                    // shows the static chart until onPlaybackStarted swaps in the dancing one.
                    if (station.getLength() == 1) {
                        playingChart.setVisibility(View.GONE);
                        playingChartDancing.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        playingChart.setVisibility(View.VISIBLE);
                        playingChartDancing.setVisibility(View.GONE);
                        seekLayout.setVisibility(View.GONE);
                    }
                    radioLoading.setVisibility(View.VISIBLE);

                    // The adapter may hold a filtered list, so the row position is not the
                    // playlist index; the station is found by id in AudioPlayer.playlist, and the
                    // first match is played.
                    for(Prayer j: AudioPlayer.playlist){
                        if(j.getId() == station.getId()){
                            AudioPlayer.getInstance().playAt(AudioPlayer.playlist.indexOf(j));
                            break;
                        }
                    }

                }
            });
        }

        @Override
        public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recycler_radio_item, parent, false);
            return new RadioViewHolder(v);
        }

        public void setStations(List<Prayer> stations) {
            this.stations = stations;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        playingChart = findViewById(R.id.playingChart);
        playingChartDancing = findViewById(R.id.playingChart_Dancing);
        pauseButton = findViewById(R.id.btnPause);
        playButton = findViewById(R.id.btnPlay);
        songText = findViewById(R.id.tvSong);
        errorText = findViewById(R.id.tvError);
        loadingBar = findViewById(R.id.loadingBar);
        radioLoading = findViewById(R.id.loadingRadio);

        searchField = findViewById(R.id.edSearch);
        searchButton = findViewById(R.id.btnSearch);
        seekLayout = findViewById(R.id.seekLayout);
        progressBar = findViewById(R.id.progress);
        bufferBar = findViewById(R.id.progress_buff);


        radioList = findViewById(R.id.recyclerView);
        adLayout = findViewById(R.id.adLayout);
        radioAdapter = new RadioAdapter();
        radioList.setAdapter(radioAdapter);
        radioList.setLayoutManager(new LinearLayoutManager(this));

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        Glide.with(getApplicationContext())
                .load(R.mipmap.chart_playing)
                .into(playingChartDancing);

        // Added before loading so no playback event is missed; removed again in onDestroy.
        AudioPlayer.getInstance().addListener(this);
        loadRadioStations();
        loadAds();

        // If audio is already playing when the screen opens, the start callback is called directly
        // so the controls match.
        if(AudioPlayer.getInstance().isPlaying()){
            onPlaybackStarted();
        }

        // Seeking is limited to the buffered part of the track
        seekLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With a 400 px bar and a buffer scale of 0.5, maxOffset is 200. A touch 300 px
                // along is clamped to 199, so the seek fraction is 199/400 = 0.4975. A touch left
                // of the bar clamps to 0.
                float maxOffset = progressBar.getWidth() * bufferBar.getScaleX();
                float currentOffset = 0;
                switch (event.getAction())
                {
                    // Down stops playback and seeks, move only seeks, and up seeks again and
                    // resumes.
                    case MotionEvent.ACTION_DOWN: {
                        currentOffset = event.getX() - progressBar.getX();
                        if(currentOffset > maxOffset){
                            currentOffset = maxOffset - 1;
                        }
                        if(currentOffset < 0){
                            currentOffset = 0;
                        }
                        seekPlayback(currentOffset / progressBar.getWidth(), 1);
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:
                        currentOffset = event.getX() - progressBar.getX();
                        if(currentOffset > maxOffset){
                            currentOffset = maxOffset - 1;
                        }
                        if(currentOffset < 0){
                            currentOffset = 0;
                        }
                        seekPlayback(currentOffset / progressBar.getWidth(), 0);
                        return true;
                    case MotionEvent.ACTION_UP: {
                        currentOffset = event.getX() - progressBar.getX();
                        if(currentOffset > maxOffset){
                            currentOffset = maxOffset - 1;
                        }
                        if(currentOffset < 0){
                            currentOffset = 0;
                        }
                        seekPlayback(currentOffset / progressBar.getWidth(), 2);
                        return true;
                    }
                }
                // Other actions, such as cancel, are not consumed.
                return false;
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The keyword is trimmed and lowercased before each filter run.
                filterStations(searchField.getText().toString().trim().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * An empty keyword restores the full playlist and shows the network error when that list is
     * empty. A non-empty keyword keeps stations whose lowercased title contains it, or whose text
     * contains it as is, without lowercasing. With no playlist, the list and error text are left
     * unchanged; the error text is hidden only when stations are shown.
     */
    void filterStations(String keyword){
        if(keyword.isEmpty()){
            radioAdapter.setStations(AudioPlayer.playlist);
            if(AudioPlayer.playlist == null || AudioPlayer.playlist.size() == 0){
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.check_network));
                return;
            }
        }else {
            if(AudioPlayer.playlist != null && AudioPlayer.playlist.size() > 0) {
                List<Prayer> stations = new ArrayList<>();
                for (Prayer prayer : AudioPlayer.playlist) {
                    if (prayer.getTitle().toLowerCase().contains(keyword) ||
                            prayer.getText().contains(keyword)) {
                        stations.add(prayer);
                    }
                }
                radioAdapter.setStations(stations);
                if (stations.size() == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.no_search_radio));
                    return;
                }
            }else{
                return;
            }
        }
        errorText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        AudioPlayer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnPlay:
                // Play does nothing until a playlist exists. It shows the loader, which
                // onPlaybackStarted hides, pauses MusicPlayer and asks AudioPlayer to resume.
                if(AudioPlayer.playlist != null && AudioPlayer.playlist.size() > 0) {
                    radioLoading.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    if (MusicPlayer.getInstance().isPlaying()) {
                        MusicPlayer.getInstance().pause();
                    }
                    AudioPlayer.getInstance().resume();
                }
                break;
            case R.id.btnPause:
                // Pause calls stop; the buttons change later, in onPlaybackStopped.
                AudioPlayer.getInstance().stop();
                break;
        }
    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlaybackStarted() {
        // Posted with runOnUiThread so it works from any calling thread, including the direct call
        // in onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MusicPlayer is disabled whenever radio playback starts.
                if(MusicPlayer.getInstance().isEnabled()) {
                    MusicPlayer.getInstance().setEnabled(false);
                }

                Prayer track = AudioPlayer.getInstance().getCurrent();
                if(track != null) {
                    songText.setText(track.getTitle());

                    if (AudioPlayer.getInstance().isPlaying()) {
                        if (track.getLength() == 1) {
                            seekLayout.setVisibility(View.VISIBLE);
                            playingChart.setVisibility(View.GONE);
                            playingChartDancing.setVisibility(View.GONE);
                        } else {
                            seekLayout.setVisibility(View.GONE);
                        }
                    }
                }
                radioLoading.setVisibility(View.GONE);
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                // The dancing chart shows only for items without a seek bar; this check reads the
                // visibility set just above.
                if(seekLayout.getVisibility() != View.VISIBLE){
                    playingChart.setVisibility(View.GONE);
                    playingChartDancing.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBuffering(float p) {
        // p is a percentage, so 40 gives a buffer scale of 0.4, which also caps how far the seek
        // bar can be dragged.
        if(seekLayout.getVisibility() == View.VISIBLE) {
            bufferBar.setScaleX(p / 100.f);
        }
    }

    @Override
    public void onPlaybackStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                // The static chart returns only for items without a seek bar.
                if(seekLayout.getVisibility() != View.VISIBLE) {
                    playingChart.setVisibility(View.VISIBLE);
                    playingChartDancing.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onProgress(float p) {
        // Unlike onBuffering, p is already a fraction and is used as the scale directly.
        if(seekLayout.getVisibility() == View.VISIBLE) {
            progressBar.setScaleX(p);
        }
    }
}
