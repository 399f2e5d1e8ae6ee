// Stand-in for the YouTube player library's player: reports loads and fullscreen changes, plays nothing.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls after release are accepted quietly here, whereas the YouTube library throws
 * IllegalStateException once a player is released.
 */
public class YouTubePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener playerStateChangeListener;
    private OnFullscreenListener onFullscreenListener;

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onBuffering(boolean isBuffering);

        void onStopped();

        void onSeekTo(int millis);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    public enum ErrorReason {
    }

    YouTubePlayer() {
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        // Nothing plays, so there are no playback events to report.
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        onFullscreenListener = listener;
    }

    public void setFullscreen(boolean fullscreen) {
        if (onFullscreenListener != null)
            onFullscreenListener.onFullscreen(fullscreen);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        playerStateChangeListener = null;
        onFullscreenListener = null;
    }

    public void cueVideo(final String videoId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerStateChangeListener == null)
                    return;
                playerStateChangeListener.onLoading();
                playerStateChangeListener.onLoaded(videoId);
            }
        });
    }

    /**
     * Here play starts nothing, so onVideoStarted and onVideoEnded are never reported.
     */
    public void play() {
    }
}
