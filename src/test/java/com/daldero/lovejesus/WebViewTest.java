/*
 * Drives WebViewActivity under Robolectric, where no page really loads. Each test builds the
 * activity from an intent whose link extra is a URL under PAGE, then calls the web view client's
 * callbacks itself. setUp collects each MediaPlayer as it is created and registers the MP3 as a
 * 100000 ms track. One test checks the fullscreen window and the CSS that comes back in the script
 * loaded when the page finishes. The other follows the audio panel through play, progress, pause
 * and a second .mp3.
 */
package com.daldero.lovejesus;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Base64;
import android.view.View;
import android.webkit.*;

import com.daldero.lovejesus.activity.WebViewActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;

/** A page loads with its CSS injected; in audio mode an .mp3 the page loads plays. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * PAGE ends in a slash so page names append directly, and MP3 must equal the data source
     * registered in setUp or the shadow player has no info for it.
     */
    private static final String PAGE = "http://api.example/files/", MP3 = PAGE + "im-lang.mp3";
    /**
     * The create listener fills this in creation order, so players.get(0) is the first player the
     * activity made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.device("device-web");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> { // players fail on wrong-state calls as on a device
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // The track has no preparation delay, so the 25 s idled later is a quarter of its 100000
        // ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    private static ActivityController<WebViewActivity> open(String page, Intent extras) {
        // setup() runs create, start and resume, so the view tree and the web view client exist
        // when it returns.
        return Robolectric.buildActivity(WebViewActivity.class, extras.putExtra("link", PAGE + page)
                .setClassName("com.daldero.lovejesus", WebViewActivity.class.getName())).setup();
    }

    @Test
    public void pageLoadsWithItsCssInjected() {
        // Quotes and a backslash in the CSS are checked to come back unchanged after the Base64
        // round trip.
        String css = "#header{display:none} a[href='x']::after{content:\"\\201C\"}";
        WebViewActivity activity = open("bai.html", new Intent().putExtra("css", css)).get();
        WebView web = activity.findViewById(R.id.webview);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals(PAGE + "bai.html", shadow.getLastLoadedUrl());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertNull(activity.getSupportActionBar()); // no title bar over the page
        shadow.getWebViewClient().onPageStarted(web, PAGE + "bai.html", null);
        shadow.getWebViewClient().onPageFinished(web, PAGE + "bai.html");
        // After onPageFinished the last loaded URL is the injection script, not the page.
        String script = shadow.getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("appendChild"));
        // (?s) lets .* cross line breaks, and the greedy leading .* makes the capture the argument
        // of the last atob('...'). With no match the whole script is returned and the decode check
        // fails.
        String encoded = script.replaceAll("(?s).*atob\\('([^']*)'\\).*", "$1");
        assertEquals(css, new String(Base64.decode(encoded, Base64.DEFAULT)));
    }

    @Test
    public void audioModePlaysTheMp3ThePageLoads() throws Exception {
        ActivityController<WebViewActivity> screen = open("nghe.html", new Intent().putExtra("audio", 1));
        WebViewActivity activity = screen.get();
        WebView web = activity.findViewById(R.id.webview);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        View audio = activity.findViewById(R.id.audioLayout), play = activity.findViewById(R.id.btnPlay),
                pause = activity.findViewById(R.id.btnPause), progress = activity.findViewById(R.id.progress);
        client.onPageStarted(web, PAGE + "nghe.html", null);
        client.onLoadResource(web, PAGE + "vang.png");
        assertEquals(View.GONE, audio.getVisibility());
        client.onLoadResource(web, MP3);
        assertEquals(View.VISIBLE, audio.getVisibility());
        ShadowLooper.idleMainLooper();
        // Every method of this proxy returns false, so isForMainFrame() reports a subresource, and
        // the error passed is null. Any method with a non-boolean result would throw
        // ClassCastException instead.
        client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> false), null); // a favicon fails
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, audio.getVisibility());

        play.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(25));
        // the polling thread moves the bar to a quarter of the 100 s track
        assertTrue(TestSupport.waitFor(() -> Math.abs(progress.getScaleX() - 0.25f) < 0.02f));
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        client.onLoadResource(web, MP3); // a second .mp3: the first player is let go
        // END is the shadow player's state after release().
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(players.get(0)).getState());
        screen.destroy();
    }
}
