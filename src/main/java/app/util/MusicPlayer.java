/*
 * Plays one streamed track at a time from one of two static lists, the main songs or the
 * favourites; mainList chooses which list currentIndex points into. A play request resolves a
 * track, reports its id to the server on a background thread and hands its URL to loadUrl. loadUrl
 * releases the old MediaPlayer, builds a new one and prepares it asynchronously, and onPrepared
 * then starts playback and a progress thread that reports once a second. On completion the loop
 * mode decides whether the track repeats, the next one loads or playback stays stopped. init must
 * supply a Context before loadUrl can play anything, and shuffle and loop settings are saved
 * through Preferences.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import app.catholic.remote.ServerApi;
import app.model.Notification2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, Runnable {

    private static MusicPlayer instance = null;
    /**
     * Assigned from outside this class. Null and empty are both treated as nothing to play.
     */
    public static List<Notification2> songs;
    /**
     * Favourites, created on the first addFavorite and saved as a list of ids.
     */
    public static List<Notification2> loveSongs;
    private MediaPlayer mediaPlayer;
    private Context context = null;
    /**
     * -1 means no track is chosen. It indexes songs or loveSongs depending on mainList and is
     * reset to -1 when the list switches.
     */
    private int currentIndex = -1;
    private boolean mainList = true;
    /**
     * True once the current MediaPlayer has finished preparing. restart uses it to choose between
     * replaying in place and reloading.
     */
    private boolean prepared = false;
    /**
     * Read by the progress thread loop; pause and stop clear it.
     */
    private boolean playing = false;
    /**
     * Kept for callers; nothing in this class reads it.
     */
    private boolean enabled = true;
    private boolean shuffle = false;
    /**
     * 0: Không lặp lại
     * 1: Lặp lại một bài
     * 2: Lặp lại tất cả
     */
    private int loopMode = 0;
    /**
     * Copy-on-write, so the notification loops, some of which run on the progress thread, can
     * iterate while listeners are added or removed.
     */
    private List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /** The one progress thread that reports; an older one ends when it sees another here. */
    private volatile Thread progressThread;

    private MusicPlayer() {

    }

    public static MusicPlayer getInstance() {
        if (instance == null) instance = new MusicPlayer();
        return instance;
    }

    /**
     * Reports the track id on a new thread so the network call does not block the caller; its
     * result is not checked.
     */
    private void notifyTrack(final int musicId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerApi.markSongListened(musicId);
            }
        }).start();
    }

    public interface PlayerListener {

        void onPlaybackStarted();

        void onPlaybackStopped();

        void onProgress(float percent);

        void onPreparing();

        void onBuffering(int percent);

        void onPlayerError();
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Marks the item read, appends it and saves the whole list. Adding the same item twice stores
     * it twice.
     */
    public void addFavorite(Context context, Notification2 info) {
        if (loveSongs == null) loveSongs = new ArrayList<>();
        info.setRead(true);
        loveSongs.add(info);
        Preferences.saveLoveList(context, loveSongs);
    }

    public int getLoopMode() {
        return loopMode;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Returns null when the active list is missing or empty, or when currentIndex is outside it,
     * e.g. -1 right after the list switches.
     */
    public Notification2 getCurrentTrack() {
        if (mainList) {
            if (songs == null || songs.size() == 0) return null;
            if (currentIndex < 0 || currentIndex >= songs.size()) return null;
            return songs.get(currentIndex);
        } else {
            if (loveSongs == null || loveSongs.size() == 0) return null;
            if (currentIndex < 0 || currentIndex >= loveSongs.size()) return null;
            return loveSongs.get(currentIndex);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Loads shuffle (stored as 1 for on) and the loop mode. It also keeps the context that loadUrl
     * needs to open streams and the setters need to save settings.
     */
    public void init(Context context) {
        this.context = context;
        this.shuffle = Preferences.getMusicShuffle(context) == 1;
        this.loopMode = Preferences.getMusicLoop(context);
    }

    public boolean isMainList() {
        return mainList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * Moves currentIndex in the active list and returns the track there without playing it. With
     * shuffle on and at least two tracks, it draws random indexes until one differs from the
     * current. Otherwise it steps forward and wraps, e.g. index 4 of a 5-song list goes to 0.
     * Returns null for a missing or empty list.
     */
    public Notification2 next() {
        if (mainList) {
            if (songs == null || songs.size() == 0) return null;
            if (shuffle && songs.size() > 1) {
                int index = 0;
                do {
                    index = AppUtils.randomInt(0, songs.size() - 1);
                } while (index == currentIndex);
                currentIndex = index;
            } else {
                currentIndex++;
                if (currentIndex >= songs.size()) currentIndex = 0;
            }
            return songs.get(currentIndex);
        } else {
            if (loveSongs == null || loveSongs.size() == 0) return null;
            if (shuffle && loveSongs.size() > 1) {
                int index = 0;
                do {
                    index = AppUtils.randomInt(0, loveSongs.size() - 1);
                } while (index == currentIndex);
                currentIndex = index;
            } else {
                currentIndex++;
                if (currentIndex >= loveSongs.size()) currentIndex = 0;
            }
            return loveSongs.get(currentIndex);
        }
    }

    /**
     * Listeners get onPlaybackStopped even when nothing was playing.
     */
    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        playing = false;
        for (PlayerListener l : listeners) {
            l.onPlaybackStopped();
        }
    }

    /**
     * Notifies every listener, then returns false, so MediaPlayer also calls the completion
     * listener.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        for (PlayerListener l: listeners) {
            l.onPlayerError();
        }
        return false;
    }

    /**
     * Each call starts a new progress thread. The thread ends once playing turns false or a newer
     * one has started.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        this.mediaPlayer.start();
        playing = true;
        for (PlayerListener l: listeners) l.onPlaybackStarted();
        // Replacing the field ends any older progress thread at its next check, so only this one
        // reports.
        progressThread = new Thread(this);
        progressThread.start();
    }

    /**
     * Ignores indexes outside the active list. Otherwise it records the index, reports the track
     * id and starts loading its URL.
     */
    public void playAt(int index) {
        if (index < 0) return;
        if (mainList && (songs == null || songs.size() == 0 || index >= songs.size())) return;
        if (!mainList && (loveSongs == null || loveSongs.size() == 0 || index >= loveSongs.size())) return;
        currentIndex = index;
        Notification2 track = mainList ? songs.get(index) : loveSongs.get(index);
        if (mainList) notifyTrack(songs.get(index).getId());
        else notifyTrack(loveSongs.get(index).getId());
        loadUrl(track.getActionUrl());
    }

    /**
     * Matches by id in the active list to set currentIndex. A track not found there keeps the old
     * index but is still reported and loaded; a null track returns at once.
     */
    public void playTrack(Notification2 track) {
        if (mainList) {
            if (track == null) return;
            for (Notification2 n: songs) {
                if (n.getId() == track.getId()) {
                    currentIndex = songs.indexOf(n);
                    break;
                }
            }
        } else {
            if (track == null) return;
            for (Notification2 n: loveSongs) {
                if (n.getId() == track.getId()) {
                    currentIndex = loveSongs.indexOf(track);
                    break;
                }
            }
        }
        notifyTrack(track.getId());
        loadUrl(track.getActionUrl());
    }

    /**
     * The read flag is cleared even when there is no list. Removal uses the list's equals, not the
     * id matching that playTrack uses.
     */
    public void removeFavorite(Context context, Notification2 info) {
        info.setRead(false);
        if (loveSongs == null) return;
        loveSongs.remove(info);
        Preferences.saveLoveList(context, loveSongs);
    }

    /**
     * With a prepared player, calls onPrepared directly and returns true; after completion,
     * MediaPlayer.start plays from the beginning, which is how loop mode 1 repeats. Otherwise it
     * reloads the current track through playAt when an index is set, and returns false even then.
     */
    public boolean restart() {
        if (mediaPlayer != null && prepared) {
            onPrepared(mediaPlayer);
            return true;
        }
        if (currentIndex >= 0) playAt(currentIndex);
        return false;
    }

    /**
     * Mirror of next, stepping backward and wrapping, e.g. index 0 of a 5-song list goes to 4.
     * Shuffle draws the same way.
     */
    public Notification2 previous() {
        if (mainList) {
            if (songs == null || songs.size() == 0) return null;
            if (shuffle && songs.size() > 1) {
                int index = 0;
                do {
                    index = AppUtils.randomInt(0, songs.size() - 1);
                } while (index == currentIndex);
                currentIndex = index;
            } else {
                currentIndex--;
                if (currentIndex < 0) currentIndex = songs.size() - 1;
            }
            return songs.get(currentIndex);
        } else {
            if (loveSongs == null || loveSongs.size() == 0) return null;
            if (shuffle && loveSongs.size() > 1) {
                int index = 0;
                do {
                    index = AppUtils.randomInt(0, loveSongs.size() - 1);
                } while (index == currentIndex);
                currentIndex = index;
            } else {
                currentIndex--;
                if (currentIndex < 0) currentIndex = loveSongs.size() - 1;
            }
            return loveSongs.get(currentIndex);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Switching lists resets currentIndex to -1, since an index into one list means nothing in the
     * other. Setting the same list keeps the index.
     */
    public void setMainList(boolean mainList) {
        if (this.mainList != mainList) {
            this.mainList = mainList;
            currentIndex = -1;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Any int is stored as given, but the completion listener acts only on 1 and 2. The value is
     * saved only once init has supplied a context.
     */
    public void setLoopMode(int m) {
        loopMode = m;
        if (context != null) Preferences.setMusicLoop(context, loopMode);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        if (context != null) Preferences.setMusicShuffle(context, shuffle ? 1 : 0);
    }

    /**
     * Always stops and releases the current player first, so listeners hear onPlaybackStopped
     * before onPreparing. Without a context it returns right after stopping. Every load creates a
     * new MediaPlayer, and playback begins in onPrepared.
     */
    public void loadUrl(final String url) {
        stop();
        if (context == null) return;
        for (PlayerListener l: listeners) l.onPreparing();
        try {
            // Cleared before the new player is built, so restart does not treat it as ready before
            // onPrepared.
            prepared = false;
            Uri uri = Uri.parse(url);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    for (PlayerListener l: listeners) {
                        l.onBuffering(i);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Pausing first sets playing to false, which ends the progress thread; a repeat
                    // or next track starts another. Loop mode 0 leaves playback stopped.
                    pause();
                    // In mode 2 an empty list makes next return null, so the current track is
                    // restarted instead.
                    switch (loopMode) {
                        case 1:
                            restart();
                            break;
                        case 2:
                            Notification2 item = next();
                            if (item != null) loadUrl(item.getActionUrl());
                            else restart();
                            break;
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            restart();
        }
    }

    // Reports the playback progress to the listeners once a second while playing
    @Override
    public void run() {
        // This check and the one after the sleep let a thread end when playback stops or a newer
        // thread replaces it. Any exception, such as the player being released between the check
        // and the calls, also ends the loop.
        while (playing && progressThread == Thread.currentThread()) {
            try {
                Thread.sleep(1000);
                if (playing && progressThread == Thread.currentThread() && mediaPlayer != null) {
                    float current = (float) mediaPlayer.getCurrentPosition();
                    float total = (float) mediaPlayer.getDuration();
                    // Position over duration in milliseconds, e.g. 30000 of 120000 gives 0.25.
                    float progress = current * 1f / total;
                    for (PlayerListener l : listeners) {
                        l.onProgress(progress);
                    }
                }
            } catch (Exception e) {
                break;
            }
        }
    }

    /**
     * Releases and drops the player, so any later play has to load again. Listeners are notified
     * even when no player existed.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        for (PlayerListener l: listeners) {
            l.onPlaybackStopped();
        }
    }
}
