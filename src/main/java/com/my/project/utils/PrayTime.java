package com.my.project.utils;

import com.my.project.models.Pray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Computes the daily prayer times from the sun's position, and offers degree-based trig helpers.
 */
public class PrayTime {
    /** Format code for 24-hour "HH:mm" output. */
    public int Time24 = 0;

    private static final String INVALID = "-----";
    /** Per method: Fajr angle, Maghrib angle (0 = at sunset), Isha angle or minutes, 1 if minutes. */
    private static final double[][] METHODS = {
            {16, 4, 14, 0}, {18, 0, 18, 0}, {15, 0, 15, 0}, {18, 0, 17, 0},
            {18.5, 0, 90, 1}, {19.5, 0, 17.5, 0}, {18, 0, 17, 0}, {17.7, 4.5, 14, 0}};
    private static final double RISE = -0.833;

    private int calcMethod = 3;
    private int asrJuristic = 0;
    private int adjustHighLats = 0;
    private double lat;
    private double lng;
    private double zone;
    private double jd0;

    /** Only Time24 is produced, so any code gives "HH:mm". */
    public void setTimeFormat(int format) {
    }

    /** 0 Jafari, 1 Karachi, 2 ISNA, 3 MWL, 4 Makkah, 5 Egypt, 6 Custom, 7 Tehran; others are ignored. */
    public void setCalcMethod(int method) {
        if (method >= 0 && method < METHODS.length) {
            calcMethod = method;
        }
    }

    /** 0 Shafii (shadow factor 1), 1 Hanafi (factor 2). */
    public void setAsrJuristic(int method) {
        asrJuristic = method == 1 ? 1 : 0;
    }

    /** 0 none, 1 middle of the night, 2 one-seventh of the night, 3 angle/60 of the night. */
    public void setAdjustHighLats(int method) {
        adjustHighLats = method;
    }

    /**
     * Returns Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha as "HH:mm" local times, or
     * "-----" for a time that does not exist. tZone is in hours east of UTC.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double tZone) {
        lat = latitude;
        lng = longitude;
        zone = tZone;
        jd0 = julianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        double[] m = METHODS[calcMethod];
        double[] est = {5, 6, 12, 13, 18, 18, 18};
        double[] t = new double[7];
        // Each pass takes the sun's position at the previous estimates.
        for (int k = 0; k < 3; k++) {
            t[0] = timeAt(-m[0], 0, est[0], -1);
            t[1] = timeAt(RISE, 0, est[1], -1);
            t[2] = timeAt(0, 0, est[2], 0);
            t[3] = timeAt(0, asrJuristic + 1, est[3], 1);
            t[4] = timeAt(RISE, 0, est[4], 1);
            t[5] = m[1] == 0 ? t[4] : timeAt(-m[1], 0, est[5], 1);
            t[6] = m[3] == 1 ? t[5] + m[2] / 60 : timeAt(-m[2], 0, est[6], 1);
            for (int i = 0; i < 7; i++) {
                if (!Double.isNaN(t[i])) {
                    est[i] = t[i];
                }
            }
        }
        // The night runs from sunset to the next sunrise.
        double night = timeAt(RISE, 0, t[1] + 24, -1) + 24 - t[4];
        if (adjustHighLats > 0 && !Double.isNaN(night)) {
            t[0] = adjust(t[0], t[1], m[0], night, -1);
            if (m[1] > 0) {
                t[5] = adjust(t[5], t[4], m[1], night, 1);
            }
            if (m[3] == 0) {
                t[6] = adjust(t[6], t[4], m[2], night, 1);
            }
        }
        ArrayList<String> result = new ArrayList<>();
        for (double time : t) {
            result.add(format(time));
        }
        return result;
    }

    /**
     * Returns the first prayer in list order still ahead today, else the first one; entries whose
     * time does not parse are skipped. An empty Pray stands for no usable entry.
     */
    public static Pray getClosestPray(List<Pray> prays) {
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        Pray first = null;
        if (prays != null) {
            for (Pray pray : prays) {
                int minutes = minutes(pray.getTime());
                if (minutes < 0) {
                    continue;
                }
                if (minutes * 60 > seconds) {
                    return pray;
                }
                if (first == null) {
                    first = pray;
                }
            }
        }
        return first != null ? first : new Pray("", "", false);
    }

    public static double dsin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    public static double dcos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    public static double dtan(double d) {
        return Math.tan(Math.toRadians(d));
    }

    /** Angle of (x, y) in degrees, -180..180. */
    public static double darctan2(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Local time when the sun's centre is at altitude alt, before (side -1) or after (1) noon, or
     * noon itself (0). A positive asr replaces alt by the altitude for that shadow factor. NaN
     * when the sun never reaches the altitude.
     */
    private double timeAt(double alt, int asr, double t, int side) {
        double[] s = sun(t);
        double noon = 12 + zone - lng / 15 - s[1];
        if (asr > 0) {
            alt = Math.toDegrees(Math.atan(1 / (asr + dtan(Math.abs(lat - s[0])))));
        }
        double cosH = (dsin(alt) - dsin(lat) * dsin(s[0])) / (dcos(lat) * dcos(s[0]));
        if (side == 0 || Math.abs(cosH) > 1) {
            return side == 0 ? noon : Double.NaN;
        }
        return noon + side * Math.toDegrees(Math.acos(cosH)) / 15;
    }

    /** Declination (degrees) and equation of time (hours) at local time t of the date. */
    private double[] sun(double t) {
        double d = jd0 + (t - zone) / 24 - 2451545.0;
        double g = 357.529 + 0.98560028 * d;
        double q = 280.459 + 0.98564736 * d;
        double l = q + 1.915 * dsin(g) + 0.020 * dsin(2 * g);
        double e = 23.439 - 0.00000036 * d;
        double ra = darctan2(dcos(e) * dsin(l), dcos(l)) / 15;
        double eqt = q / 15 - ra + 12;
        return new double[]{Math.toDegrees(Math.asin(dsin(e) * dsin(l))), eqt - 24 * Math.floor(eqt / 24) - 12};
    }

    /** Moves a missing time, or one farther than the allowed night portion from base, to it. */
    private double adjust(double time, double base, double angle, double night, int dir) {
        double portion = night * (adjustHighLats == 1 ? 0.5 : adjustHighLats == 2 ? 1 / 7.0 : angle / 60);
        return Double.isNaN(time) || dir * (time - base) > portion ? base + dir * portion : time;
    }

    /** Julian day at 0h UT of a Gregorian date. */
    private static double julianDay(int y, int m, int d) {
        if (m <= 2) {
            y--;
            m += 12;
        }
        int a = y / 100;
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + 2 - a + a / 4 - 1524.5;
    }

    private static String format(double t) {
        if (Double.isNaN(t)) {
            return INVALID;
        }
        long min = Math.floorMod(Math.round(t * 60), 1440L);
        return String.format(Locale.US, "%02d:%02d", min / 60, min % 60);
    }

    /** Minutes since midnight of "HH:mm", or -1 when it does not parse. */
    private static int minutes(String time) {
        try {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
