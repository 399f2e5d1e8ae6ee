/*
 * Shows a web page named by intent extras in a WebView, optionally restyled with injected CSS. In
 * audio mode, WebPageClient watches the resources the page loads and hands each .mp3 URL to
 * startAudio, which builds a new MediaPlayer. The play, pause and touch-to-seek controls drive
 * that player, while a background thread in run() moves the progress bar once a second. The
 * audioMode flag is shared between the UI thread and that thread: onDestroy clears it to end the
 * loop, then releases the player. When a positive id is supplied, the view is reported to
 * ServerApi on its own thread.
 */
package com.daldero.lovejesus.activity;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.audio.AudioPlayer;
import app.catholic.remote.ServerApi;
import app.util.MusicPlayer;

import java.io.IOException;

public class WebViewActivity extends AppCompatActivity implements Runnable, MediaPlayer.OnErrorListener {
    WebView webView;
    LinearLayout mainLayout;
    /**
     * The id sent to ServerApi.markNewsViewed; a value of 0 or less skips the report.
     */
    int pageId = 0;
    /**
     * Set from the audio extra, where 1 means on. It also keeps the progress loop in run() alive,
     * so clearing it stops that thread.
     */
    boolean audioMode = false;
    /**
     * Replaced by the css extra in onCreate, so it can be null; it is checked for null and empty
     * before use.
     */
    String customCss = "";
    /**
     * The last .mp3 URL the page loaded; startAudio builds each new player from it.
     */
    String audioUrl = "";
    /**
     * Counts failed attempts for the current URL. It is reset to 0 for each new .mp3, so onError
     * retries once per URL.
     */
    int errorCount = 0;

    private RelativeLayout audioLayout;
    private ImageButton playButton, pauseButton;
    /**
     * progressBar and progressBuffer show fractions through their horizontal scale, so scaleX 0.5
     * draws half the bar.
     */
    private View progressBar;
    private View progressBuffer;
    private TextView errorText;

    /**
     * Null until the first .mp3 is found, which is why every audio method checks it first.
     */
    private MediaPlayer mediaPlayer = null;

    private void injectCss() {
        try {
            // The CSS is passed as Base64 so that quotes, backslashes or newlines in it cannot
            // break the JavaScript string literal. window.atob decodes it inside the page, and
            // decodeURIComponent(escape(...)) reads the bytes it gives as UTF-8.
            String enc = android.util.Base64.encodeToString(customCss.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
            // Appends a style element to head, so its rules come after the page's own styles in
            // cascade order.
            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = decodeURIComponent(escape(window.atob('" + enc + "')));" +
                    "parent.appendChild(style);" +
                    "})()");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startAudio() {
        // The old player is paused first so that its play/pause buttons show the paused state,
        // then released before a new player replaces the field.
        pauseAudio();
        if (mediaPlayer != null) mediaPlayer.release();
        // The controls appear as soon as an audio URL is found, before the player is ready.
        audioLayout.setVisibility(View.VISIBLE);
        try {
            Uri uri = Uri.parse(audioUrl);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // percent runs from 0 to 100; for example, 40 gives scaleX 0.4 for the
                    // buffered part.
                    progressBuffer.setScaleX(percent * 1.f / 100);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of the track, the buttons switch back to play.
                    pauseAudio();
                }
            });
            mediaPlayer.setOnErrorListener(this);
            // Returns at once. Preparation continues in the background, and failures reach
            // onError.
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pauseAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void playAudio() {
        if (mediaPlayer != null) {
            // Before this player starts, MusicPlayer's shared instance is paused and AudioPlayer's
            // is stopped.
            MusicPlayer.getInstance().pause();
            AudioPlayer.getInstance().stop();
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            mediaPlayer.start();
        }
    }

    // mode 1 pauses after seeking, mode 2 resumes playback
    private void seekAudio(float percent, int mode) {
        // start() is called before every seek, whatever the mode. The target is duration times
        // percent, so 0.25 of a 200000 ms track seeks to 50000 ms. Mode 0 leaves the play/pause
        // buttons as they were.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mediaPlayer.seekTo((int)(mediaPlayer.getDuration() * percent));
            progressBar.setScaleX(percent);
            if (mode == 1) pauseAudio();
            else if (mode == 2) playAudio();
        }
    }

