package com.my.project.utils;

/**
 * A date in the Hijri calendar; month runs from 1 (Muharram) to 12 (Dhu al-Hijjah).
 */
public class HijriDate {
    private static final String[] MONTHS = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
            "Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal",
            "Dhu al-Qadah", "Dhu al-Hijjah"};

    private final int day;
    private final int month;
    private final int year;

    public HijriDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * Gives "day month-name year", e.g. "1 Ramadan 1447".
     */
    @Override
    public String toString() {
        return day + " " + MONTHS[month - 1] + " " + year;
    }
}
