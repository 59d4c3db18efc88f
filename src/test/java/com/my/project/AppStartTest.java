/*
 * Robolectric tests of how the app starts. They cover the first launch and what it sets up, the
 * drawer header that names the closest prayer, and routing of push extras (SCREEN with an optional
 * POSITION string) to their screens. They also cover a dua push that waits while the app is
 * paused. Each test starts with Host.newProcess and the US locale. push() builds the intents the
 * push tests send.
 */
package com.my.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.my.project.activities.AyahActivity;
import com.my.project.activities.DuaActivity;
import com.my.project.activities.InappActivity;
import com.my.project.activities.MainActivity;
import com.my.project.basic.MainApplication;
import com.my.project.fragments.CalendarFragment;
import com.my.project.fragments.DuaFragment;
import com.my.project.fragments.LocationFragment;
import com.my.project.fragments.QuranFragment;
import com.my.project.models.Pray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Fixes the locale, so the topic name is expected to end in "en" and formatted times use
        // ASCII digits.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void launcherStartBuildsTheShell() throws Exception {
        MainActivity activity = Host.startMain(new Intent());

        assertEquals(Host.app(), MainApplication.get());
        assertNotNull(MainApplication.get().getDB());
        // A single start counts one launch.
        assertEquals(1, MainApplication.get().getLaunchCount());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The drawer has 10 entries.
        assertEquals(10, drawer.getAdapter().getCount());
        assertTrue(Host.top(activity) instanceof LocationFragment);
        // After start, the stored Quran has 2 suras and the dua data has 4 topics.
        assertEquals(2, Host.storage().getQuran().getListSura().size());
        assertEquals(4, Host.storage().getDua().getListDuaTopic().size());
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
        // Exactly one topic subscription is logged, to one of topic1 through topic4 with the
        // English suffix.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.matches("subscribeToTopic topic[1-4]en"));

        // The second start must not log another subscription, so the count stays at 1.
        Host.startMain(new Intent());
        assertEquals("a later start subscribes to no topic", 1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
    }

    @Test
    public void openingTheDrawerShowsTheClosestPrayer() throws Exception {
        MainActivity activity = Host.startMain(new Intent());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        Host.settle();
        // No prayer list is stored yet, so the header text is empty.
        assertEquals("before any prayer list the header is empty", "", ((TextView) activity.findViewById(R.id.text_pray)).getText().toString());

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 30);
        // Builds the "HH:mm" time 30 minutes ahead of now.
        String next = String.format(Locale.US, "%02d:%02d", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        // "Early" at 00:00 is already past for any time after midnight, and "Next" is ahead.
        Host.storage().setPrayList(new ArrayList<>(Arrays.asList(
                new Pray("Early", "00:00", false), new Pray("Next", next, false))));
        // Closing and reopening the drawer makes the header be read again, after the list has
        // changed.
        drawer.closeDrawer(Gravity.START, false);
        drawer.openDrawer(Gravity.START, false);
        Host.settle();

        // If the 30 minutes cross midnight, "Next" falls behind the clock. For example, at 23:45
        // it reads 00:15 and the first entry wins.
        String expected = soon.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? "Next" : "Early";
        assertEquals(expected, ((TextView) activity.findViewById(R.id.text_pray)).getText().toString());
    }

    @Test
    public void pushDataOpensItsScreen() throws Exception {
        // A "quran" push with POSITION "1" puts QuranFragment on top and opens AyahActivity with
        // the int extra SURA 1.
        MainActivity activity = Host.startMain(push("quran", "1"));
        Host.await("the Quran screen", () -> Host.top(activity) instanceof QuranFragment);
        Intent sura = Host.started(AyahActivity.class);
        assertEquals(1, sura.getIntExtra("SURA", 0));

        // The same route for duas carries the position as the DUA extra.
        MainActivity dua = Host.startMain(push("dua", "2"));
        Host.await("the dua screen", () -> Host.top(dua) instanceof DuaFragment);
        Intent topic = Host.started(DuaActivity.class);
        assertEquals(2, topic.getIntExtra("DUA", 0));

        // The calendar needs no position.
        MainActivity calendar = Host.startMain(push("calendar", null));
        Host.await("the holidays", () -> Host.top(calendar) instanceof CalendarFragment);

        // "inapp" goes straight to InappActivity.
        Host.startMain(push("inapp", null));
        Host.started(InappActivity.class);
    }

    /** A dua push whose topics are still loading opens its topic once the app is in front, not while it is away. */
    @Test
    public void duaPushWaitsForTheAppInFront() throws Exception {
        ActivityController<MainActivity> controller = Host.main(new Intent());
        MainActivity activity = controller.get();
        // Clearing the duas makes the topic list look as if it were still loading.
        Host.storage().setDua(null);
        activity.setIntent(push("dua", "3"));
        // The pause and resume make the activity handle the new intent.
        controller.pause().resume();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(Host.top(activity) instanceof DuaFragment);
        controller.pause();
        // Clears earlier starts, so the assertion below sees only what happens while the app is
        // paused.
        Host.forgetStarted();
        // Gives background loading a second to finish while the app is paused.
        Thread.sleep(1000);
        Host.settle();
        assertNull("nothing opens while the app is away", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Only after the resume, and once the duas exist, is the topic opened with DUA 3.
        controller.resume();
        Host.await("the duas", () -> Host.storage().getDua() != null);
        assertEquals(3, Host.started(DuaActivity.class).getIntExtra("DUA", 0));
    }

    private static Intent push(String screen, String position) {
        Intent intent = new Intent();
        intent.putExtra("SCREEN", screen);
        // POSITION is optional and is sent as a string.
        if (position != null) intent.putExtra("POSITION", position);
        return intent;
    }
}
