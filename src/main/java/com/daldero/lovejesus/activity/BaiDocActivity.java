/*
 * Shows one reading whose title, text, HTML flag and optional audio URL arrive as intent extras.
 * When an audio URL is present, a MediaPlayer is prepared asynchronously and controlled by play
 * and pause buttons and a touch-driven progress bar. A background thread running this activity's
 * run method polls the playback position every second. The player field is shared between the UI
 * thread and that thread; onDestroy releases it and sets it to null, which ends the polling loop.
 * A bulb button toggles light and dark colors and saves the choice as Preferences read mode, 1 for
 * light and 0 for dark.
 */
package com.daldero.lovejesus.activity;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.audio.AudioPlayer;
import app.util.AppUtils;
import app.util.MusicPlayer;
import app.util.Preferences;

import java.io.IOException;

public class BaiDocActivity extends AppCompatActivity implements Runnable, MediaPlayer.OnPreparedListener {
    TextView titleView;
    TextView contentView;

    private RelativeLayout audioLayout;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton lightButton;
    private View progress;
    private View progressBuff;
    private LinearLayout titleLayout;
    private LinearLayout mainLayout;

    /**
     * Set true only in onPrepared; until then playAudio refuses to start and shows a toast
     * instead.
     */
    private boolean prepared = false;

    /**
     * Overwritten by the "audio" extra in onCreate; when that is null or empty, setupAudio does
     * nothing, so no player or polling thread exists.
     */
    private String audioUrl = "";
    private MediaPlayer mediaPlayer = null;

    /**
     * Acts only while playing, then swaps the buttons so play is offered again.
     */
    private void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void playAudio() {

        // The MusicPlayer and AudioPlayer singletons are paused or stopped first so this reading
        // does not play over other audio.
        if (mediaPlayer != null && prepared) {
            MusicPlayer.getInstance().pause();
            AudioPlayer.getInstance().stop();
            mediaPlayer.start();
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            AppUtils.showToast(this, "Bài đọc chưa tải xong! Nếu quá lâu vui lòng kiểm tra lại kết nối mạng!");
        }
    }

