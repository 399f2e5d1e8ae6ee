/*
 * Lists videos fetched from ServerApi in a searchable RecyclerView and plays the tapped one. Type
 * 3 videos play in the embedded YouTube player; all others play in an ExoPlayer view that has a
 * fullscreen dialog. A list tap sets currentVideo and playRequested and calls showVideo. showVideo
 * picks the player and releases the other one, and it prepares ExoPlayer media only when
 * playRequested is set. currentVideo, playRequested and exoPlayer are static, so they outlive an
 * activity instance: onResume shows currentVideo again in the player that showYoutube selects, and
 * onBackPressed clears them. The player choice, play state and fullscreen flag are also saved in
 * the instance state bundle.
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

import app.model.MediaItem;
import app.catholic.remote.ServerApi;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThanhLeOnlineActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, TextWatcher {

	// region class
	class VideoViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The whole inflated row; its click listener starts playback of the bound video.
		 */
		public View cardView;
		public ImageView thumbnail;
		public TextView titleText;
		public TextView viewCountText;

		public VideoViewHolder(View v) {
			super(v);

			cardView = v;
			thumbnail = (ImageView) v.findViewById(R.id.preview);
			titleText = (TextView) v.findViewById(R.id.title);
			viewCountText = (TextView) v.findViewById(R.id.view);
		}
	}

	/**
	 * Shows either the full fetched list or a filtered list set by filterVideos; the constructor
	 * ignores its context.
	 */
	public class VideoAdapter extends RecyclerView.Adapter {

		private List<MediaItem> videos = new ArrayList<>();

		public VideoAdapter(Context context) {
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			VideoViewHolder row = (VideoViewHolder) holder;
			final MediaItem video = videos.get(position);

			row.titleText.setText(video.getName());
			// %d needs an integral view count; any other type makes String.format throw.
			row.viewCountText.setText(String.format("%d lượt tham gia", video.getViewCount()));
			Glide.with(getApplicationContext())
					.load(video.getImageUrl())
					.into(row.thumbnail);

			row.cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// These fields are read later: pendingYoutubePlay lets a YouTube player that
					// is still initializing cue this video in onInitializationSuccess, and
					// playRequested lets showVideo prepare ExoPlayer media.
					currentVideo = video;
					playRequested = true;
					pendingYoutubePlay = true;

					showVideo(video);

					// The view is reported on a background thread so the network call stays off
					// the UI thread; its result is ignored.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ServerApi.markVideoViewed(video.getId());
						}
					}).start();
				}
			});
		}

		@Override
		public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			View view = inflater.inflate(R.layout.recycler_item_video, parent, false);
			VideoViewHolder vhLesson = new VideoViewHolder(view);

			return vhLesson;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty.
			return videos == null ? 0 : videos.size();
		}

		/**
		 * Keeps the given list reference without copying it and redraws every row.
		 */
		public void setVideos(List<MediaItem> videos) {
			this.videos = videos;
			notifyDataSetChanged();
		}
	}
	// endregion


	//region variables
	VideoAdapter videoAdapter;

	ProgressBar loadingBar;
	TextView errorText;
	TextView videoErrorText;
	ProgressBar videoLoadingBar;
	RelativeLayout infoLayout;
	TextView nameText;
	TextView viewCountText;
	ImageView previewImage;
	ImageButton closeButton;
	ImageButton searchButton;
	EditText searchEdit;
	RelativeLayout searchLayout;
	View rootView;
	YouTubePlayerView youtubePlayerView;

	/**
	 * Static, so it survives activity recreation; onBackPressed and the YouTube branch of
	 * showVideo release it and set it to null.
	 */
	private static SimpleExoPlayer exoPlayer;
	/**
	 * Holds the listener from the latest initPlayer call so that onPause can remove it.
	 */
	private Player.EventListener playerListener;
	private MediaSource mediaSource;
	private SimpleExoPlayerView playerView;
	private ImageButton fullscreenButton;
	private Dialog fullscreenDialog;
	private YouTubePlayer youtubePlayer = null;

	private boolean isFullscreen = false;
	/**
	 * The play-when-ready state wanted for ExoPlayer, captured in onPause and reapplied by
	 * showVideo.
	 */
	private boolean isPlaying = true;
	/**
	 * True makes onResume show the YouTube player; showVideo sets it from the video type.
	 */
	private boolean showYoutube = true;
	boolean youtubeReady;
	/**
	 * Set by youtubeFullscreenListener; while it is true, back only leaves YouTube fullscreen.
	 */
	boolean youtubeFullscreen = false;
	private boolean pendingYoutubePlay = false;

	/**
	 * The full fetched list; it stays null until the loadVideos thread returns, and filterVideos
	 * always filters from it.
	 */
	private List<MediaItem> videos = null;
	private static MediaItem currentVideo;
	private static boolean playRequested;
	//endregion

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanhle_online);

		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		errorText = (TextView) findViewById(R.id.tvError);
		videoErrorText = (TextView) findViewById(R.id.videoErrorTV);
		videoLoadingBar = (ProgressBar) findViewById(R.id.videoLoadingBar);

		infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
		nameText = (TextView) findViewById(R.id.nameTV);
		viewCountText = (TextView) findViewById(R.id.viewTV);
		previewImage = (ImageView) findViewById(R.id.preview);

		closeButton = (ImageButton) findViewById(R.id.closeBtn);
		searchButton = (ImageButton) findViewById(R.id.searchBtn);
		searchEdit = (EditText) findViewById(R.id.edSearch);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);

		rootView = findViewById(R.id.rootView);

		youtubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubePlayer);

		// Restores the three flags written by onSaveInstanceState.
		if (savedInstanceState!=null){
			showYoutube = savedInstanceState.getBoolean("YTPlayer");
			isPlaying = savedInstanceState.getBoolean("playerPlaying");
			isFullscreen = savedInstanceState.getBoolean("playerFullscreen");
		}

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		videoAdapter = new VideoAdapter(getApplicationContext());
		recyclerView.setAdapter(videoAdapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);

		searchEdit.addTextChangedListener(this);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorText.setVisibility(View.GONE);
				searchEdit.setText("");
			}
		});

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEdit.clearFocus();
			}
		});

		loadVideos();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playerView!=null && playerView.getPlayer()!=null){
			if (exoPlayer!=null) {
				// The user's play or pause is kept for onResume; initPlayer adds the listener again.
				isPlaying = exoPlayer.getPlayWhenReady();
				exoPlayer.setPlayWhenReady(false);
				exoPlayer.removeListener(playerListener);
			}
		}

		// The dialog is dismissed on pause; onResume shows it again while isFullscreen is still
		// true.
		if(fullscreenDialog!=null){
			fullscreenDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player view is looked up on the first resume, and the dialog and fullscreen button
		// are built once with it.
		if (playerView==null) {
			playerView = (SimpleExoPlayerView) findViewById(R.id.exoplayer);
			createFullscreenDialog();
			setupFullscreenButton();
		}

		if (showYoutube){
			if (currentVideo!=null){
				infoLayout.setVisibility(View.VISIBLE);
				nameText.setText(currentVideo.getName());
				viewCountText.setText(String.format("%d lượt tham gia", currentVideo.getViewCount()));
				Glide.with(getApplicationContext())
						.load(currentVideo.getImageUrl())
						.into(previewImage);
			}
			youtubePlayerView.setVisibility(View.VISIBLE);
			playerView.setVisibility(View.GONE);

			// The player is initialized again on each resume; a video is cued only if a click left
			// pendingYoutubePlay set.
			initYoutube();

		} else{
			youtubePlayerView.setVisibility(View.GONE);
			playerView.setVisibility(View.VISIBLE);

			// Passing true makes initPlayer call showVideo(currentVideo), which returns at once
			// when nothing was chosen; after a resume it reapplies isPlaying without preparing
			// again.
			initPlayer(true);
		}


		if(isFullscreen){
			((ViewGroup) playerView.getParent()).removeView(playerView);
			fullscreenDialog.addContentView(playerView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_minimize));
			fullscreenDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only leaves YouTube fullscreen.
		if (youtubeFullscreen && youtubePlayer!=null){
			youtubePlayer.setFullscreen(false);
			return;
		}

		// Leaving clears the static state, so the next visit starts with no selection and no
		// player.
		currentVideo = null;
		if (exoPlayer!=null){
			exoPlayer.release();
			exoPlayer = null;
		}

		if (youtubePlayer!=null){
			youtubePlayer.release();
			youtubePlayer = null;
		}

		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("YTPlayer",showYoutube);
		outState.putBoolean("playerPlaying",isPlaying);
		outState.putBoolean("playerFullscreen",isFullscreen);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Fetches on a worker thread only when no list is held; otherwise it rebinds the held list.
	 * Both paths hide the loading bar and show the search bar.
	 */
	private void loadVideos(){
		if (videos == null || videos.size() == 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					videos = ServerApi.fetchLessons();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							videoAdapter.setVideos(videos);
							// An empty result shows the error text in place of the list.
							if (videos.size() > 0)
								errorText.setVisibility(View.GONE);
							else errorText.setVisibility(View.VISIBLE);

							searchLayout.setVisibility(View.VISIBLE);
							loadingBar.setVisibility(View.GONE);
						}
					});
				}
			}).start();
		} else {
			videoAdapter.setVideos(videos);
			loadingBar.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	/**
	 * Each change re-filters from the full list, reading the text from the field rather than from
	 * the callback arguments.
	 */
	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		String inputStr = searchEdit.getText().toString();
		filterVideos(inputStr);
	}

	private void initYoutube() {
		// The result arrives later in onInitializationSuccess or onInitializationFailure.
		youtubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		player.setPlayerStateChangeListener(youtubeEventListener);
		player.setPlaybackEventListener(playbackListener);
		player.setOnFullscreenListener(youtubeFullscreenListener);

		youtubePlayer = player;

		// cueVideo loads the video without starting it; youtubeEventListener.onLoaded then calls
		// play.
		if (pendingYoutubePlay){
			pendingYoutubePlay = false;
			player.cueVideo(currentVideo.getVideoId());
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		AppUtils.showToast(this, "Could not init Youtube! Please check your network and try again!");
		// The pending cue is dropped; youtubePlayer stays null, so the next YouTube tap calls
		// initYoutube again.
		pendingYoutubePlay = false;
	}

	/**
	 * Each branch releases the other player before using its own, then fills the info panel with
	 * the video's name, view count and preview image.
	 */
	private void showVideo(MediaItem video) {
		if (video == null) {
			return;
		}

		// type 3 is played with the YouTube player, everything else with ExoPlayer
		if (video.getType()== 3){
			showYoutube = true;
			videoLoadingBar.setVisibility(View.GONE);
			youtubePlayerView.setVisibility(View.VISIBLE);
			if (playerView!=null) playerView.setVisibility(View.GONE);

			if (exoPlayer!=null){
				exoPlayer.stop();
				exoPlayer.release();
				exoPlayer = null;
			}
			// With no player yet, the cue waits for initialization through pendingYoutubePlay; an
			// existing player cues the video at once.
			if (youtubePlayer==null){
				initYoutube();
			} else {
				pendingYoutubePlay = false;
				youtubePlayer.cueVideo(video.getVideoId());
			}
		} else {
			showYoutube = false;
			pendingYoutubePlay = false;
			videoLoadingBar.setVisibility(View.GONE);
			youtubePlayerView.setVisibility(View.GONE);
			playerView.setVisibility(View.VISIBLE);

			if (youtubePlayer != null) {
				youtubePlayer.release();
				youtubePlayer = null;
			}

			// initPlayer is called with false so it does not call back into showVideo.
			if (exoPlayer ==null) initPlayer(false);
			// Arguments: user agent, no transfer listener, 8000 ms connect and read timeouts, and
			// permission to follow redirects between http and https.
			DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video",
					null,
					8000,
					8000,
					true);
			DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

			mediaSource = new ExtractorMediaSource(Uri.parse(video.getUrl()),httpDataSourceFactory, extractorsFactory, null, null);

			// Prepares only after a list click has set playRequested, once per click, so a resume
			// keeps the prepared media and its position.
			if (playRequested){
				playRequested = false;
				isPlaying = true;
				videoLoadingBar.setVisibility(View.VISIBLE);
				exoPlayer.prepare(mediaSource);
			}
			// This runs even when nothing was prepared, so a resume restores the play or pause
			// state saved in onPause.
			exoPlayer.setPlayWhenReady(isPlaying);
		}

		infoLayout.setVisibility(View.VISIBLE);
		nameText.setText(video.getName());
		viewCountText.setText(String.format("%d lượt tham gia", video.getViewCount()));
		Glide.with(getApplicationContext())
				.load(video.getImageUrl())
				.into(previewImage);

	}

	/**
	 * A null or blank query restores the full list, hides the error text and leaves the close
	 * button unchanged. Otherwise the query is trimmed and lowercased, so " Mass " becomes "mass".
	 * It is matched against the lowercased name, or against getSearchKey as stored.
	 */
	private void filterVideos(String content) {

		List<MediaItem> newVideos = videos;
		if (content != null && !content.trim().isEmpty()) {
			closeButton.setVisibility(View.VISIBLE);
			content = content.trim().toLowerCase();
			newVideos = new ArrayList<>();

			// With no list loaded, a non-blank query gives an empty result and shows the not-found
			// message.
			if (videos != null && videos.size() > 0) {
				for (MediaItem video : videos) {
					if (video.getSearchKey().contains(content) || video.getName().toLowerCase().contains(content)){
						newVideos.add(video);
					}
				}
			}
			if (newVideos.size() == 0){
				errorText.setVisibility(View.VISIBLE);
				errorText.setText("Không tìm thấy Thánh Lễ với tên bạn nhập");
			} else errorText.setVisibility(View.GONE);
		} else errorText.setVisibility(View.GONE);

		// A blank query binds the original list reference, not a copy.
		videoAdapter.setVideos(newVideos);
	}

	/**
	 * Creates the static player only when it is missing, but adds a new listener and stores it in
	 * playerListener on every call. When showMediaSource is true, it shows currentVideo again.
	 */
	private void initPlayer(boolean showMediaSource) {
		if(exoPlayer==null){
			exoPlayer = new SimpleExoPlayer.Builder(this).build();
		}
		exoPlayer.addListener(playerListener = new Player.EventListener() {
			@Override
			public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

			}

			@Override
			public void onRepeatModeChanged(int repeatMode) {

			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// The screen stays on only while the player is neither ended nor idle and is set
				// to play.
				if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE
						|| !playWhenReady) {
					playerView.setKeepScreenOn(false);
				} else {
					playerView.setKeepScreenOn(true);
				}

				// Buffering shows the loading bar and ready hides it; other states leave it as it
				// is.
				switch (playbackState) {
					case Player.STATE_BUFFERING:
						videoLoadingBar.setVisibility(View.VISIBLE);
						break;

					case Player.STATE_READY:
						videoLoadingBar.setVisibility(View.GONE);
						break;
				}

			}

			@Override
			public void onPlayerError(ExoPlaybackException error) {

			}

			@Override
			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

			}

			@Override
			public void onSeekProcessed() {

			}

			@Override
			public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

			}

			@Override
			public void onPositionDiscontinuity(int reason) {

			}

			@Override
			public void onLoadingChanged(boolean isLoading) {

			}

			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

			}
		});
		playerView.setPlayer(exoPlayer);
		if (showMediaSource){
			showVideo(currentVideo);
		}
	}

	private YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {
		@Override
		public void onPlaying() {

		}

		@Override
		public void onPaused() {

		}

		@Override
		public void onBuffering(boolean b) {

		}

		@Override
		public void onStopped() {

		}

		@Override
		public void onSeekTo(int i) {

		}
	};

	/**
	 * Below API 9 the screen is locked to landscape; on later versions sensor landscape lets the
	 * device use either landscape side. The player view then moves into the dialog.
	 */
	private void enterFullscreen() {
		int orientation;
		if(Build.VERSION.SDK_INT < 9){
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		setRequestedOrientation(orientation);

		((ViewGroup) playerView.getParent()).removeView(playerView);
		fullscreenDialog.addContentView(playerView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_minimize));
		isFullscreen = true;

		fullscreenDialog.show();
	}

	/**
	 * Reverses enterFullscreen: the screen returns to portrait, the view goes back into
	 * main_media_frame and the dialog is dismissed.
	 */
	private void exitFullscreen() {
		int orientation;
		if(Build.VERSION.SDK_INT < 9){
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}
		setRequestedOrientation(orientation);

		((ViewGroup) playerView.getParent()).removeView(playerView);
		((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
		isFullscreen = false;
		fullscreenDialog.dismiss();
		fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_maximize));

	}

	/**
	 * The button sits inside the ExoPlayer control layout, so this must run after playerView is
	 * found, as it does in onResume.
	 */
	private void setupFullscreenButton() {
		PlaybackControlView controlView = (PlaybackControlView) playerView.findViewById(R.id.exo_controller);
		fullscreenButton = (ImageButton) controlView.findViewById(R.id.exo_fullscreen_button);
		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!isFullscreen){
					enterFullscreen();
				}else {
					exitFullscreen();
				}
			}
		});
	}

	private void createFullscreenDialog() {
		fullscreenDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen){
			@Override
			public void onBackPressed() {
				// Back inside the dialog restores the normal layout before the default dialog
				// handling runs.
				if(isFullscreen){
					exitFullscreen();
				}
				super.onBackPressed();
			}
		};
	}

	private YouTubePlayer.PlayerStateChangeListener youtubeEventListener = new YouTubePlayer.PlayerStateChangeListener(){
		@Override
		public void onLoading() {
			youtubeReady = true;
		}

		@Override
		public void onLoaded(String videoId) {
			// Starts playback as soon as a cued video has loaded, so a cue acts as load and play.
			if (youtubePlayer!=null) youtubePlayer.play();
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
		public void onError(YouTubePlayer.ErrorReason reason) {

		}
	};

	private YouTubePlayer.OnFullscreenListener youtubeFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
		@Override
		public void onFullscreen(boolean b) {
			// Tracks YouTube's own fullscreen state for onBackPressed.
			youtubeFullscreen = b;
		}
	};
}
