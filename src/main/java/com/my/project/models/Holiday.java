package com.my.project.models;

import com.my.project.utils.HijriDate;

import java.util.Calendar;

/**
 * One row of the holiday list: either a year header (isYear, only the year is used) or a holiday
 * with its Gregorian and Hijri dates. isExpand is view state only and starts false.
 */
public class Holiday {
    private final String title;
    private final String info;
    private final Calendar date;
    private final HijriDate hijriDate;
    private final int year;
    private final boolean isYear;
    private boolean isExpand;

    public Holiday(String title, String info, Calendar date, HijriDate hijriDate, int year, boolean isYear) {
        this.title = title;
        this.info = info;
        this.date = date;
        this.hijriDate = hijriDate;
        this.year = year;
        this.isYear = isYear;
        this.isExpand = false;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public Calendar getDate() {
        return date;
    }

    public HijriDate getHijriDate() {
        return hijriDate;
    }

    public int getYear() {
        return year;
    }

    public boolean isYear() {
        return isYear;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
