/*
 * Checks the drawer screens other than the readers, each test opening one drawer position of a
 * MainActivity built fresh in setUp. The tests tap views, then check texts, layout heights,
 * background colours, the resource a drawable came from, started intents, shared text and log
 * lines. card() and marble() read a row's background colour and an ImageView's source drawable.
 * nextHoliday() rebuilds from the date arrays the list position that the calendar must open at.
 */
package com.my.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.my.project.activities.MainActivity;
import com.my.project.fragments.AboutFragment;
import com.my.project.fragments.AllahFragment;
import com.my.project.fragments.CalendarFragment;
import com.my.project.fragments.DonationFragment;
import com.my.project.fragments.ShahadaFragment;
import com.my.project.fragments.TasbihFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Rebuilt before every test, so no screen state carries over between tests.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Locale.setDefault(Locale.US);
        activity = Host.startMain(new Intent());
    }

    /** Each tap drops a marble and counts it, every 33rd gold, over 30 the oldest goes; reset. */
    @Test
    public void tasbihCountsMarbles() throws Exception {
        View screen = Host.openDrawerItem(activity, 3, TasbihFragment.class).getView();
        View tapArea = screen.findViewById(R.id.layout);
        ViewGroup marbles = (ViewGroup) screen.findViewById(R.id.physics_layout);
        TextView count = (TextView) screen.findViewById(R.id.textCount);

        tapArea.performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(1, marbles.getChildCount());
        // Marble ids start at 0: tap 1 gets id 0 and is gold, tap 33 gets id 32 and is grey, and
        // tap 34 gets id 33 and is gold again.
        assertEquals(R.drawable.marble_gold, marble(marbles.getChildAt(0)));
        for (int i = 2; i <= 40; i++) tapArea.performClick();
        assertEquals("40", count.getText().toString());
        // At most 31 marbles stay. After 40 taps, 40 − 31 = 9 of the oldest are gone, ids 0 to 8,
        // so the first child left has id 9.
        assertEquals(31, marbles.getChildCount());
        assertEquals("the oldest went first", 9, marbles.getChildAt(0).getId());
        assertEquals(R.drawable.marble_grey, marble(marbles.findViewById(32)));
        assertEquals("the 34th starts the next 33", R.drawable.marble_gold, marble(marbles.findViewById(33)));

        // Reset replaces the fragment. Host.settle lets that happen before the top fragment's new
        // view is checked for a zero count and no marbles.
        screen.findViewById(R.id.reset).performClick();
        Host.settle();
        View fresh = Host.top(activity).getView();
        assertTrue(fresh != screen);
        assertEquals("0", ((TextView) fresh.findViewById(R.id.textCount)).getText().toString());
        assertEquals(0, ((ViewGroup) fresh.findViewById(R.id.physics_layout)).getChildCount());
    }

    @Test
    public void shahadaScreenShowsItsText() throws Exception {
        View screen = Host.openDrawerItem(activity, 4, ShahadaFragment.class).getView();
        assertEquals(activity.getString(R.string.shahada_en), ((TextView) screen.findViewById(R.id.text_shahada_en)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.text_shahada_ar)).getText().length() > 0);
    }

    /** 99 names; a tap shows the translation and a second hides it. */
    @Test
    public void namesShowTheirTranslationOnTap() throws Exception {
        View screen = Host.openDrawerItem(activity, 5, AllahFragment.class).getView();
        assertEquals(99, ((RecyclerView) screen.findViewById(R.id.recycler_allah)).getAdapter().getItemCount());
        View name = Host.row(screen, R.id.recycler_allah, 0);
        TextView translation = (TextView) name.findViewById(R.id.text_translation);
        assertEquals(activity.getResources().getStringArray(R.array.allah_translations)[0], translation.getText().toString());
        // A collapsed translation has height 0, and a tap switches it to WRAP_CONTENT.
        assertEquals(0, translation.getLayoutParams().height);
        name.performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, translation.getLayoutParams().height);
        assertEquals(Color.WHITE, card(name));
        assertEquals("only the tapped card turns white", activity.getColor(R.color.colorElement), card(Host.row(screen, R.id.recycler_allah, 1)));
        name.performClick();
        assertEquals(0, translation.getLayoutParams().height);
    }

    /** A year row and eight holidays a year, both dates, opened at the next holiday. */
    @Test
    public void holidaysOpenAtTheNextOne() throws Exception {
        View screen = Host.openDrawerItem(activity, 6, CalendarFragment.class).getView();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_holiday);
        String[] newYears = activity.getResources().getStringArray(R.array.new_year);
        // Each Hijri year takes one header row followed by one row for each of its eight holidays,
        // so the list holds the number of years × 9 rows.
        assertEquals(newYears.length * 9, list.getAdapter().getItemCount());

        int next = nextHoliday();
        // The list opens scrolled so that the next holiday is the first visible row, and that row
        // starts expanded.
        assertEquals(next, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        View open = list.findViewHolderForAdapterPosition(next).itemView;
        View info = open.findViewById(R.id.text_holiday_expand);
        assertEquals("its info is shown", ViewGroup.LayoutParams.WRAP_CONTENT, info.getLayoutParams().height);
        open.findViewById(R.id.holiday_layout).performClick();
        assertEquals(0, info.getLayoutParams().height);

        list.scrollToPosition(0);
        // Row 0 is the header of the first year. Row 1 is its first holiday, with both calendar
        // dates. The next header falls at 1 × 9 = 9.
        assertEquals("1435", ((TextView) Host.row(screen, R.id.recycler_holiday, 0)).getText().toString());
        View first = Host.row(screen, R.id.recycler_holiday, 1);
        assertEquals("04-11-2013", Host.text(first, R.id.text_date_gregory));
        assertEquals("1 Muharram 1435", Host.text(first, R.id.text_date_hijri));
        assertEquals(activity.getString(R.string.holiday_new_year), Host.text(first, R.id.text_holiday));
        assertEquals("1436", ((TextView) Host.row(screen, R.id.recycler_holiday, 9)).getText().toString());
    }

    /** The chosen amount goes to billing, which answers unpaid; rate and share. */
    @Test
    public void donationScreen() throws Exception {
        View screen = Host.openDrawerItem(activity, 7, DonationFragment.class).getView();
        ((MaterialSpinner) screen.findViewById(R.id.spinner_to)).setSelectedIndex(2);
        screen.findViewById(R.id.purchased).performClick();
        // The billing reply arrives asynchronously, so the test polls the "MyPago" log tag until
        // it has an entry.
        Host.await("billing's answer", () -> !ShadowLog.getLogsForTag("MyPago").isEmpty());
        assertEquals("purchaseProduct donate_5 refused", ShadowLog.getLogsForTag("MyPago").get(0).msg);

        // Clears intents started earlier, so the null check below sees only what the rate tap
        // starts.
        Host.forgetStarted();
        screen.findViewById(R.id.rate_item).performClick();
        assertNull("no store without the Play services", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Once a package with this name is installed, the rate tap starts a market intent for the
        // app's own id.
        shadowOf(activity.getPackageManager()).installPackage(services);
        screen.findViewById(R.id.rate_item).performClick();
        assertEquals("market://details?id=com.my.project", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.share_item).performClick();
        // The share text is a store link, a newline, then the hashtags string.
        assertEquals("https://play.google.com/store/apps/details?id=park.ramadan.app\n" + activity.getString(R.string.hashtags), Host.shared());
    }

    @Test
    public void aboutScreenShowsItsText() throws Exception {
        // Drawer position 9 is the About screen.
        View screen = Host.openDrawerItem(activity, 9, AboutFragment.class).getView();
        assertEquals(activity.getString(R.string.about_text), ((TextView) screen.findViewById(R.id.text_about)).getText().toString());
    }

    /**
     * Returns the background colour of a name card's layout, which is white when expanded and
     * colorElement otherwise.
     */
    private static int card(View row) {
        return ((GradientDrawable) row.findViewById(R.id.allah_layout).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Returns the resource id that an ImageView's drawable was created from, so gold and grey
     * marbles can be told apart.
     */
    private static int marble(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The list position of the first holiday after now: year rows come first in each group of nine. */
    private int nextHoliday() throws Exception {
        // The array order matches the order of holidays inside a year group, so h is the row
        // offset after the header.
        int[] arrays = {R.array.new_year, R.array.mawlid, R.array.miraj, R.array.baraat, R.array.ramadan, R.array.fitr, R.array.arafat, R.array.adha};
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy", Locale.US);
        Date best = null;
        int position = 0;
        for (int h = 0; h < arrays.length; h++) {
            String[] dates = activity.getResources().getStringArray(arrays[h]);
            for (int year = 0; year < dates.length; year++) {
                Date date = format.parse(dates[year]);
                // Keeps the earliest date that is strictly after now. On equal dates the first one
                // found is kept.
                if (date.after(new Date()) && (best == null || date.before(best))) {
                    best = date;
                    // Year index 2 and h = 4 (ramadan) give 2 × 9 + 1 + 4 = 23. If no date is in
                    // the future, the result stays 0, the first header row.
                    position = year * 9 + 1 + h;
                }
            }
        }
        return position;
    }
}
