/*
 * Checks the home-screen CalendarWidget against ConvertDateActivity opened on today. The lunar
 * date must match. When today has a feast, the feast fields and the heart image must match too;
 * otherwise those fields are blank and there is no heart. Whether today is a feast is inferred
 * from the convert screen showing no toast. The test also checks that the widget's head image is
 * one of MainActivity.HEAD_IMAGE_IDS and that tapping the widget starts SplashActivity.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.*;

import com.daldero.lovejesus.activity.*;
import com.daldero.lovejesus.widget.CalendarWidget;

import app.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.device("t2-widget");
        // Clears the static cache so the widget and the convert screen both compute today afresh.
        Preferences.calendarCache = null;
    }

    /** Today's lunar date and feast match the convert screen, which opens on today (ConvertDateTest checks that one). */
    @Test
    public void showsTodaysFeastLunarDateAndAHeadImage() {
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget id, and getViewFor gives the view inflated for it.
        View widget = widgets.getViewFor(widgets.createWidget(CalendarWidget.class, R.layout.calendar_widget));

        Activity today = Robolectric.buildActivity(ConvertDateActivity.class).setup().get();
        // The feast flag rests on the convert screen raising no toast when it opens on a feast
        // day.
        boolean feast = ShadowToast.shownToastCount() == 0;
        String lunar = text(widget, R.id.tvNgayTa);
        // Expected form: the convert screen's day, " tháng ", its month, then a comma and two
        // letter-only words.
        assertTrue(lunar, lunar.matches(text(today, R.id.day1TV) + " tháng " + text(today, R.id.mon1TV)
                + ", \\p{L}+ \\p{L}+"));
        for (int id : new int[] {R.id.tvThu, R.id.tvNgayLe, R.id.tvNgayTay, R.id.tvLoaiLe}) {
            assertEquals(feast ? text(today, id) : "", text(widget, id));
        }
        if (feast) {
            assertEquals(lunar, text(today, R.id.tvNgayTa));
            assertEquals(resId(image(today, R.id.heartImage)), resId(image(widget, R.id.heartImage)));
        } else {
            assertNull(image(widget, R.id.heartImage));
        }
        int head = resId(image(widget, R.id.image));
        // The head image must be drawn from MainActivity.HEAD_IMAGE_IDS.
        assertTrue(Arrays.stream(MainActivity.HEAD_IMAGE_IDS).anyMatch(id -> id == head));

        widget.findViewById(R.id.layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Object root, int id) {
        // Both helpers accept either an activity or a view as the root of the lookup.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Drawable image(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((ImageView) view).getDrawable();
    }

    private static int resId(Drawable drawable) {
        return Shadows.shadowOf(drawable).getCreatedFromResId();
    }
}
