// Stand-in for the YouTube player library's player: reports loads and fullscreen changes, plays nothing.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class YouTubePlayer {
    private final Handler a = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener b;
    private OnFullscreenListener c;

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlaybackEventListener {
        void a();

        void b();

        void onBuffering(boolean isBuffering);

        void d();

        void onSeekTo(int millis);
    }

    public interface PlayerStateChangeListener {
        void a();

        void onLoaded(String videoId);

        void c();

        void d();

        void e();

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
        b = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        // Nothing plays, so there are no playback events to report.
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        c = listener;
    }

    public void b(boolean fullscreen) {
        if (c != null)
            c.onFullscreen(fullscreen);
    }

    public void a() {
        a.removeCallbacksAndMessages(null);
        b = null;
        c = null;
    }

    public void d(final String videoId) {
        a.post(new Runnable() {
            @Override
            public void run() {
                if (b == null)
                    return;
                b.a();
                b.onLoaded(videoId);
            }
        });
    }

    public void c0() {
    }
}
