/*
 * Tests the prayer screens against the .dt text files in the app's assets. The list test filters
 * the ListView and follows a row into BaiDocActivity; the rosary and mercy tests tap every
 * clickable TextView, found by collect's walk of the view tree, through clickEachButton, then
 * change the spinner. The confession and stations tests compare the shown text with the asset read
 * as UTF-8 by the asset helper.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.daldero.lovejesus.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.util.Preferences;

/** Prayers: the list and its search, the rosary and mercy screens, confession and the stations of the cross. */
@RunWith(RobolectricTestRunner.class)
public class PrayersTest {

    @Before
    public void setUp() {
        TestSupport.device("device-prayers");
        Preferences.prayers = null; // each screen loads the prayers itself, as on a fresh start
    }

    @Test
    public void listSearchesAndOpensAPrayer() {
        DanhSachKinhActivity activity = Robolectric.buildActivity(DanhSachKinhActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        EditText search = activity.findViewById(R.id.edSearch);
        View notFound = activity.findViewById(R.id.tvNotfound);
        // The loaded list has 86 records; each record's second entry must be non-empty, with the
        // first entry as the failure message.
        assertEquals(86, list.getAdapter().getCount());
        for (String[] record : Preferences.prayers) assertFalse(record[0], record[1].isEmpty());

        // Padded, upper-case and without tones, the query must still match exactly Kinh Lạy Cha.
        search.setText("  LAY CHA ");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kinh Lạy Cha", ((String[]) list.getAdapter().getItem(0))[0]);
        assertEquals(View.GONE, notFound.getVisibility());
        search.setText("Điều Răn"); // Đ and ạ as a Vietnamese keyboard types them
        assertEquals(2, list.getAdapter().getCount());
        // Two words with tones narrow the match to a single prayer.
        search.setText("thờ lạy");
        assertEquals(1, list.getAdapter().getCount());

        // A word in no prayer empties the list and shows tvNotfound; clearing the field restores
        // all 86.
        search.setText("rosary");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, notFound.getVisibility());

        search.setText("");
        assertEquals(86, list.getAdapter().getCount());
        assertEquals(View.GONE, notFound.getVisibility());

        search.setText("lay cha");
        // getView binds the first filtered row with no layout pass; its label adds the number "1.
        // " to the prayer name, and that label is passed on as the title.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1. Kinh Lạy Cha", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiDocActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1. Kinh Lạy Cha", next.getStringExtra("title"));
        // The content extra must equal the whole asset file.
        assertEquals(asset(activity, "kinh_lay_cha.dt"), next.getStringExtra("content"));
    }

    @Test
    public void rosaryButtonsOpenTheirPrayersAndTheSpinnerPicksTheMysteries() {
        ChuoiKinhManCoiActivity activity = Robolectric.buildActivity(ChuoiKinhManCoiActivity.class).setup().get();
        // The rosary screen has 23 clickable texts, and its default mysteries are NĂM SỰ VUI.
        assertEquals(23, clickEachButton(activity));
        assertEquals("NĂM SỰ VUI", text(activity, R.id.tvNamSu));
        ((Spinner) activity.findViewById(R.id.chuoiList)).setSelection(3);
        // Idling applies the spinner's selection callback, so position 3 shows NĂM SỰ SÁNG, whose
        // fifth meditation mentions Thánh Thể.
        ShadowLooper.idleMainLooper();
        assertEquals("NĂM SỰ SÁNG", text(activity, R.id.tvNamSu));
        assertTrue(text(activity, R.id.tvNgamThu5).contains("Thánh Thể"));
    }

    @Test
    public void mercyButtonsOpenTheirPrayersAndTheSpinnerHidesTheIntention() {
        ChuoiKinhLongThuongXotChuaActivity activity =
                Robolectric.buildActivity(ChuoiKinhLongThuongXotChuaActivity.class).setup().get();
        // The mercy screen has 11 clickable texts; position 1 of its spinner hides the intention
        // and its title.
        assertEquals(11, clickEachButton(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvLoiNguyen1).getVisibility());
        ((Spinner) activity.findViewById(R.id.chuoiList)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.tvLoiNguyen1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvLoiNguyen1Title).getVisibility());
    }

    @Test
    public void confessionGuideShowsItsTexts() {
        Activity activity = Robolectric.buildActivity(CachXungToiActivity.class).setup().get();
        assertEquals(asset(activity, "cach_xung_toi.dt"), text(activity, R.id.tvCachXungToi));
        assertEquals(asset(activity, "goi_y_xet_minh_xung_toi.dt"), text(activity, R.id.tvGoiY));
    }

    @Test
    public void stationsOfTheCrossShowEachStationWithItsPicture() {
        Activity activity = Robolectric.buildActivity(ViengDangThanhGiaActivity.class).setup().get();
        View image = activity.findViewById(R.id.image);
        assertEquals(asset(activity, "vieng_dang_thanh_gia_gt.dt"), text(activity, R.id.content));
        // The introduction shows text only; station 1 shows its own picture, and btne loads
        // station 15 with the picture hidden again.
        assertEquals(View.GONE, image.getVisibility());

        activity.findViewById(R.id.btn1).performClick();
        assertEquals(asset(activity, "vieng_dang_thanh_gia_1.dt"), text(activity, R.id.content));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.mipmap.vieng_dang_1, Shadows.shadowOf(((ImageView) image).getDrawable())
                .getCreatedFromResId());

        activity.findViewById(R.id.btne).performClick();
        assertEquals(asset(activity, "vieng_dang_thanh_gia_15.dt"), text(activity, R.id.content));
        assertEquals(View.GONE, image.getVisibility());
    }

    /** Clicks every clickable text on the screen: each opens its prayer, whose title starts its label. */
    private static int clickEachButton(Activity activity) {
        List<TextView> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), buttons);
        for (TextView button : buttons) {
            button.performClick();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(BaiDocActivity.class.getName(), next.getComponent().getClassName());
            String title = next.getStringExtra("title");
            // The prayer title must be a prefix of the tapped label, and its content must not be
            // empty.
            assertTrue(button.getText() + " opened " + title, button.getText().toString().startsWith(title));
            assertFalse(title, next.getStringExtra("content").isEmpty());
        }
        // The count lets each test check that the expected number of buttons was found.
        return buttons.size();
    }

    private static void collect(View view, List<TextView> out) {
        // Depth-first with each parent before its children, so texts are tapped in layout order;
        // nested clickable texts inside a clickable TextView are not possible, since only
        // ViewGroups are descended.
        if (view instanceof TextView && view.hasOnClickListeners()) out.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String asset(Activity activity, String name) {
        try (InputStream in = activity.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable asset fails the test with the file name as the message.
            throw new AssertionError(name, e);
        }
    }
}
