/*
 * Unit tests for PrayTime. times() sets the calculation method, the Asr rule and the high-latitude
 * mode, then returns seven 24-hour strings for a day in 2024. Indexes 1, 2 and 4 are checked
 * against an almanac's sunrise, noon and sunset. min() and near() compare those strings in
 * minutes, allowing for a wrap around midnight.
 */
package com.my.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.project.models.Pray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class PrayTimeTest {

    /**
     * month is a zero-based Calendar constant such as Calendar.JUNE.
     */
    private static List<String> times(int method, int asr, int adjust, int month, int day,
                                      double lat, double lon, double tz) {
        PrayTime p = new PrayTime();
        p.setTimeFormat(p.Time24);
        p.setCalcMethod(method);
        p.setAsrJuristic(asr);
        p.setAdjustHighLats(adjust);
        return p.getPrayerTimes(new GregorianCalendar(2024, month, day), lat, lon, tz);
    }

    private static int min(String time) {
        String[] parts = time.split(":");
        // Turns "HH:mm" into minutes after midnight: "04:43" gives 4 × 60 + 43 = 283.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Circular distance in minutes, so times around midnight compare correctly. */
    private static void near(int expected, String actual, int tolerance) {
        // Expected 23:50 (1430) and actual "00:05" (5) give 5 − 1430 + 720 = −705, floorMod 1440 =
        // 735, and 735 − 720 = 15 minutes apart.
        int diff = Math.floorMod(min(actual) - expected + 720, 1440) - 720;
        assertTrue("expected " + expected / 60 + ":" + expected % 60 + " got " + actual, Math.abs(diff) <= tolerance);
    }

    @Test
    public void londonSolsticeMatchesAlmanacAndIsOrdered() {
        // Almanac values for London on 2024-06-21 (BST): sunrise 04:43, noon 13:02, sunset 21:21.
        List<String> t = times(3, 0, 3, Calendar.JUNE, 21, 51.5074, -0.1278, 1);
        assertEquals(7, t.size());
        near(4 * 60 + 43, t.get(1), 2);
        near(13 * 60 + 2, t.get(2), 2);
        near(21 * 60 + 21, t.get(4), 2);
        for (int i = 1; i < 7; i++) {
            assertTrue(t.get(i - 1), t.get(i - 1).matches("[0-2]\\d:[0-5]\\d"));
            // The times must never go backwards. Consecutive times must also differ, except at i
            // == 5, where the entry at index 5 may equal the one at index 4.
            assertTrue(t.toString(), min(t.get(i - 1)) <= min(t.get(i)) && (i == 5 || !t.get(i - 1).equals(t.get(i))));
        }
    }

    @Test
    public void methodAnglesAndOffsets() {
        // On the same date and place, methods 5, 3 and 2 must give their first time in that strict
        // order, earliest to latest.
        int egypt = min(times(5, 0, 0, Calendar.MARCH, 20, 51.5, 0, 0).get(0));
        int mwl = min(times(3, 0, 0, Calendar.MARCH, 20, 51.5, 0, 0).get(0));
        int isna = min(times(2, 0, 0, Calendar.MARCH, 20, 51.5, 0, 0).get(0));
        assertTrue(egypt < mwl && mwl < isna);

        List<String> makkah = times(4, 0, 0, Calendar.JANUARY, 15, 21.4225, 39.8262, 3);
        // Method 4 puts index 5 at the same time as index 4 and index 6 exactly 90 minutes after
        // index 5.
        assertEquals(makkah.get(4), makkah.get(5));
        assertEquals(min(makkah.get(5)) + 90, min(makkah.get(6)));

        List<String> jafari = times(0, 0, 0, Calendar.JANUARY, 15, 21.4225, 39.8262, 3);
        assertTrue(min(jafari.get(5)) > min(jafari.get(4)));
    }

    @Test
    public void hanafiAsrIsLater() {
        // At 30°N in May, Asr rule 1 must come more than 30 minutes after rule 0.
        int shafii = min(times(3, 0, 0, Calendar.MAY, 1, 30, 31, 2).get(3));
        int hanafi = min(times(3, 1, 0, Calendar.MAY, 1, 30, 31, 2).get(3));
        assertTrue(hanafi > shafii + 30);
    }

    @Test
    public void highLatitudeAdjustments() {
        // 65N in June: the sun never gets 17-18 degrees below the horizon; sunset is past midnight.
        List<String> none = times(3, 0, 0, Calendar.JUNE, 21, 65, 25.5, 3);
        // With adjustment 0, times that cannot be reached that night come back as "-----".
        assertEquals("-----", none.get(0));
        assertEquals("-----", none.get(6));
        assertTrue(none.get(4), none.get(4).startsWith("00:"));
        double[] portions = {0.5, 1 / 7.0, 17 / 60.0};
        for (int adjust = 1; adjust <= 3; adjust++) {
            List<String> t = times(3, 0, adjust, Calendar.JUNE, 21, 65, 25.5, 3);
            int sunset = min(t.get(4));
            // The night runs from sunset to the next sunrise. floorMod handles a sunset after
            // midnight: with sunset at 00:10 and sunrise at 02:40, the night is 150 minutes.
            int night = Math.floorMod(min(t.get(1)) - sunset, 1440);
            near(sunset + (int) Math.round(night * portions[adjust - 1]), t.get(6), 1);
            // Mode 3 uses 18/60 of the night before sunrise for index 0 and 17/60 after sunset for
            // index 6. Modes 1 and 2 use the same share on both sides: with a 150-minute night,
            // mode 1 gives 75 minutes.
            double fajr = adjust == 3 ? 18 / 60.0 : portions[adjust - 1];
            near(min(t.get(1)) - (int) Math.round(night * fajr), t.get(0), 1);
        }
    }

    @Test
    public void closestPrayIsTheNextOneOrWrapsToTheFirst() {
        // An empty list, or one holding only "-----", yields a Pray with an empty title.
        assertEquals("", PrayTime.getClosestPray(new ArrayList<Pray>()).getTitle());
        Pray bad = new Pray("bad", "-----", false);
        assertEquals("", PrayTime.getClosestPray(Arrays.asList(bad)).getTitle());
        Pray behind = new Pray("behind", "00:00", false);
        Pray ahead = new Pray("ahead", "23:59", false);
        Calendar now = Calendar.getInstance();
        // At 23:59 the "ahead" entry is no longer later than now, so the answer wraps to "behind".
        boolean lastMinute = now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59;
        assertEquals(lastMinute ? "behind" : "ahead", PrayTime.getClosestPray(Arrays.asList(bad, behind, ahead)).getTitle());
        Pray behind2 = new Pray("behind2", "00:00", false);
        // When every entry has passed, the first valid one wins, so "behind" is chosen over
        // "behind2".
        assertEquals("all passed", "behind", PrayTime.getClosestPray(Arrays.asList(bad, behind, behind2)).getTitle());
    }
}
