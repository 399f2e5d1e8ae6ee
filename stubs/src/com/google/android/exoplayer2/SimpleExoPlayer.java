// Stand-in for ExoPlayer's SimpleExoPlayer: keeps the prepared media and play state, reports states; decodes nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ExoPlayer, prepare here loads nothing and at once posts buffering, then ready; nothing
 * ever reaches the ended state, and setPlayWhenReady reports no state change, whereas ExoPlayer
 * tells listeners when it changes.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;

    public static class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(MediaSource source) {
        mediaSource = source;
        handler.removeCallbacksAndMessages(null);
        report(STATE_BUFFERING);
        report(STATE_READY);
    }

    public void stop() {
        mediaSource = null;
        handler.removeCallbacksAndMessages(null);
        report(STATE_IDLE);
    }

    public void release() {
        mediaSource = null;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void report(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : new ArrayList<>(listeners))
                    listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }
}