    private void setupAudioControls() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseAudio();
            }
        });
        // A touch anywhere on the audio bar seeks. A press pauses at the touched point, a drag
        // seeks with mode 0, and a release resumes playback. Other actions are not consumed.
        audioLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = 0;
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // x is measured from the progress bar's left edge and clamped to its
                        // width. For example, a bar at x 20 with width 200 and a touch at 120
                        // gives 100, so the seek goes to 0.5.
                        x = motionEvent.getX() - progressBar.getX();
                        if (x < 0) x = 0;
                        else if (x > progressBar.getWidth()) x = progressBar.getWidth();
                        seekAudio(x / progressBar.getWidth(), 1);
                        return true;
                    case MotionEvent.ACTION_UP:
                        x = motionEvent.getX() - progressBar.getX();
                        if (x < 0) x = 0;
                        else if (x > progressBar.getWidth()) x = progressBar.getWidth();
                        seekAudio(x / progressBar.getWidth(), 2);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        x = motionEvent.getX() - progressBar.getX();
                        if (x < 0) x = 0;
                        else if (x > progressBar.getWidth()) x = progressBar.getWidth();
                        seekAudio(x / progressBar.getWidth(), 0);
                        return true;
                }
                return false;
            }
        });
        // Starts the once-a-second progress loop in run(). Since it is started only here, it runs
        // only in audio mode.
        Thread t = new Thread(this);
        t.start();
    }

    class WebPageClient extends WebViewClient {
        public WebPageClient() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Every .mp3 the page loads in audio mode replaces the current player and resets the
            // retry count.
            if (audioMode && url.contains(".mp3")) {
                errorCount = 0;
                audioUrl = url;
                startAudio();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after each finished page load, including later navigations, so the style is
            // added to every page shown.
            if (customCss != null && !customCss.isEmpty()) {
                injectCss();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reverses what onReceivedError did, so a new load shows the WebView again.
            webView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only audio mode replaces the page with the error text, and only when the page itself
            // fails. Pages not in audio mode keep the WebView's own error display.
            if (audioMode && request.isForMainFrame()) {
                webView.setVisibility(View.INVISIBLE);
                errorText.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                pauseAudio();
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * Returning false lets the WebView load every link itself instead of handing it to another
         * app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false; // allow to load any page
        }
    }

    /**
     * The network call stays off the main thread, and nothing waits for it to finish.
     */
    private void reportPageView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerApi.markNewsViewed(pageId);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is no link to show.
        if (getIntent() == null) {
            finish();
            return;
        }
        String url = getIntent().getStringExtra("link");
        getIntent().getIntExtra("noads", 0);
        // Only the value 1 turns audio mode on; a missing extra gives 0.
        audioMode = getIntent().getIntExtra("audio", 0) == 1;

        customCss = getIntent().getStringExtra("css");
        // A missing id gives 0, which skips reportPageView below.
        pageId = getIntent().getIntExtra("id", 0);

        // supportRequestWindowFeature must be called before setContentView. Audio mode, and pages
        // with custom CSS, run without a title bar and in fullscreen.
        if (audioMode) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (customCss != null && !customCss.isEmpty()) {
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setContentView(R.layout.activity_web_view);

        audioLayout = findViewById(R.id.audioLayout);
        playButton = findViewById(R.id.btnPlay);
        pauseButton = findViewById(R.id.btnPause);
        progressBar = findViewById(R.id.progress);
        progressBuffer = findViewById(R.id.progress_buff);
        errorText = findViewById(R.id.tvError);

        mainLayout = findViewById(R.id.mainLayout);
        webView = findViewById(R.id.webview);

        // A missing or empty link closes the screen before any WebView setting or load happens.
        if (url == null || url.isEmpty()) {
            finish();
            return;
        } else {
            WebSettings set = webView.getSettings();
            // JavaScript must be on for injectCss, which runs its code through a javascript: URL.
            set.setJavaScriptEnabled(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            set.setDisplayZoomControls(false);
            set.setBuiltInZoomControls(true);
            webView.setWebViewClient(new WebPageClient());
            webView.loadUrl(url);
        }

        if (pageId > 0) {
            reportPageView();
        }

        if (audioMode) {
            setupAudioControls();
        }
    }

    @Override
    protected void onDestroy() {
        InterstitialAdManager.getInstance().showInterstitialIfDue(null);
        // Clearing the flag ends the loop in run() at its next check, within about a second, and
        // stops onLoadResource from starting new players.
        audioMode = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Releases the WebView's resources; it must not be used after this point.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // retry once before giving up
        if (errorCount < 1) {
            // The retry rebuilds a player from the same audioUrl, and errorCount goes back to 0
            // only when a new .mp3 arrives.
            errorCount++;
            startAudio();
        }
        // Returning false means MediaPlayer also calls the completion listener, which pauses and
        // resets the buttons, unless the retry above has released this player.
        return false;
    }

    @Override
    public void run() {
        // Polls once a second while audioMode is true. A null player is skipped, so the loop
        // simply waits until startAudio has created one.
        while(audioMode) {
            try {
                Thread.sleep(1000);
                if (mediaPlayer == null) continue;
                // The ratio of position to duration; for example, 30000 ms into a 120000 ms track
                // gives 0.25.
                final float progress = mediaPlayer.getCurrentPosition() * 1.f / mediaPlayer.getDuration();
                // The bar is changed on the UI thread, and the inner try swallows any error from
                // that update.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("POSI", String.valueOf(progress));
                            progressBar.setScaleX(progress);
                        } catch (Exception ex) {

                        }
                    }
                });
            } catch (Exception e) {
                // Any exception, including an interrupt during the sleep, ends the loop, and the
                // bar stops moving.
                break;
            }
        }
    }
}
