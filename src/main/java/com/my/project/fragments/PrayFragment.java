/*
 * Computes today's prayer times from the stored latitude and longitude and the device's time-zone
 * offset, shows five of them in a list, and schedules a daily repeating alarm for each one that
 * starts PrayIntentService with the prayer title. onViewCreated drives the flow: it reads how many
 * prayers Storage holds before the list is rebuilt and saved, then builds the list and its alarms,
 * then uses getCurrentPray to log which prayer falls within five minutes of now. When Storage held
 * fewer than three prayers beforehand, it may set up a rating prompt and shows a calibration
 * toast. The calculation method, Asr juristic rule and high-latitude adjustment come from the
 * default shared preferences.
 */
package com.my.project.fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.my.project.R;
import com.my.project.adapters.PrayAdapter;
import com.my.project.basic.PrayIntentService;
import com.my.project.data.Storage;
import com.my.project.models.Pray;
import com.my.project.utils.PrayTime;
import com.my.tracker.MyTracker;
import com.tjeannin.apprate.AppRate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PrayFragment extends Fragment {
    /**
     * Event key sent on every resume.
     */
    private static final String NAME = "pray";

    /**
     * Locale-independent event keys sent by sendTrackerEvent, whatever the language of the
     * displayed titles.
     */
    private static final String FAJR = "fajr";
    private static final String DHUHR = "dhuhr";
    private static final String ASR = "asr";
    private static final String MAGHRIB = "maghrib";
    private static final String ISHA = "isha";

    private RecyclerView recyclerView;
    /**
     * Kept as a field so onPause can stop its playback.
     */
    private PrayAdapter adapter;

    public PrayFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pray, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_pray);

        final List<Pray> listPray;
        // Read before setRecyclerView, because getListPray overwrites the stored list; fewer than
        // three saved entries, for example 0 on the very first run, marks an early launch.
        final boolean launch = Storage.getInstance(getActivity().getApplicationContext()).getPrayList()
                .size() < 3;

        listPray = setRecyclerView();
        sendTrackerEvent(listPray);

        if (launch) {
            // Starts true and turns false only when the package lookup throws.
            boolean existenceMarket = true;
            // Only the package lookup matters here: any installed version of the package counts.
            try {
                // Check if Google Play services exist in the system
                getActivity().getApplicationContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                existenceMarket = false;
            }
            if (existenceMarket) {
                // Show review alert if market exist
                showAlertReview(listPray);
            }

            // Shown on every early launch, whether or not the review prompt was set up.
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_calibrate), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Compares the current prayer's title with the localized resource strings, so a title that
     * matches none, such as the empty one getCurrentPray returns on a parse failure, sends no
     * event.
     */
    private void sendTrackerEvent(List<Pray> listPray) {
        Pray pray = getCurrentPray(listPray);

        if (pray != null) {
            if (pray.getTitle().equals(getResources().getString(R.string.pray_fajr))) {
                MyTracker.trackEvent(FAJR);
            }
            if (pray.getTitle().equals(getResources().getString(R.string.pray_asr))) {
                MyTracker.trackEvent(ASR);
            }
            if (pray.getTitle().equals(getResources().getString(R.string.pray_isha))) {
                MyTracker.trackEvent(ISHA);
            }
            if (pray.getTitle().equals(getResources().getString(R.string.pray_dhuhr))) {
                MyTracker.trackEvent(DHUHR);
            }
            if (pray.getTitle().equals(getResources().getString(R.string.pray_maghrib))) {
                MyTracker.trackEvent(MAGHRIB);
            }
        }
    }

    /**
     * Needs recyclerView already bound; it builds the list, which also schedules the alarms and
     * saves the list to Storage, and returns it so the caller can reuse it without recalculating.
     */
    private List<Pray> setRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        List<Pray> listPray = getListPray();
        adapter = new PrayAdapter(listPray, getActivity().getApplicationContext());
        recyclerView.setAdapter(adapter);

        return listPray;
    }

    private List<Pray> getListPray() {
        final List<Pray> listPray = new ArrayList<>();
        final List<String> times;
        final double lat = Storage.getInstance(getActivity().getApplicationContext()).getLatitude();
        final double lon = Storage.getInstance(getActivity().getApplicationContext()).getLongitude();
        final TimeZone timeZone = TimeZone.getDefault();
        final Date date1 = new Date();
        // Offset in hours for the current instant, daylight saving included; for example
        // 10,800,000 ms gives 3.0 and 19,800,000 ms gives 5.5.
        final double timezone = timeZone.getOffset(date1.getTime()) / 1000.0 / 60.0 / 60.0;
        final PrayTime prayers = new PrayTime();
        final Date date = new Date();
        final Calendar calendar;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences
                (getActivity().getApplicationContext());

        // The times are later split on ':' into hour and minute, so the 24-hour format is set
        // before calculating.
        prayers.setTimeFormat(prayers.Time24);

        if (prefs != null) {
            // The preference values are stored as strings and parsed to int; the defaults 3, 0 and
            // 3 apply when a key is unset.
            prayers.setCalcMethod(Integer.parseInt(prefs.getString("list1", "3")));
            prayers.setAsrJuristic(Integer.parseInt(prefs.getString("list2", "0")));
            prayers.setAdjustHighLats(Integer.parseInt(prefs.getString("list3", "3")));
        }


        calendar = Calendar.getInstance();
        calendar.setTime(date);

        times = prayers.getPrayerTimes(calendar, lat, lon, timezone);

        // Indexes 1 and 4 are skipped, so the list gets five prayers from indexes 0, 2, 3, 5 and
        // 6, in that order; a title stays "unknown" only if times had more than seven entries.
        for (int i = 0; i < times.size(); i++) {
            if (i != 1 && i != 4) {
                String title = "unknown";
                Pray pray;

                switch (i) {
                    case 0:
                        title = getResources().getString(R.string.pray_fajr);
                        break;
                    case 2:
                        title = getResources().getString(R.string.pray_dhuhr);
                        break;
                    case 3:
                        title = getResources().getString(R.string.pray_asr);
                        break;
                    case 5:
                        title = getResources().getString(R.string.pray_maghrib);
                        break;
                    case 6:
                        title = getResources().getString(R.string.pray_isha);
                        break;
                    default:
                        break;
                }

                pray = new Pray(title, times.get(i), false);
                listPray.add(pray);

                // For example "05:12" gives hour 5 and minute 12; an unparsable time still adds
                // the prayer to the list but schedules no alarm for it.
                final String[] parts = times.get(i).split(":");
                try {
                    // The list index doubles as the alarm request code, so each prayer has its own
                    // PendingIntent and a recalculation replaces the earlier alarm in the same
                    // slot.
                    addNotification(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), i, pray.getTitle());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Saved so the next onViewCreated can compare its size against three.
        Storage.getInstance(getActivity().getApplicationContext()).setPrayList(listPray);

        return listPray;
    }

    /**
     * Called once per listed prayer; i identifies the PendingIntent, and the title travels to
     * PrayIntentService as the "title" extra.
     */
    public void addNotification(int hours, int minutes, int i, String title) {
        final Intent myIntent = new Intent(getActivity().getApplicationContext(), PrayIntentService.class);
        final AlarmManager alarmManager;
        final PendingIntent pendingIntent;
        final Calendar calendar;

        myIntent.putExtra("title", title);

        alarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(getActivity().getApplicationContext(), i, myIntent, Intent
                .FLAG_ACTIVITY_NEW_TASK);

        // Cancelling the PendingIntent with the same request code first clears any alarm left from
        // a previous run before the new one is set.
        alarmManager.cancel(pendingIntent);

        calendar = getCalendar(hours, minutes, 0);
        // The trigger is the next hh:mm, today or tomorrow, and repeats every day. RTC alarms do
        // not wake the device.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // Example: at 14:00 a 05:12 prayer resolves to 05:12 tomorrow, while an 18:30 prayer
            // stays today.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Configures the rating prompt only when no prayer falls in the current window, so it is not
     * set up around prayer time; AppRate gets the three-button dialog, zero days and two launches
     * as its conditions.
     */
    private void showAlertReview(List<Pray> listPray) {
        final Pray pray = getCurrentPray(listPray);

        if (pray == null) {
            final AlertDialog.Builder builder = new AlertDialog
                    .Builder(getActivity())
                    .setTitle(getResources().getString(R.string.rate_title))
                    .setMessage(getResources().getString(R.string.rate_message))
                    .setPositiveButton(getResources().getString(R.string.rate_yes), null)
                    .setNegativeButton(getResources().getString(R.string.rate_not), null)
                    .setNeutralButton(getResources().getString(R.string.rate_later), null);

            new AppRate(getActivity())
                    .setCustomDialog(builder)
                    .setShowIfAppHasCrashed(false)
                    .setMinDaysUntilPrompt(0)
                    .setMinLaunchesUntilPrompt(2)
                    .init();
        }
    }

    /**
     * Today's date at the given time, built from the current instant; milliseconds are not reset,
     * so the result keeps the current millisecond.
     */
    private Calendar getCalendar(int hours, int minutes, int seconds) {
        final Calendar calendar;

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);

        return calendar;
    }

    /**
     * Returns the first prayer whose time today lies from five minutes before now up to, but not
     * including, five minutes after now, or null when none does. A time that cannot be parsed ends
     * the search with an empty Pray instead of null.
     */
    private Pray getCurrentPray(List<Pray> listPray) {
        for (Pray pray : listPray) {
            final Calendar calendar;
            final Date currentDate;
            final Date futureDate;

            try {
                String[] parts = pray.getTime().split(":");
                calendar = getCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 0);
            }
            catch (NumberFormatException e) {
                return new Pray("", "", false);
            }

            currentDate = new Date();
            futureDate = new Date();
            // futureDate is derived from the already shifted currentDate, so the window runs from
            // now minus 5 minutes to now plus 5 minutes; at 12:03 it spans 11:58 to 12:08, and a
            // 12:00 prayer matches.
            currentDate.setTime(currentDate.getTime() - 1000 * 60 * 5);
            futureDate.setTime(currentDate.getTime() + 1000 * 60 * 10);

            // Date.compareTo returns -1, 0 or 1, so == 1 means futureDate is strictly later and <
            // 1 means currentDate is not after the prayer time.
            if (futureDate.compareTo(calendar.getTime()) == 1 && currentDate.compareTo(calendar.getTime()) < 1) {
                return pray;
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        MyTracker.trackEvent(NAME);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            // Stops any playback the adapter started once the fragment leaves the foreground.
            adapter.stopPlaying();
        }
    }
}
