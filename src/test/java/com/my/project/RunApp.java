/*
 * Location is set up in two steps around building MainActivity: the permissions and the enabled
 * network provider come first, and the simulated fix comes after setup. A polling loop then runs
 * the main looper until storage holds both the Quran and the duas. Only then does it print the
 * drawer entries, the two counts and every visible text on screen.
 */
package com.my.project;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.my.project.activities.MainActivity;
import com.my.project.data.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, the way a user opens it:
 * {@code mvn test -Dtest=RunApp -Dlat=21.4225 -Dlon=39.8262}. It grants the location permissions,
 * gives the device a location fix, builds MainActivity, lets the loaders finish and prints what is
 * on screen. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        // Granted before the activity is built, so its permission checks at startup already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // The lat and lon system properties override the default coordinates, which are the ones
        // in the usage line.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "21.4225")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon", "39.8262")));
        fix.setTime(System.currentTimeMillis());
        // The fix's elapsed-realtime time is set to now as well as its wall-clock time, so it
        // reads as current.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);

        Storage storage = Storage.getInstance(activity);
        // Polls at most 100 times at 50 ms, about 5 seconds, and stops as soon as both are loaded.
        // Idling the main looper on each pass runs any callbacks the loaders posted to it.
        for (int i = 0; i < 100 && (storage.getQuran() == null || storage.getDua() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs the work posted by the final loader callback.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each drawer item is a map whose "name" entry holds the shown label.
            System.out.println("Drawer: " + ((java.util.Map<?, ?>) drawer.getAdapter().getItem(i)).get("name"));
        }
        System.out.println("Quran suras: " + storage.getQuran().getListSura().size()
                + ", dua topics: " + storage.getDua().getListDuaTopic().size());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and prints each non-empty TextView. Invisible or gone
     * subtrees are skipped, and ListView children are not visited because the drawer entries were
     * already printed from its adapter.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
