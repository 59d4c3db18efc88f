/*
 * Builds a year-by-year list of holidays from parallel string arrays of Gregorian dates, pairs
 * each date with an Umm al-Qura Hijri date, and shows the list. After binding it scrolls to the
 * nearest upcoming holiday and simulates a click on that row. Row order is one year header
 * followed by the holidays of that year, in the fixed order set when the map is filled. A tracking
 * event is sent on each resume.
 */
package com.my.project.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.project.R;
import com.my.project.adapters.HolidayAdapter;
import com.my.project.models.Holiday;
import com.my.project.utils.HijriDate;
import com.my.project.utils.UmmQura;
import com.my.tracker.MyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends Fragment {

    private static final String NAME = "calendar";
    private RecyclerView recyclerView;
    /**
     * The header for year index i reads `YEAR + i`; for example, index 2 gives 1437.
     */
    private static int YEAR = 1435;
    private LinearLayoutManager layoutManager;
    private List<Holiday> holidayList;
    private Map<String, String[]> holidaysMap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // `LinkedHashMap` keeps insertion order, so every year lists holidays in the order they
        // are put below. Two titles with equal text would share one key, and the later array would
        // replace the earlier.
        holidaysMap = new LinkedHashMap<>();
        holidayList = new ArrayList<>();

        String[] newyearTimes = getResources().getStringArray(R.array.new_year);
        String[] mawlidTimes = getResources().getStringArray(R.array.mawlid);
        String[] mirajTimes = getResources().getStringArray(R.array.miraj);
        String[] baraatTimes = getResources().getStringArray(R.array.baraat);
        String[] ramadanTimes = getResources().getStringArray(R.array.ramadan);
        String[] fitrTimes = getResources().getStringArray(R.array.fitr);
        String[] arafatTimes = getResources().getStringArray(R.array.arafat);
        String[] adhaTimes = getResources().getStringArray(R.array.adha);

        String newyear = getResources().getString(R.string.holiday_new_year);
        String mawlid = getResources().getString(R.string.holiday_mawlid);
        String miraj = getResources().getString(R.string.holiday_miraj);
        String baraat = getResources().getString(R.string.holiday_baraat);
        String ramadan = getResources().getString(R.string.holiday_ramadan);
        String fitr = getResources().getString(R.string.holiday_fitr);
        String arafat = getResources().getString(R.string.holiday_arafat);
        String adha = getResources().getString(R.string.holiday_adha);

        holidaysMap.put(newyear,newyearTimes);
        holidaysMap.put(mawlid,mawlidTimes);
        holidaysMap.put(miraj,mirajTimes);
        holidaysMap.put(baraat,baraatTimes);
        holidaysMap.put(ramadan,ramadanTimes);
        holidaysMap.put(fitr,fitrTimes);
        holidaysMap.put(arafat,arafatTimes);
        holidaysMap.put(adha,adhaTimes);

        // The length of the new-year array sets the number of years. Every other array needs at
        // least that many entries, or `time[i]` throws.
        for (int i = 0; i < newyearTimes.length; i++) {
            // A header row has empty strings, null dates and the year flag set;
            // `getClosestItemNum` skips such rows because they have no date.
            Holiday holidayYear = new Holiday("","",null,null,YEAR + i,true);
            holidayList.add(holidayYear);

            for (String hol : holidaysMap.keySet()){
                String[] time = holidaysMap.get(hol);
                // Dates are day.month.two-digit-year split on a literal dot, and "20" is prefixed
                // to the year. For example, "05.10.14" becomes 5 October 2014.
                String[] chunks = time[i].split("\\.");

                // The calendar starts from now with hour, minute and second zeroed, then year,
                // month and day are overwritten; milliseconds keep the current value.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.YEAR, Integer.parseInt("20" + chunks[2]));
                // `Calendar` months are zero-based, so "10" maps to 9 (October).
                calendar.set(Calendar.MONTH, Integer.parseInt(chunks[1]) - 1);
                calendar.set(Calendar.DATE,Integer.parseInt(chunks[0]));

                // The Hijri date is computed from a separate `GregorianCalendar` at midnight of
                // the same day, parsed again from the same chunks.
                HijriDate dateHijri = UmmQura.fromGregorian(new GregorianCalendar(Integer.parseInt("20" + chunks[2]),
                        (Integer.parseInt(chunks[1]) - 1),
                        Integer.parseInt(chunks[0])));
                Holiday holiday = new Holiday(hol,getHolidayResource(hol), calendar, dateHijri,YEAR + i, false);
                holidayList.add(holiday);
            }
        }

        recyclerView = view.findViewById(R.id.recycler_holiday);
        recyclerView.setHasFixedSize(true);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        HolidayAdapter adapter = new HolidayAdapter(holidayList);
        recyclerView.setAdapter(adapter);

        // The index points into the full list, headers included, so the scroll and the click below
        // target that exact adapter position.
        final int closestNum = getClosestItemNum(holidayList);
        // On API 22 and later the row is scrolled to the top directly. Older versions instead post
        // a scroll to `closestNum + 2` after 30 ms.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            layoutManager.scrollToPositionWithOffset(closestNum, 0);
        } else {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(closestNum + 2);
                }
            }, 30);
        }
        // After 200 ms the target row is clicked if it has a bound holder; the holder is null when
        // the row is not laid out, and then nothing happens.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.findViewHolderForAdapterPosition(closestNum) != null) {
                    recyclerView.findViewHolderForAdapterPosition(closestNum).itemView.performClick();
                }
            }
        }, 200);
    }

    /**
     * Finds the info text by comparing the title against each localized holiday name; an unmatched
     * title falls back to the new-year text.
     */
    private String getHolidayResource(String holidayTitle){
        String data = "";
        if (holidayTitle.equals(getResources().getString(R.string.holiday_new_year))){
            data = getResources().getString(R.string.info_holiday_new_year);
        } else if (holidayTitle.equals(getResources().getString(R.string.holiday_mawlid))){
            data = getResources().getString(R.string.info_holiday_mawlid);
        } else if (holidayTitle.equals(getResources().getString(R.string.holiday_miraj))){
            data = getResources().getString(R.string.info_holiday_miraj);
        } else if (holidayTitle.equals(getResources().getString(R.string.holiday_baraat))){
            data = getResources().getString(R.string.info_holiday_baraat);
        } else if (holidayTitle.equals(getResources().getString(R.string.holiday_ramadan))){
            data = getResources().getString(R.string.info_holiday_ramadan);
        } else if (holidayTitle.equals(getResources().getString(R.string.holiday_fitr))){
            data = getResources().getString(R.string.info_holiday_fitr);
        } else if (holidayTitle.equals(getResources().getString(R.string.holiday_arafat))){
            data = getResources().getString(R.string.info_holiday_arafat);
        } else if (holidayTitle.equals(getResources().getString(R.string.holiday_adha))){
            data = getResources().getString(R.string.info_holiday_adha);
        } else {
            data = getResources().getString(R.string.info_holiday_new_year);
        }
        return data;
    }

    // Finding the closest holiday to "current date"
    private int getClosestItemNum(List<Holiday> holidayList){
        // Starts from index 0, so with no future holiday the list head is chosen. `timeMin` begins
        // at the current epoch milliseconds, which any realistic gap is smaller than. Only
        // strictly future dates count, and ties keep the earlier row. For example, holidays 3 and
        // 10 days ahead give the 3-day one.
        int closestNum = 0;
        Date now = new Date();
        long timeSelected = now.getTime();
        long timeMin = now.getTime();
        int i = -1;
        for (Holiday holiday : holidayList){
            i++;
            if (holiday.isYear()){
                continue;
            }

            long diff = holiday.getDate().getTimeInMillis() - timeSelected;

            if (diff > 0 && diff < timeMin){
                timeMin = diff;
                closestNum = i;
            }
        }
        return closestNum;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first.
        MyTracker.trackEvent(NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
