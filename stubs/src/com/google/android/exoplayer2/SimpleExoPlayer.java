// Stand-in for ExoPlayer's SimpleExoPlayer: keeps the prepared media and play state, reports states; decodes nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Handler a = new Handler(Looper.getMainLooper());
    private final List<EventListener> b = new ArrayList<>();
    private MediaSource c;
    private boolean d;

    public static class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void h0(EventListener listener) {
        b.add(listener);
    }

    public void removeListener(EventListener listener) {
        b.remove(listener);
    }

    public void l0(boolean playWhenReady) {
        d = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return d;
    }

    public void prepare(MediaSource source) {
        c = source;
        a.removeCallbacksAndMessages(null);
        report(STATE_BUFFERING);
        report(STATE_READY);
    }

    public void r() {
        c = null;
        a.removeCallbacksAndMessages(null);
        report(STATE_IDLE);
    }

    public void V() {
        c = null;
        a.removeCallbacksAndMessages(null);
        b.clear();
    }

    private void report(final int state) {
        a.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : new ArrayList<>(b))
                    listener.onPlayerStateChanged(d, state);
            }
        });
    }
}
