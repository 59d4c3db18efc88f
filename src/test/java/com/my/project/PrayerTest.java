/*
 * Robolectric tests drive MainActivity through the shared Host helpers. Each test starts from a
 * dropped Storage singleton, then seeds a place, preferences or a prayer list, and launches the
 * activity. It waits for the wanted top and bottom fragments before checking rows, stored values,
 * scheduled alarms, started intents, notifications and recorded media players. Players created
 * during a test are collected in a per-instance list, and a test reads the most recent one. Times
 * are made independent of the host clock by scanning for longitudes that put Dhuhr, or no prayer
 * at all, at a chosen distance from now.
 */
package com.my.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.my.project.activities.AthanActivity;
import com.my.project.activities.MainActivity;
import com.my.project.basic.PrayIntentService;
import com.my.project.fragments.CompassFragment;
import com.my.project.fragments.EmptyFragment;
import com.my.project.fragments.GeoErrorFragment;
import com.my.project.fragments.LocationFragment;
import com.my.project.fragments.PrayFragment;
import com.my.project.fragments.SettingsFragment;
import com.my.project.models.Pray;
import com.my.project.utils.PrayTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrayerTest {

    /**
     * Filled by the create listener set in setUp, in creation order, so the last entry is the
     * player created most recently.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Drops the Storage singleton before anything reads it, so values a test writes start from
        // an empty store.
        Host.newProcess();
        // Pins the default locale so any default-locale formatting in the app is the same on every
        // host as the Locale.US strings built here.
        Locale.setDefault(Locale.US);
        // Every media source reports a 400 ms duration with no preparation delay, so a started
        // player completes once the looper has idled 400 ms. Host.settle idles 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Records the shadow of each new MediaPlayer, including ones created inside the app, so
        // tests can inspect its source and state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** A fix shows the prayer times on top and the compass below; Update looks again. */
    @Test
    public void locationFixShowsPrayersAndCompass() throws Exception {
        // The orientation sensor is registered before MainActivity starts, so it is already
        // present when the activity picks the bottom screen.
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        LocationManager manager = Host.locationOn();
        MainActivity activity = Host.startMain(new Intent());
        // Permissions are granted and a provider is on, but until a fix arrives the top screen
        // stays on LocationFragment.
        assertTrue(Host.top(activity) instanceof LocationFragment);

        Host.fix(manager, 51.5074, -0.1278);
        Host.await("the prayer times", () -> Host.top(activity) instanceof PrayFragment);
        assertTrue(Host.bottom(activity) instanceof CompassFragment);
        // The fix's latitude is what Storage keeps.
        assertEquals(51.5074, Host.storage().getLatitude(), 1e-9);

        // Update clears the stored latitude to 0 and goes back to waiting. The second fix uses
        // different numbers, so the final check proves a new fix was taken.
        shadowOf(activity).clickMenuItem(R.id.update);
        Host.settle();
        assertEquals(0.0, Host.storage().getLatitude(), 0);
        assertTrue(Host.top(activity) instanceof LocationFragment);
        Host.fix(manager, 40.0, 30.0);
        Host.await("the prayer times again", () -> Host.top(activity) instanceof PrayFragment);
        assertEquals(40.0, Host.storage().getLatitude(), 1e-9);
    }

    /** No provider, or a refused permission, shows the geo error screen and its button. */
    @Test
    public void noProviderOrNoPermissionShowsTheGeoError() throws Exception {
        // No permission has been granted here, so the activity's permission request shows up as a
        // started activity that can be answered.
        MainActivity refused = Host.startMain(new Intent());
        Intent request = shadowOf(refused).getNextStartedActivity();
        assertNotNull("the location permission is asked for", request);
        // The answer carries the permission names and grant results as extras. A single DENIED
        // result is enough to reach the geo error screen.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(refused).receiveResult(request, Activity.RESULT_OK, answer);
        Host.settle();
        assertTrue(Host.top(refused) instanceof GeoErrorFragment);

        // Second case: permissions granted but both providers switched off. The network provider
        // that locationOn enabled is turned off again.
        Host.newProcess();
        Host.locationOn();
        LocationManager manager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Host.startMain(new Intent());
        Host.settle();
        assertTrue(Host.top(activity) instanceof GeoErrorFragment);
        assertTrue(Host.bottom(activity) instanceof EmptyFragment);

        // The error button starts the location settings screen for a result with request code 99.
        // Turning the provider on before that result is delivered makes the activity go back to
        // LocationFragment.
        Host.top(activity).getView().findViewById(R.id.button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(99, settings.requestCode);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Host.settle();
        assertTrue(Host.top(activity) instanceof LocationFragment);
    }

    /** The listed times follow the place, the date and the settings; one alarm a prayer. */
    @Test
    public void prayerTimesFollowTheSettingsWithOneAlarmEach() throws Exception {
        // Chosen so Dhuhr is 20 to 40 minutes past, which makes its alarm fall tomorrow and
        // exercises the upper end of the trigger window below.
        double longitude = dhuhrHalfAnHourAgo();
        Host.storage().setLatitude(21.4225);
        Host.storage().setLongitude(longitude);
        MainActivity activity = Host.startMain(new Intent());
        // Drawer position 8 is the settings screen and position 0 the prayer times.
        SettingsFragment settings = (SettingsFragment) Host.openDrawerItem(activity, 8, SettingsFragment.class);
        // Starts at "3" and is set to "4". list2 becomes "1", matching the calc method and Asr
        // juristic values given to the expected PrayTime below.
        ListPreference method = (ListPreference) settings.findPreference("list1");
        assertEquals("MainActivity writes the defaults", "3", method.getValue());
        method.setValue("4");
        ((ListPreference) settings.findPreference("list2")).setValue("1");

        Host.openDrawerItem(activity, 0, PrayFragment.class);
        List<String> shown = shownTimes(activity);

        PrayTime expected = new PrayTime();
        expected.setCalcMethod(4);
        expected.setAsrJuristic(1);
        expected.setAdjustHighLats(3);
        List<String> all = expected.getPrayerTimes(Calendar.getInstance(), 21.4225, longitude, zoneHours());
        // Of the times PrayTime returns, the five at indices 0, 2, 3, 5 and 6 are the ones listed,
        // in that order.
        assertEquals(Arrays.asList(all.get(0), all.get(2), all.get(3), all.get(5), all.get(6)), shown);
        // Adds a day when Isha falls past midnight. Example: Maghrib 23:00 is 1380, Isha 00:30 is
        // 30, and 30 + 1440 = 1470 = 1380 + 90.
        assertEquals("Makkah: Isha 90 minutes after Maghrib", minutes(shown.get(3)) + 90, minutes(shown.get(4)) + (minutes(shown.get(4)) < minutes(shown.get(3)) ? 1440 : 0));

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // One repeating alarm per listed prayer.
        assertEquals(5, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            long now = System.currentTimeMillis();
            // The trigger lies between a minute ago and one day ahead. The minute of slack admits
            // a prayer whose time is the current minute, and Dhuhr's alarm lands near the far end.
            assertTrue("the next one, today or tomorrow", alarm.getTriggerAtMs() > now - 60000 && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(PrayIntentService.class.getName(), intent.getComponent().getClassName());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            String time = String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            // The alarm's title extra picks the row with that title. Its shown time must equal the
            // trigger formatted as HH:mm; for example, a trigger at 12:17 matches the row showing
            // "12:17".
            assertEquals(shown.get(titles(activity).indexOf(intent.getStringExtra("title"))), time);
        }
    }

    /** A time that does not exist is listed as such and gets no alarm. */
    @Test
    public void aTimeThatDoesNotExistGetsNoAlarm() throws Exception {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Uses latitude 80 from April to August and -80 otherwise, putting the place in that
        // hemisphere's summer so at least one listed time is shown as "-----". list3 is written
        // before the launch.
        Host.storage().setLatitude(month >= Calendar.APRIL && month <= Calendar.AUGUST ? 80 : -80);
        Host.storage().setLongitude(0);
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("list3", "0").commit();
        MainActivity activity = Host.startMain(new Intent());
        Host.await("the prayer times", () -> Host.top(activity) instanceof PrayFragment);

        List<String> shown = shownTimes(activity);
        assertTrue(shown.contains("-----"));
        int valid = 0;
        for (String time : shown) if (time.contains(":")) valid++;
        // Only entries containing a colon are real times, and each gets exactly one alarm; the
        // "-----" entry gets none.
        assertEquals(valid, shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /** The first launch shows the calibrate toast, and a later one the rate prompt. */
    @Test
    public void firstLaunchToastThenRatePrompt() throws Exception {
        // A package entry under that name is installed before the first launch, which the
        // rate-prompt part of this test runs with.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(Host.app().getPackageManager()).installPackage(services);
        Host.storage().setLatitude(21.4225);
        // Keeps every prayer at least ten minutes from now, so no due prayer interferes with the
        // toast or the prompt.
        Host.storage().setLongitude(quietLongitude());
        MainActivity activity = Host.startMain(new Intent());
        Host.await("the prayer times", () -> Host.top(activity) instanceof PrayFragment);
        assertEquals(activity.getString(R.string.toast_calibrate), ShadowToast.getTextOfLatestToast());
        assertNull("the prompt waits for the second launch", ShadowAlertDialog.getLatestAlertDialog());

        // The same place is written again after the singleton is dropped. Whatever the first
        // launch stored for the rate prompt carries over to the second launch.
        double longitude = Host.storage().getLongitude();
        Host.newProcess();
        Host.storage().setLatitude(21.4225);
        Host.storage().setLongitude(longitude);
        MainActivity again = Host.startMain(new Intent());
        Host.await("the prayer times", () -> Host.top(again) instanceof PrayFragment);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(again.getString(R.string.rate_title), shadowOf(prompt).getTitle().toString());
    }

    /** A prayer's switch is saved and opens the athan chooser; a choice is saved and played. */
    @Test
    public void notificationSwitchAndAthanChoice() throws Exception {
        Host.storage().setLatitude(51.5074);
        Host.storage().setLongitude(-0.1278);
        ActivityController<MainActivity> controller = Host.main(new Intent());
        MainActivity activity = controller.get();
        Host.await("the prayer times", () -> Host.top(activity) instanceof PrayFragment);
        View list = Host.top(activity).getView();
        // Finds the first of the five rows whose switch is off, so the click below turns it on.
        int off = -1;
        for (int i = 0; i < 5 && off < 0; i++) {
            if (!((SwitchCompat) Host.row(list, R.id.recycler_pray, i).findViewById(R.id.switch1)).isChecked()) off = i;
        }
        View row = Host.row(list, R.id.recycler_pray, off);
        String title = ((TextView) row.findViewById(R.id.text_title)).getText().toString();
        row.findViewById(R.id.switch1).performClick();
        assertTrue(((SwitchCompat) row.findViewById(R.id.switch1)).isChecked());
        // Real time passes before looking for the chooser start. Host.started passes over any
        // other activities started meanwhile.
        Thread.sleep(400);
        Intent chooser = Host.started(AthanActivity.class);
        assertEquals(title, chooser.getStringExtra("PRAY"));
        // The saved flag is read only after the activity is paused.
        controller.pause();
        assertEquals(1, Host.app().getSharedPreferences("MyPref", 0).getInt(title, -1));

        // The chooser is built from the very intent the switch started, so it carries the prayer
        // title in its PRAY extra.
        ActivityController<AthanActivity> athan = Robolectric.buildActivity(AthanActivity.class, chooser).setup();
        View choice = Host.row(athan.get().getWindow().getDecorView(), R.id.recycler, 3);
        assertEquals("Yusuf Islam", ((TextView) choice.findViewById(R.id.text_athan)).getText().toString());
        // Choosing row 3 stores index 3 under the title plus "_athan" and starts playing that
        // athan's raw resource.
        choice.findViewById(R.id.radio_btn).performClick();
        assertEquals(3, Host.app().getSharedPreferences("MyPref", 0).getInt(title + "_athan", -1));
        ShadowMediaPlayer played = players.get(players.size() - 1);
        assertEquals(R.raw.yusuf_islam, played.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        athan.pause();
        assertEquals("leaving the chooser stops the athan", ShadowMediaPlayer.State.END, played.getState());

        // Back on the prayer list, tapping the same row previews its chosen athan and turns the
        // title white. A second tap ends the preview.
        controller.resume();
        Host.settle();
        View again = Host.row(Host.top(activity).getView(), R.id.recycler_pray, off);
        again.performClick();
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(R.raw.yusuf_islam, preview.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.text_title)).getCurrentTextColor());
        again.performClick();
        assertEquals("a second tap stops it", ShadowMediaPlayer.State.END, preview.getState());
    }

    /** On a short screen the rows are reused as the list scrolls; each switch shows and toggles its own prayer. */
    @Test
    public void reusedRowsKeepTheirOwnSwitch() throws Exception {
        Host.storage().setLatitude(51.5074);
        Host.storage().setLongitude(-0.1278);
        // Per-prayer switch flags are written under the prayer names before launch; index i pairs
        // flags[i] with names[i].
        int[] flags = {1, 0, 0, 1, 1};
        int[] names = {R.string.pray_fajr, R.string.pray_dhuhr, R.string.pray_asr, R.string.pray_maghrib, R.string.pray_isha};
        for (int i = 0; i < 5; i++) Host.app().getSharedPreferences("MyPref", 0).edit().putInt(Host.app().getString(names[i]), flags[i]).commit();
        MainActivity activity = Host.startMain(new Intent());
        Host.await("the prayer times", () -> Host.top(activity) instanceof PrayFragment);
        View list = Host.top(activity).getView();
        // A viewport two rows tall with no cache or pool forces holders to be rebound for new
        // positions as the list scrolls.
        RecyclerView recycler = Host.shortList(list, R.id.recycler_pray, 2 * Host.row(list, R.id.recycler_pray, 0).getHeight());
        // Each visible holder's switch must match the flag of the position it is bound to at that
        // moment, not the one it first showed.
        Host.scrollDown(recycler, holder -> assertEquals(flags[holder.getAdapterPosition()] == 1, on(holder.itemView)));

        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.text_title)).getText().toString();
            boolean was = on(row);
            row.findViewById(R.id.switch1).performClick();
            assertEquals(title, !was, on(row));
            // Toggling a reused row updates the stored notification flag for that row's own title:
            // 0 after turning off, 1 after turning on.
            assertEquals(title, was ? 0 : 1, (int) Host.storage().getNotifications().get(title));
        }
    }

    /**
     * Reads a row's switch state.
     */
    private static boolean on(View row) {
        return ((SwitchCompat) row.findViewById(R.id.switch1)).isChecked();
    }

    /** A due, enabled prayer notifies while the app is not in front; the tap opens it on that prayer. */
    @Test
    public void alarmNotifiesAndOpensThePrayer() throws Exception {
        // Kept resumed at first, so the app counts as being in front.
        ActivityController<MainActivity> running = Host.main(new Intent());
        Calendar now = Calendar.getInstance();
        String time = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        // Fajr is due at the current minute and enabled, with athan choice 3. Isha is switched
        // off.
        Host.storage().setPrayList(new ArrayList<>(Arrays.asList(new Pray("Fajr", time, false), new Pray("Isha", "00:00", false))));
        java.util.Map<String, Integer> enabled = new java.util.HashMap<>();
        enabled.put("Fajr", 1);
        enabled.put("Isha", 0);
        Host.storage().setNotifications(enabled);
        Host.app().getSharedPreferences("MyPref", 0).edit().putInt("Fajr_athan", 3).commit();
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);

        alarm("Fajr");
        // Notification id 101 is the one the service posts.
        assertNull("the app is in front", shadowOf(notifications).getNotification(101));
        running.pause();
        // After the pause the app is no longer in front, so only the enabled state decides. Isha
        // is off and posts nothing.
        alarm("Isha");
        assertNull("switched off", shadowOf(notifications).getNotification(101));
        alarm("Fajr");
        Notification notification = shadowOf(notifications).getNotification(101);
        assertNotNull(notification);
        // The notification sound points at the chosen athan's raw resource.
        assertEquals(Uri.parse("android.resource://com.my.project/" + R.raw.yusuf_islam), notification.sound);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("Fajr", open.getStringExtra("NOTIFICATION"));

        Host.newProcess();
        Host.storage().setLatitude(51.5074);
        Host.storage().setLongitude(-0.1278);
        // Relaunching from the notification's own intent carries the NOTIFICATION extra into a
        // fresh process.
        MainActivity activity = Host.startMain(open);
        Host.await("the prayer times", () -> Host.top(activity) instanceof PrayFragment);
        Object prayers = Host.top(activity);
        // Real time plus Host.settle's 500 ms of looper time must leave the same PrayFragment
        // instance on top. The same 500 ms exceeds the 400 ms media duration, so the athan has
        // completed by the check below.
        Thread.sleep(500);
        Host.settle();
        assertTrue("the prayer times stay up", prayers == Host.top(activity));
        // Row 0 is expected to be Fajr and is highlighted white as the notified prayer.
        View row = Host.row(Host.top(activity).getView(), R.id.recycler_pray, 0);
        assertEquals("Fajr", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        assertEquals("the notified prayer is highlighted", Color.WHITE, ((TextView) row.findViewById(R.id.text_title)).getCurrentTextColor());
        ShadowMediaPlayer athan = players.get(players.size() - 1);
        assertEquals("and its athan plays", R.raw.yusuf_islam, athan.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, athan.getState());
    }

    /**
     * Builds PrayIntentService and handles the intent synchronously on the test thread, as if the
     * alarm for that title had fired.
     */
    private static void alarm(String title) {
        Intent intent = new Intent(Host.app(), PrayIntentService.class).putExtra("title", title);
        Robolectric.buildIntentService(PrayIntentService.class, intent).create().handleIntent();
    }

    /**
     * Titles of rows 0 to 4, in list order. Used to map an alarm's title back to its row.
     */
    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            titles.add(((TextView) Host.row(Host.top(activity).getView(), R.id.recycler_pray, i).findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The shown time text of rows 0 to 4.
     */
    private static List<String> shownTimes(MainActivity activity) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            times.add(((TextView) Host.row(Host.top(activity).getView(), R.id.recycler_pray, i).findViewById(R.id.text_time)).getText().toString());
        }
        return times;
    }

    /**
     * Expects "HH:MM" with the colon at index 2; for example "05:07" gives 5 × 60 + 7 = 307.
     */
    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    /**
     * The default zone's current offset in hours, daylight saving included; for example 19800000
     * ms gives 5.5.
     */
    private static double zoneHours() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /** A longitude where Dhuhr was half an hour ago, so its alarm is due tomorrow; Makkah's when the day is younger than that. */
    private static double dhuhrHalfAnHourAgo() {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Scans whole-degree longitudes from -180 to 179 and returns the first whose Dhuhr lies
        // strictly between 40 and 20 minutes before now. For example, at 13:00 (780), Dhuhr must
        // be 741 to 759.
        for (double lon = -180; lon < 180; lon++) {
            int dhuhr = minutes(new PrayTime().getPrayerTimes(now, 21.4225, lon, zoneHours()).get(2));
            if (dhuhr > current - 40 && dhuhr < current - 20) return lon;
        }
        return 39.8262;
    }

    /** A longitude where no prayer falls within ten minutes of now, so the rate prompt is not held back. */
    private static double quietLongitude() {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Tries longitudes from -180 in steps of 7 degrees. Times without a colon are skipped,
        // since they are not real times.
        for (double lon = 0; lon < 360; lon += 7) {
            boolean quiet = true;
            for (String time : new PrayTime().getPrayerTimes(now, 21.4225, lon - 180, zoneHours())) {
                if (!time.contains(":")) continue;
                // Distance is measured around the clock in both directions. For example, at 23:55
                // (1435) a time of 00:03 gives floorMod(3 - 1435, 1440) = 8 and min(8, 1432) = 8,
                // which is under 10, so that longitude is rejected.
                int distance = Math.floorMod(minutes(time) - current, 1440);
                if (Math.min(distance, 1440 - distance) < 10) quiet = false;
            }
            if (quiet) return lon - 180;
        }
        // Fails the test if every tried longitude has a prayer within ten minutes.
        throw new AssertionError("no quiet longitude");
    }
}
