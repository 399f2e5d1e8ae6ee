/*
 * Plays one audio URL at a time through a single shared MediaPlayer and tells registered listeners
 * about start, stop, buffering, progress and errors. playAt picks an item from the static
 * playlist, calls ServerApi.markRadioListened for it on a separate thread, and hands its URL to
 * play. play releases the old player and prepares a new one asynchronously; onPrepared then starts
 * playback and a progress thread that reports once a second. setContext must be called before
 * play, or nothing plays.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import app.catholic.remote.ServerApi;
import app.model.Prayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lop nay de xu ly play audio
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, Runnable {

    private MediaPlayer mediaPlayer;
    private Context context = null;
    private List<PlaybackListener> listeners = new CopyOnWriteArrayList<>();
    /** The one progress thread that reports; an older one ends when it sees another here. */
    private volatile Thread progressThread;
    private static AudioPlayer instance;
    private boolean playing = false;
    private boolean prepared = false;
    /**
     * index is checked against this list only in playAt; getCurrent reads it against whatever list
     * is set now.
     */
    public static List<Prayer> playlist;
    private int index = 0;

    private AudioPlayer() {
        new Handler();
    }

    public static AudioPlayer getInstance() {
        if (instance == null) instance = new AudioPlayer();
        return instance;
    }

    /**
     * interface to receive playback events
     */
    public interface PlaybackListener {
        void onPlaybackStarted();

        void onPlaybackStopped();

        void onBuffering(float f);

        void onProgress(float f);

        void onPlayError();
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    public Prayer getCurrent() {
        if (playlist == null || playlist.size() == 0) return null;
        return playlist.get(index);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Pauses playback and notifies the listeners
     */
    public void stop() {
        // Only pauses, keeping the prepared player so resume continues from the same spot;
        // clearing playing ends the progress loop at its next check, within about a second.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        playing = false;
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackStopped();
        }
    }

    public void playAt(int position) {
        if (playlist == null || playlist.size() <= 0) return;
        // An out-of-range position is ignored; e.g. with three items, playAt(3) returns here and
        // nothing changes.
        if (position < 0 || position >= playlist.size()) return;
        index = position;
        // The listened call is not awaited; playback starts whether or not it succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerApi.markRadioListened(playlist.get(position).getId());
            }
        }).start();

        play(playlist.get(position).getAudio());
    }

    public void play(String url) {
        // reset runs first, so the old player is released and listeners get onPlaybackStopped
        // even when context is null and nothing new plays.
        reset();
        if (context == null) {
            return;
        }

        try {
            // prepared stays false until onPrepared, so a resume during preparation falls through
            // to playAt and restarts the item.
            prepared = false;
            Uri uri = Uri.parse(url);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    for (PlaybackListener listener : listeners) {
                        listener.onBuffering(percent);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Completion only pauses and notifies; it does not advance to the next
                    // playlist item.
                    stop();
                }
            });
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            // prepareAsync returns at once, and onPrepared or onError follows later. An
            // IOException from setDataSource goes to onError at once.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * A prepared player is restarted from its paused position by calling onPrepared again,
     * returning true; otherwise the current index is reloaded and false is returned, with playback
     * starting only after preparation.
     */
    public boolean resume() {
        if (mediaPlayer != null && prepared) {
            onPrepared(mediaPlayer);
            return true;
        } else {
            playAt(index);
            return false;
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Releases the current player and notifies the listeners
     */
    public void reset() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            mediaPlayer.release();
            // With mediaPlayer null, resume skips its prepared check and reloads the item through
            // playAt.
            mediaPlayer = null;
        }
        playing = false;
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackStopped();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playing = false;
        prepared = false;
        for (PlaybackListener listener : listeners) {
            listener.onPlayError();
        }
        // Returning false marks the error as unhandled, so for errors the player reports, it then
        // calls the completion listener, which runs stop().
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        prepared = true;
        playing = true;
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackStarted();
        }
        // Each start launches a new progress thread, and the older one ends.
        progressThread = new Thread(this);
        progressThread.start();
    }

    @Override
    public void run() {
        while (playing && progressThread == Thread.currentThread()) {
            try {
                Thread.sleep(1000);
                if (playing && progressThread == Thread.currentThread() && mediaPlayer != null) {
                    // Progress is a fraction of the duration; e.g. 30000 ms into a 120000 ms track
                    // gives 0.25.
                    float p = mediaPlayer.getCurrentPosition() * 1.0f / mediaPlayer.getDuration();
                    for (PlaybackListener listener : listeners) {
                        listener.onProgress(p);
                    }
                }
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, ends this progress thread.
                break;
            }
        }
    }

}
