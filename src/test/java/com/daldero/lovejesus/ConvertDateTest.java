/*
 * Drives the date-conversion screen through its two date pickers and checks what is shown after
 * each pick: the converted date, the feast panel, the toast and the heart icon. Every pick goes
 * through pick(), which taps a row, notes the date its dialog opened on, sets a new date and
 * confirms. solar() and lunar() then read the day, month and year views as one d/m/yyyy string.
 * The order of picks within a test matters, because each picker opens on the date left by the
 * previous conversion.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.lovejesus.activity.ConvertDateActivity;

import app.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConvertDateTest {

    private static final String NOT_FOUND = "Xin lỗi, Hệ thống không tìm thấy ngày lễ yêu cầu!";

    private ConvertDateActivity activity;

    @Before
    public void setUp() {
        TestSupport.device("t2-convert");
        // The cached calendar is cleared before the activity is built, so a cache left by another
        // test can't supply the converted dates.
        Preferences.calendarCache = null;
        activity = Robolectric.buildActivity(ConvertDateActivity.class).setup().get();
    }

    @Test
    public void convertsSolarToLunarAndBackWithTheFeast() {
        Calendar today = Calendar.getInstance();
        // The screen first shows today's solar date; Calendar months count from 0, hence the + 1.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
                + today.get(Calendar.YEAR), solar());

        // The date the solar picker opened on must match the solar date on screen before the pick.
        assertEquals(solar(), pick(R.id.tayBtn, 2026, 4, 5));
        assertEquals("18/2/2026", lunar());
        assertEquals("Chúa Nhật", text(R.id.tvThu));
        assertEquals("Chúa Nhật Phục Sinh", text(R.id.tvNgayLe));
        assertEquals("5 tháng 4, 2026", text(R.id.tvNgayTay));
        assertEquals("18 tháng 2, Bính Ngọ", text(R.id.tvNgayTa));
        assertEquals("Lễ trọng Mùa Phục Sinh Năm A", text(R.id.tvLoaiLe));
        assertEquals(R.mipmap.heart_white, heart());

        // the lunar picker opens on the lunar date just shown
        assertEquals("18/2/2026", pick(R.id.taBtn, 2026, 1, 1));
        assertEquals("1/1/2026", lunar());
        assertEquals("17/2/2026", solar());
        assertEquals("Mồng Một Tết - Cầu Bình An Năm Mới", text(R.id.tvNgayLe));
        assertEquals("17 tháng 2, 2026", text(R.id.tvNgayTay));
        assertEquals("1 tháng 1, Bính Ngọ", text(R.id.tvNgayTa));

        // the solar picker opens on the converted solar date
        assertEquals("17/2/2026", pick(R.id.tayBtn, 2026, 6, 29));
        assertEquals("15/5/2026", lunar());
        assertEquals(R.mipmap.heart_red, heart());
    }

    @Test
    public void dateWithoutFeastYearEndAndLeapMonth() {
        pick(R.id.tayBtn, 2026, 4, 5);
        // The toast shadow is reset after the Easter pick, so the final count covers only the
        // picks below.
        ShadowToast.reset();

        pick(R.id.tayBtn, 2026, 1, 2);
        assertEquals("14/11/2025", lunar());
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        // the panel keeps the last feast found
        assertEquals("Chúa Nhật Phục Sinh", text(R.id.tvNgayLe));
        assertEquals("5 tháng 4, 2026", text(R.id.tvNgayTay));

        pick(R.id.tayBtn, 2026, 2, 16);
        assertEquals("29/12/2025", lunar());
        pick(R.id.taBtn, 2025, 12, 29);
        assertEquals("16/2/2026", solar());

        // 2025 has a leap sixth month (25 Jul - 22 Aug), shown as month 6
        pick(R.id.tayBtn, 2025, 7, 25);
        assertEquals("1/6/2025", lunar());
        pick(R.id.tayBtn, 2025, 8, 23);
        assertEquals("1/7/2025", lunar());
        // lunar to solar takes the ordinary month and counts the leap month in
        pick(R.id.taBtn, 2025, 6, 1);
        assertEquals("25/6/2025", solar());
        pick(R.id.taBtn, 2025, 7, 1);
        assertEquals("23/8/2025", solar());
        // Seven picks follow the reset, so the count expects exactly one toast per pick, whether
        // or not a feast is found.
        assertEquals(7, ShadowToast.shownToastCount());
    }

    /** Taps a date row and sets the date (month 1-12) in the picker it opens; returns the date it opened on. */
    private String pick(int rowId, int year, int month, int day) {
        activity.findViewById(rowId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker opened = dialog.getDatePicker();
        // DatePicker months count from 0, so 1 is added to give the same d/m/yyyy form that
        // solar() and lunar() return.
        String openedOn = opened.getDayOfMonth() + "/" + (opened.getMonth() + 1) + "/" + opened.getYear();
        // The helper takes months 1-12 while updateDate wants 0-11; pick(row, 2026, 4, 5) sets 5
        // April 2026.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the dialog's listener finish before the
        // caller reads the views.
        ShadowLooper.idleMainLooper();
        return openedOn;
    }

    private String solar() {
        return text(R.id.dayTV) + "/" + text(R.id.monTV) + "/" + text(R.id.yearTV);
    }

    private String lunar() {
        return text(R.id.day1TV) + "/" + text(R.id.mon1TV) + "/" + text(R.id.year1TV);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int heart() {
        // getCreatedFromResId identifies which mipmap the heart drawable was loaded from, so the
        // test can tell the white heart from the red one.
        return Shadows.shadowOf(((ImageView) activity.findViewById(R.id.heartImage)).getDrawable()).getCreatedFromResId();
    }
}
