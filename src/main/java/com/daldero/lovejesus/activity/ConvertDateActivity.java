/*
 * Converts between solar and lunar dates and shows the holiday entry for the chosen solar day.
 * onCreate starts both stored timestamps at the current time, fills the solar and lunar day, month
 * and year labels for today, and looks up today's entry. Tapping the solar or lunar block calls
 * showDatePicker. Its callback stores the picked date in seconds, works out the other calendar
 * through LunarCalendar, then passes the solar date to findCalendarEntry and on to
 * updateHolidayInfo. Holiday data comes from the shared Preferences.calendarCache, which is loaded
 * the first time it is needed.
 */
package com.daldero.lovejesus.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.model.Devotion;
import app.util.AppUtils;
import app.util.LunarCalendar;
import app.util.Preferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ConvertDateActivity extends AppCompatActivity {

    /**
     * Selected solar date in whole seconds since the epoch. It seeds the solar picker and is the
     * key used by findCalendarEntry.
     */
    int solarTimestamp;
    /**
     * Lunar date in seconds since the epoch, written by the lunar picker and by updateHolidayInfo.
     * It seeds the lunar picker.
     */
    int lunarTimestamp;
    TextView lunarDayText;
    TextView lunarMonthText;
    TextView solarMonthText;
    TextView lunarYearText;
    TextView solarDayText;
    ImageView heartImage;
    TextView solarYearText;
    TextView lunarDateText;
    LinearLayout lunarLayout;
    TextView holidayNameText;
    TextView weekdayText;
    TextView holidayTypeText;
    TextView solarDateText;
    LinearLayout solarLayout;

    /**
     * Returns the cached entry for the local calendar day that holds the given epoch-second
     * timestamp, or null when that year, month or day has no entry. The cache nests year, then
     * month, then day, and its months are 1-based. A timestamp on 25 December 2023 reads year
     * 2023, month 11 + 1 = 12 and day 25.
     */
    private Devotion findCalendarEntry(int timestamp) {
        Calendar calendar = Calendar.getInstance();
        // Casting to long before multiplying keeps the seconds-to-milliseconds step out of int
        // range.
        calendar.setTimeInMillis((long) timestamp * 1000L);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The calendar loads on first use and again whenever the cache is empty, so an empty load
        // is retried on the next lookup.
        if (Preferences.calendarCache == null || Preferences.calendarCache.size() == 0) {
            Preferences.calendarCache = ServerApi.loadHolidayCalendar(this);
        }
        Map<Integer, Map<Integer, Devotion>> monthMap = null;
        Map<Integer, Map<Integer, Map<Integer, Devotion>>> yearCache = Preferences.calendarCache;
        // The loaded result is still checked for null before the code goes down to the month
        // level.
        if (yearCache != null) {
            monthMap = yearCache.get(year);
        }
        if (monthMap != null) {
            Map<Integer, Devotion> dayMap = monthMap.get(month);
            if (dayMap != null) {
                return dayMap.get(day);
            }
        }
        return null;
    }

    /**
     * Fills the detail labels from the entry and recomputes the lunar label and lunarTimestamp
     * from the given solar day, 1-based month and year. With a null entry it only shows a toast
     * and returns, so every label and lunarTimestamp keep their previous values.
     */
    private void updateHolidayInfo(Devotion selectedDatePrayer, int day, int month, int year) {
        if (selectedDatePrayer == null) {
            AppUtils.showToast(this, "Xin lỗi, Hệ thống không tìm thấy ngày lễ yêu cầu!");
            return;
        }
        // The entry's verse, subheading, and translation, author and category fields feed the
        // weekday, holiday-name and holiday-type labels.
        this.weekdayText.setText(selectedDatePrayer.getVerse());
        this.holidayNameText.setText(selectedDatePrayer.getSubheading());
        this.solarDateText.setText(String.valueOf(day) + " tháng " + String.valueOf(month) + ", " + String.valueOf(year));
        this.holidayTypeText.setText(selectedDatePrayer.getTranslation() + " " + selectedDatePrayer.getAuthor() + " " + selectedDatePrayer.getCategory());
        // The heart icon follows the liturgical colour code of the day
        if (selectedDatePrayer.getHeading().equals("Tr")) {
            this.heartImage.setImageResource(R.mipmap.heart_white);
        } else if (selectedDatePrayer.getHeading().equals("X")) {
            this.heartImage.setImageResource(R.mipmap.heart_green);
        } else if (selectedDatePrayer.getHeading().equals("Tm")) {
            this.heartImage.setImageResource(R.mipmap.heart_tim);
        } else {
            this.heartImage.setImageResource(R.mipmap.heart_red);
        }
        // Only lunar years 2017 to 2027 have a name. get() returns null for any other year.
        HashMap<Integer, String> yearNames = new HashMap<>();
        yearNames.put(2017, "Đinh Dậu");
        yearNames.put(2018, "Mậu Tuất");
        yearNames.put(2019, "Kỷ Hợi");
        yearNames.put(2020, "Canh Tý");
        yearNames.put(2021, "Tân Sửu");
        yearNames.put(2022, "Nhâm Dần");
        yearNames.put(2023, "Quý Mão");
        yearNames.put(2024, "Giáp Thìn");
        yearNames.put(2025, "Ất Tỵ");
        yearNames.put(2026, "Bính Ngọ");
        yearNames.put(2027, "Đinh Mùi");
        int[] lunarDate = LunarCalendar.jdToLunar(day, month, year, 7.0);
        // Indices 0, 1 and 2 of jdToLunar's result are used as the lunar day, month and year. The
        // year is shown through the name table above.
        this.lunarDateText.setText(String.valueOf(lunarDate[0]) + " tháng " + String.valueOf(lunarDate[1]) + ", " + yearNames.get(lunarDate[2]));
        // The calendar starts from now, so lunarTimestamp keeps the current time of day. Only the
        // year, the month (turned back to 0-based) and the day are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, lunarDate[2]);
        calendar.set(Calendar.MONTH, lunarDate[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, lunarDate[0]);
        this.lunarTimestamp = (int) (calendar.getTimeInMillis() / 1000L);
    }

    /**
     * Opens a date picker seeded from solarTimestamp when solarToLunar is true, and from
     * lunarTimestamp otherwise. On confirmation it stores the picked date in the matching
     * timestamp, sets its labels, computes and shows the other calendar, then looks up the solar
     * date and passes it to updateHolidayInfo.
     */
    private void showDatePicker(final boolean solarToLunar) {
        Calendar calendar = Calendar.getInstance();
        // Multiplying by the long literal 1000L turns the int seconds into long before scaling.
        calendar.setTimeInMillis((solarToLunar ? this.solarTimestamp : this.lunarTimestamp) * 1000L);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH and DatePickerDialog both use 0-based months, so month is passed through
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(Calendar.YEAR, selectedYear);
                selectedCalendar.set(Calendar.MONTH, selectedMonth);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                // Hour, minute and second are zeroed, and dividing by 1000 drops the milliseconds,
                // so the stored timestamp is the start of the chosen day.
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
                selectedCalendar.set(Calendar.MINUTE, 0);
                selectedCalendar.set(Calendar.SECOND, 0);
                if (solarToLunar) {
                    ConvertDateActivity.this.solarTimestamp = (int) (selectedCalendar.getTimeInMillis() / 1000L);
                    ConvertDateActivity.this.solarDayText.setText(String.valueOf(selectedDay));
                    // selectedMonth is 0-based, while the labels and LunarCalendar take 1-based
                    // months. Picking March gives 2 + 1 = 3.
                    ConvertDateActivity.this.solarMonthText.setText(String.valueOf(selectedMonth + 1));
                    ConvertDateActivity.this.solarYearText.setText(String.valueOf(selectedYear));
                    int[] lunarDate = LunarCalendar.jdToLunar(selectedDay, selectedMonth + 1, selectedYear, 7.0);
                    ConvertDateActivity.this.lunarDayText.setText(String.valueOf(lunarDate[0]));
                    ConvertDateActivity.this.lunarMonthText.setText(String.valueOf(lunarDate[1]));
                    ConvertDateActivity.this.lunarYearText.setText(String.valueOf(lunarDate[2]));
                    // In this branch the lookup key is the picked day itself, stored just above.
                    Devotion selectedDatePrayer = ConvertDateActivity.this.findCalendarEntry(ConvertDateActivity.this.solarTimestamp);
                    ConvertDateActivity.this.updateHolidayInfo(selectedDatePrayer, selectedDay, selectedMonth + 1, selectedYear);
                } else {
                    ConvertDateActivity.this.lunarTimestamp = (int) (selectedCalendar.getTimeInMillis() / 1000L);
                    ConvertDateActivity.this.lunarDayText.setText(String.valueOf(selectedDay));
                    ConvertDateActivity.this.lunarMonthText.setText(String.valueOf(selectedMonth + 1));
                    ConvertDateActivity.this.lunarYearText.setText(String.valueOf(selectedYear));
                    // Here the picked date is treated as lunar. Indices 0, 1 and 2 of
                    // solarToLunar's result are used as the solar day, month and year.
                    int[] solarDate = LunarCalendar.solarToLunar(selectedDay, selectedMonth + 1, selectedYear, 7.0);
                    ConvertDateActivity.this.solarDayText.setText(String.valueOf(solarDate[0]));
                    ConvertDateActivity.this.solarMonthText.setText(String.valueOf(solarDate[1]));
                    ConvertDateActivity.this.solarYearText.setText(String.valueOf(solarDate[2]));
                    // selectedCalendar is reused with its zeroed time, so solarTimestamp becomes
                    // the start of the converted solar day. MONTH is set back to 0-based.
                    selectedCalendar.set(Calendar.YEAR, solarDate[2]);
                    selectedCalendar.set(Calendar.MONTH, solarDate[1] - 1);
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, solarDate[0]);
                    ConvertDateActivity.this.solarTimestamp = (int) (selectedCalendar.getTimeInMillis() / 1000L);
                    Devotion selectedDatePrayer = ConvertDateActivity.this.findCalendarEntry(ConvertDateActivity.this.solarTimestamp);
                    // updateHolidayInfo gets the solar date. When an entry is found, it recomputes
                    // lunarTimestamp from that date with jdToLunar, replacing the value stored
                    // above.
                    ConvertDateActivity.this.updateHolidayInfo(selectedDatePrayer, solarDate[0], solarDate[1], solarDate[2]);
                }
            }
        }, year, month, day).show();
    }

    /**
     * Binds the views, ties the solar block to showDatePicker(true) and the lunar block to
     * showDatePicker(false), then shows today in both calendars along with today's entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_date);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both timestamps start at the current time. updateHolidayInfo below replaces
        // lunarTimestamp with the lunar date when today has an entry.
        this.solarTimestamp = (int) (System.currentTimeMillis() / 1000L);
        this.lunarTimestamp = (int) (System.currentTimeMillis() / 1000L);
        this.solarDayText = (TextView) findViewById(R.id.dayTV);
        this.solarMonthText = (TextView) findViewById(R.id.monTV);
        this.solarYearText = (TextView) findViewById(R.id.yearTV);
        this.lunarDayText = (TextView) findViewById(R.id.day1TV);
        this.lunarMonthText = (TextView) findViewById(R.id.mon1TV);
        this.lunarYearText = (TextView) findViewById(R.id.year1TV);
        this.solarLayout = (LinearLayout) findViewById(R.id.tayBtn);
        this.lunarLayout = (LinearLayout) findViewById(R.id.taBtn);
        this.holidayNameText = (TextView) findViewById(R.id.tvNgayLe);
        this.weekdayText = (TextView) findViewById(R.id.tvThu);
        this.solarDateText = (TextView) findViewById(R.id.tvNgayTay);
        this.lunarDateText = (TextView) findViewById(R.id.tvNgayTa);
        this.holidayTypeText = (TextView) findViewById(R.id.tvLoaiLe);
        this.heartImage = (ImageView) findViewById(R.id.heartImage);
        this.solarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConvertDateActivity.this.showDatePicker(true);
            }
        });
        this.lunarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConvertDateActivity.this.showDatePicker(false);
            }
        });
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) this.solarTimestamp * 1000L);
        int year = calendar.get(Calendar.YEAR);
        // month is 0-based here, hence the +1 for the label and for the conversion.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        this.solarDayText.setText(String.valueOf(day));
        this.solarMonthText.setText(String.valueOf(month + 1));
        this.solarYearText.setText(String.valueOf(year));
        int[] lunarDate = LunarCalendar.jdToLunar(day, month + 1, year, 7.0);
        this.lunarDayText.setText(String.valueOf(lunarDate[0]));
        this.lunarMonthText.setText(String.valueOf(lunarDate[1]));
        this.lunarYearText.setText(String.valueOf(lunarDate[2]));
        // On the first lookup findCalendarEntry may load the holiday calendar, and it does so on
        // this same thread.
        Devotion selectedDatePrayer = findCalendarEntry(this.solarTimestamp);
        updateHolidayInfo(selectedDatePrayer, day, month + 1, year);
        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
    }
}
