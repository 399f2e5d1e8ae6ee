/*
 * Follows the start-up path: the splash screen either asks for a name or goes straight home, and
 * home may go on to a page chosen by notification extras. Each test reads the next started intent
 * from the activity that launched it. type() fills in and submits the name screen and returns that
 * activity so its result can be checked. Later steps depend on the stored username: an empty name
 * means the name screen is shown, and a stored one means home opens.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;
import android.app.*;
import android.content.*;
import android.widget.*;
import com.daldero.lovejesus.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import app.util.Preferences;

/** The first start, and a start from a notification. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.device("device-first-start");
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns here and gives null when nothing was started,
        // so each call sees only the activities started since the previous call.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private Activity splash(Intent extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, SplashActivity.class.getName());
        // With no extras the splash intent carries only the main action, which is what a launcher
        // start looks like.
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private Activity type(Intent intent, String name) {
        Activity input = Robolectric.buildActivity(InputNameActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.edName)).setText(name);
        // The name is submitted through the button's click handler; the test never calls the
        // activity's methods directly.
        input.findViewById(R.id.btnNext).performClick();
        return input;
    }

    @Test
    public void firstStartAsksTheNameThenOpensHome() {
        Activity splash = splash(null);
        Intent ask = next(splash);
        assertEquals(InputNameActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The spaces around " Maria " must be trimmed before the name is stored.
        Activity input = type(ask, " Maria ");
        assertEquals("Maria", Preferences.getUsername(app));
        assertEquals(MainActivity.class.getName(), next(input).getComponent().getClassName());
        assertTrue(input.isFinishing());
    }

    @Test
    public void emptyNameStaysAndChangingTheNameReturnsWithoutHome() {
        Activity input = type(new Intent(app, InputNameActivity.class), "   ");
        // A blank name starts nothing, leaves the screen open and stores an empty username.
        assertNull(next(input));
        assertFalse(input.isFinishing());
        assertEquals("", Preferences.getUsername(app));

        // About's "change name" passes change=1: the name is stored and it returns OK.
        input = type(new Intent(app, InputNameActivity.class).putExtra("change", 1), "Giuse");
        assertNull(next(input));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(input).getResultCode());
        assertTrue(input.isFinishing());
        assertEquals("Giuse", Preferences.getUsername(app));
    }

    @Test
    public void storedNameGoesHomeWithTheNotificationsExtras() throws Exception {
        // A name is stored first, so every splash start below skips the name screen and goes home.
        type(new Intent(app, InputNameActivity.class), "Maria");
        String link = "http://api.example/files/bai.html";

        Intent home = next(splash(null));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Without notification extras home gets an empty string as its link rather than null,
        // isWish is false and the news reload flag stays 0.
        assertEquals("", home.getStringExtra("link"));
        assertFalse(home.getBooleanExtra("isWish", true));
        assertEquals(0, Preferences.getInt(app, "reload_news"));

        // A news notification: its link goes on, the news list is marked for reload, home opens it.
        home = next(splash(new Intent().putExtra("wish", 0).putExtra("link", link)));
        assertEquals(link, home.getStringExtra("link"));
        assertFalse(home.getBooleanExtra("isWish", true));
        assertEquals(1, Preferences.getInt(app, "reload_news"));
        // Home is built from the forwarded intent, so the link it received is what it passes on to
        // the web view.
        Intent web = next(Robolectric.buildActivity(MainActivity.class, home).setup().get());
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("link"));

        // A wish notification: home opens the wishes once the sent and received lists have loaded.
        home = next(splash(new Intent().putExtra("wish", 1)));
        assertEquals("", home.getStringExtra("link"));
        assertTrue(home.getBooleanExtra("isWish", false));
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // MessageActivity starts only after the lists load, so the test waits through awaitStarted
        // instead of reading the next intent at once.
        assertEquals(MessageActivity.class.getName(), TestSupport.awaitStarted(main).getComponent().getClassName());

        // Both extras: the link wins.
        home = next(splash(new Intent().putExtra("wish", 1).putExtra("link", link)));
        assertEquals(link, home.getStringExtra("link"));
        assertFalse(home.getBooleanExtra("isWish", true));
    }
}
