/*
 * Turns a Gregorian calendar day into a HijriDate by way of java.time's Umm al-Qura HijrahDate.
 */
package com.my.project.utils;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Converts Gregorian dates to the Umm al-Qura calendar, which java.time calls HijrahDate.
 */
public class UmmQura {

    public static HijriDate fromGregorian(GregorianCalendar date) {
        // Calendar months count from 0, so 1 is added. The time of day and the time zone are
        // dropped. HijrahDate supports only a limited range of years and throws DateTimeException
        // outside it.
        HijrahDate hijrah = HijrahDate.from(LocalDate.of(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)));
        // MONTH_OF_YEAR counts from 1, the same as HijriDate.
        return new HijriDate(hijrah.get(ChronoField.DAY_OF_MONTH),
                hijrah.get(ChronoField.MONTH_OF_YEAR), hijrah.get(ChronoField.YEAR));
    }
}
