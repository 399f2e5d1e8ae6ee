package app.util;

/**
 * Vietnamese lunar calendar from astronomical new moons and major solar terms. Month 11 holds the
 * winter solstice; a year of 13 months repeats, as the leap month, the first month with no major
 * term.
 */
public class LunarCalendar {

    private static long jdFromDate(int dd, int mm, int yy) {
        int a = (14 - mm) / 12;
        int y = yy + 4800 - a;
        int m = mm + 12 * a - 3;
        long jd = dd + (153 * m + 2) / 5 + 365L * y + y / 4 - y / 100 + y / 400 - 32045;
        // Julian calendar before 1582-10-15
        if (jd < 2299161) jd = dd + (153 * m + 2) / 5 + 365L * y + y / 4 - 32083;
        return jd;
    }

    private static int[] jdToDate(long jd) {
        long b, c;
        if (jd > 2299160) {
            long a = jd + 32044;
            b = (4 * a + 3) / 146097;
            c = a - b * 146097 / 4;
        } else {
            b = 0;
            c = jd + 32082;
        }
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        int day = (int) (e - (153 * m + 2) / 5 + 1);
        int month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (b * 100 + d - 4800 + m / 10);
        return new int[] {day, month, year};
    }

    /** Julian day (UT) of the k-th new moon after 1900-01-01. */
    private static double newMoon(long k) {
        double t = k / 1236.85, t2 = t * t, t3 = t2 * t, dr = Math.PI / 180;
        double jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3
                + 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
        double m = (359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3) * dr;
        double mpr = (306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3) * dr;
        double f = (21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3) * dr;
        double c1 = (0.1734 - 0.000393 * t) * Math.sin(m) + 0.0021 * Math.sin(2 * m)
                - 0.4068 * Math.sin(mpr) + 0.0161 * Math.sin(2 * mpr) - 0.0004 * Math.sin(3 * mpr)
                + 0.0104 * Math.sin(2 * f) - 0.0051 * Math.sin(m + mpr) - 0.0074 * Math.sin(m - mpr)
                + 0.0004 * Math.sin(2 * f + m) - 0.0004 * Math.sin(2 * f - m)
                - 0.0006 * Math.sin(2 * f + mpr) + 0.0010 * Math.sin(2 * f - mpr)
                + 0.0005 * Math.sin(2 * mpr + m);
        double deltaT = t < -11
                ? 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3
                : -0.000278 + 0.000265 * t + 0.000262 * t2;
        return jd1 + c1 - deltaT;
    }

    /** The sun's longitude in radians, 0 to 2 pi, at Julian day jdn (UT). */
    private static double sunLongitude(double jdn) {
        double t = (jdn - 2451545.0) / 36525, t2 = t * t, dr = Math.PI / 180;
        double m = (357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2) * dr;
        double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2;
        double dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000290 * Math.sin(3 * m);
        double l = (l0 + dl) * dr;
        return l - 2 * Math.PI * Math.floor(l / (2 * Math.PI));
    }

    /** Index 0..11 of the major term in force at the start of local day dayNumber. */
    private static int sunTerm(long dayNumber, double timeZone) {
        return (int) Math.floor(sunLongitude(dayNumber - 0.5 - timeZone / 24) / Math.PI * 6);
    }

    private static long newMoonDay(long k, double timeZone) {
        return (long) Math.floor(newMoon(k) + 0.5 + timeZone / 24);
    }

    /** First day of the lunar month 11 that starts in solar year yy or just before it. */
    private static long lunarMonth11(int yy, double timeZone) {
        long k = (long) Math.floor((jdFromDate(31, 12, yy) - 2415021) / 29.530588853);
        long nm = newMoonDay(k, timeZone);
        if (sunTerm(nm, timeZone) >= 9) nm = newMoonDay(k - 1, timeZone);
        return nm;
    }

    /** Offset from month 11 (a11) of the leap month, the first month whose term does not change. */
    private static int leapMonthOffset(long a11, double timeZone) {
        long k = (long) Math.floor((a11 - 2415021.076998695) / 29.530588853 + 0.5);
        int i = 1;
        int arc = sunTerm(newMoonDay(k + i, timeZone), timeZone);
        int last;
        do {
            last = arc;
            i++;
            arc = sunTerm(newMoonDay(k + i, timeZone), timeZone);
        } while (arc != last && i < 14);
        return i - 1;
    }

    /** {lunarDay, lunarMonth, lunarYear} of the solar date; a leap month keeps its month number. */
    public static int[] jdToLunar(int day, int month, int year, double timeZone) {
        long dayNumber = jdFromDate(day, month, year);
        long k = (long) Math.floor((dayNumber - 2415021.076998695) / 29.530588853);
        long monthStart = newMoonDay(k + 1, timeZone);
        if (monthStart > dayNumber) monthStart = newMoonDay(k, timeZone);
        long a11 = lunarMonth11(year, timeZone);
        long b11 = a11;
        int lunarYear;
        if (a11 >= monthStart) {
            lunarYear = year;
            a11 = lunarMonth11(year - 1, timeZone);
        } else {
            lunarYear = year + 1;
            b11 = lunarMonth11(year + 1, timeZone);
        }
        int lunarDay = (int) (dayNumber - monthStart + 1);
        int diff = (int) Math.floor((monthStart - a11) / 29.0);
        int lunarMonth = diff + 11;
        if (b11 - a11 > 365 && diff >= leapMonthOffset(a11, timeZone)) lunarMonth = diff + 10;
        if (lunarMonth > 12) lunarMonth -= 12;
        if (lunarMonth >= 11 && diff < 4) lunarYear -= 1;
        return new int[] {lunarDay, lunarMonth, lunarYear};
    }

    /**
     * {day, month, year} of the solar date of the given lunar date, taken in the ordinary (not
     * leap) month of that number.
     */
    public static int[] solarToLunar(int lunarDay, int lunarMonth, int lunarYear, double timeZone) {
        long a11, b11;
        if (lunarMonth < 11) {
            a11 = lunarMonth11(lunarYear - 1, timeZone);
            b11 = lunarMonth11(lunarYear, timeZone);
        } else {
            a11 = lunarMonth11(lunarYear, timeZone);
            b11 = lunarMonth11(lunarYear + 1, timeZone);
        }
        long k = (long) Math.floor(0.5 + (a11 - 2415021.076998695) / 29.530588853);
        int off = lunarMonth - 11;
        if (off < 0) off += 12;
        if (b11 - a11 > 365 && off >= leapMonthOffset(a11, timeZone)) off += 1;
        return jdToDate(newMoonDay(k + off, timeZone) + lunarDay - 1);
    }
}
