package com.my.project;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.project.activities.MainActivity;
import com.my.project.data.Storage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: a fresh process state, the host's clock and the user's taps.
 */
final class Host {

    private Host() {
    }

    /** A new process: Robolectric makes a new Application, the app's own singletons go too. */
    static void newProcess() throws Exception {
        Field field = Storage.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper and lets real time pass until the condition holds, or fails. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Storage storage() {
        return Storage.getInstance(app());
    }

    /** Grants the location permissions and switches the network provider on. */
    static LocationManager locationOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return manager;
    }

    static void fix(LocationManager manager, double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** MainActivity started as the launcher does, or with the given extras, loaders finished. */
    static MainActivity startMain(Intent intent) throws InterruptedException {
        return main(intent).get();
    }

    static ActivityController<MainActivity> main(Intent intent) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        await("the Quran and the duas", () -> storage().getQuran() != null && storage().getDua() != null);
        return controller;
    }

    static Fragment top(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_top);
    }

    static Fragment bottom(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_bottom);
    }

    /** Taps a drawer entry and waits for its screen. */
    static Fragment openDrawerItem(MainActivity activity, int position, Class<?> screen) throws InterruptedException {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, position, position);
        await(screen.getSimpleName(), () -> screen.isInstance(top(activity)));
        settle();
        return top(activity);
    }

    static View row(View root, int recyclerId, int position) {
        RecyclerView recycler = (RecyclerView) root.findViewById(recyclerId);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 10000);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays the list out the given height with no view cache and an empty pool: every row that leaves is reused at once. */
    static RecyclerView shortList(View root, int recyclerId, int height) {
        RecyclerView recycler = (RecyclerView) root.findViewById(recyclerId);
        recycler.setItemViewCacheSize(0);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, height);
        recycler.getRecycledViewPool().clear();
        return recycler;
    }

    /** Scrolls the list down to its end, a third of its height at a time, checking every row it shows on the way. */
    static void scrollDown(RecyclerView recycler, Consumer<RecyclerView.ViewHolder> check) {
        while (true) {
            for (int i = 0; i < recycler.getChildCount(); i++) check.accept(recycler.getChildViewHolder(recycler.getChildAt(i)));
            if (!recycler.canScrollVertically(1)) return;
            recycler.scrollBy(0, recycler.getHeight() / 3);
        }
    }

    /** Passes over every activity started so far. */
    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // nothing to keep
        }
    }

    /** The text handed to the next share chooser. */
    static String shared() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                return ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        fail("nothing was shared");
        return null;
    }

    /** The next activity started for the given screen; requests for other screens are passed over. */
    static Intent started(Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        fail(screen.getSimpleName() + " was not started");
        return null;
    }
}