    /**
     * Position is a fraction of the track from 0 to 1. For example, with a 120000 ms track, 0.25
     * seeks to 30000 ms and scales the progress bar to a quarter of its width.
     */
    private void seekAudio(float position, int state) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * position));
            progress.setScaleX(position);
            // 0: seek only
            // 1: pause
            // 2: play

            if (state == 1) {
                pauseAudio();
            } else if (state == 2) {
                playAudio();
            }
        }
    }

    private void setDarkTheme() {
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundDark));

        titleLayout.setBackgroundColor(Color.rgb(0, 18, 21));
        titleView.setTextColor(Color.rgb(187, 187, 187));
        contentView.setTextColor(Color.rgb(187, 187, 187));

        audioLayout.setBackgroundColor(Color.rgb(0, 18, 21));


        pauseButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        playButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

        lightButton.setImageResource(R.mipmap.icon_bulb_light);

        // Mode 0 means dark. onCreate calls setLightTheme only when the stored mode is 1 and
        // otherwise applies neither method, keeping the layout's own colors.
        Preferences.setReadMode(getApplicationContext(), 0);
    }

    private void setLightTheme() {
        mainLayout.setBackgroundColor(Color.WHITE);

        titleLayout.setBackgroundColor(Color.rgb(240, 240, 240));
        titleView.setTextColor(ContextCompat.getColor(this, R.color.textDark));
        contentView.setTextColor(ContextCompat.getColor(this, R.color.textDark));

        audioLayout.setBackgroundColor(Color.rgb(240, 240, 240));


        pauseButton.setColorFilter(ContextCompat.getColor(this, R.color.textDark));
        playButton.setColorFilter(ContextCompat.getColor(this, R.color.textDark));

        lightButton.setImageResource(R.mipmap.icon_bulb_dark);

        Preferences.setReadMode(getApplicationContext(), 1);
    }

    private void setupAudio() {
        if (audioUrl != null && !audioUrl.isEmpty()) {

            audioLayout.setVisibility(View.VISIBLE);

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

            // Maps the touch x, measured from the progress bar's left edge and clamped to the
            // bar's width, to a fraction. With the bar at x 40 and 200 wide, a touch at 140 gives
            // 100/200 = 0.5, and a touch at 10 clamps to 0. Pressing pauses, dragging only seeks,
            // and lifting seeks and calls playAudio, so playback waits until the finger is lifted.
            audioLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float p = 0;
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            p = event.getX() - progress.getX();
                            if (p < 0) {p = 0;}
                            if (p > progress.getWidth()) {p = progress.getWidth();}
                            seekAudio(p / progress.getWidth(), 1);
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            p = event.getX() - progress.getX();
                            if (p < 0) {p = 0;}
                            if (p > progress.getWidth()) {p = progress.getWidth();}
                            seekAudio(p / progress.getWidth(), 0);
                            return true;

                        case MotionEvent.ACTION_UP:
                            p = event.getX() - progress.getX();
                            if (p < 0) {p = 0;}
                            if (p > progress.getWidth()) {p = progress.getWidth();}
                            seekAudio(p / progress.getWidth(), 2);

                            return true;
                    }

                    // Other actions, such as cancel, are not consumed.
                    return false;
                }
            });

            Uri myUri = null;
            try {
                myUri = Uri.parse(audioUrl);
                // The listeners below are attached before prepareAsync so buffering and prepared
                // events are not missed.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(this, myUri);

                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // The buffered percent (0 to 100) becomes a 0 to 1 scale of the buffer
                        // bar.
                        progressBuff.setScaleX(percent / 100.0f);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the end of the track the buttons return to the paused state; prepared
                        // stays true, so play can start again.
                        pauseButton.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                });

                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepareAsync(); // prepare async to not block main thread
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The thread runs this activity's run method until mediaPlayer becomes null.
            Thread thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bai_doc);

        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);

        audioLayout = findViewById(R.id.audioLayout);
        playButton = findViewById(R.id.btnPlay);
        pauseButton = findViewById(R.id.btnPause);
        progress = findViewById(R.id.progress);
        progressBuff = findViewById(R.id.progress_buff);

        lightButton = findViewById(R.id.btnLight);
        titleLayout = findViewById(R.id.titleLayout);
        mainLayout = findViewById(R.id.mainLayout);

        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            audioUrl = getIntent().getStringExtra("audio");

            // A value of 1 means content is parsed as HTML; any other value shows it as plain
            // text.
            int html = getIntent().getIntExtra("html", 0);

            titleView.setText(title);

            if (html == 1) {
                // From API 24, fromHtml takes flags; these put line breaks between list items,
                // paragraphs, headings, blockquotes and divs in compact mode. Older versions use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    contentView.setText(Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_MODE_COMPACT));
                } else {
                    contentView.setText(Html.fromHtml(content));
                }
            } else {
                contentView.setText(content);
            }

            // Runs after audioUrl is read from the intent, because setupAudio decides from that
            // value.
            setupAudio();
            InterstitialAdManager.getInstance().showInterstitialIfDue(this);
        } else {
            finish();
        }

        if (Preferences.getReadMode(this) == 1) {
            setLightTheme();
        }

        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the saved mode again on each tap, so each tap switches to the other theme
                // and saves it.
                if (Preferences.getReadMode(getApplicationContext()) == 1) {
                    setDarkTheme();
                } else {
                    setLightTheme();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null is what makes the polling loop in run stop at its next check.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
    }

    /**
     * Every 1000 ms it computes position over duration as a float; 45000 ms of 180000 gives 0.25.
     * Views are only changed inside runOnUiThread. An exception from the player ends the loop,
     * while one during the view update is ignored.
     */
    @Override
    public void run() {
        while (mediaPlayer != null) {
            try {
                Thread.sleep(1000);

                // Checked again after the sleep because onDestroy may have cleared the field
                // during that second.
                if (mediaPlayer == null) {
                    break;
                }

                final float progressFraction = 1.0f * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Log.d("POSI", String.valueOf(progressFraction));
                            progress.setScaleX(progressFraction);
                        } catch (Exception ignored) {}
                    }
                });
            } catch (Exception ignored) {
                break;
            }
        }
    }
}
