// Stand-in for ExoPlayer's Player: its state numbers and event listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import d.c.b.b.a0;
import d.c.b.b.n0;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void V0(int repeatMode);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void c(n0 error);

        void e(boolean shuffleModeEnabled);

        void onSeekProcessed();

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void f(int reason);

        void u(boolean isLoading);

        void j(a0 playbackParameters);
    }
}
