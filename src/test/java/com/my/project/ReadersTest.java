/*
 * Drives the Quran and dua readers under Robolectric the way a user would. Each test opens a list
 * from MainActivity's drawer, taps a row to capture the reader's start intent, and builds the
 * reader activity from that intent. It then marks items read and checks the progress bar, the Room
 * database and the shared text. Database writes land off the main thread, so the tests poll them
 * through count(), which runs DAO queries on a worker thread. The load helpers run a downloader
 * whose callback fills a one-element array that Host.await polls until set.
 */
package com.my.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.project.activities.AyahActivity;
import com.my.project.activities.DuaActivity;
import com.my.project.activities.MainActivity;
import com.my.project.basic.MainApplication;
import com.my.project.data.DuaDownloader;
import com.my.project.data.QuranDownloader;
import com.my.project.fragments.DuaFragment;
import com.my.project.fragments.QuranFragment;
import com.my.project.models.Ayah;
import com.my.project.models.Dua;
import com.my.project.models.DuaChapter;
import com.my.project.models.Quran;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from what Host.newProcess sets up. The Quran test calls it again
        // partway through to prove that read marks survive a fresh load.
        Host.newProcess();
        // The assertions compare English text such as "The Opening" and "0%", so the default
        // locale must be US before any screen is built.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        // theLocalePicksTheFile changes the default locale, and if one of its assertions fails
        // mid-loop the locale is left changed, so it is reset here for the tests that follow in
        // the same JVM.
        Locale.setDefault(Locale.US);
    }

    /** Suras with progress; a sura's ayahs; a read mark moves the progress, is kept and is shared. */
    @Test
    public void quranReadMarksAreKeptAndAyahsShared() throws Exception {
        MainActivity activity = Host.startMain(new Intent());
        // Drawer position 1 is the Quran list.
        View list = Host.openDrawerItem(activity, 1, QuranFragment.class).getView();
        View first = Host.row(list, R.id.recycler_sura, 0);
        assertEquals("The Opening", Host.text(first, R.id.text_name_lo));
        // No ayah has been marked yet, so the first sura shows 0%.
        assertEquals("0%", Host.text(first, R.id.text_percentage));
        assertEquals("The Cow", Host.text(Host.row(list, R.id.recycler_sura, 1), R.id.text_name_lo));
        first.performClick();
        Intent open = Host.started(AyahActivity.class);
        // The extra "SURA" is 1-based: the row at index 0 sends 1.
        assertEquals(1, open.getIntExtra("SURA", 0));

        // The reader is built from the captured intent, so it gets exactly the extras that the
        // list sent.
        AyahActivity reader = Robolectric.buildActivity(AyahActivity.class, open).setup().get();
        assertEquals("The Opening", reader.getTitle().toString());
        View ayah = Host.row(reader.getWindow().getDecorView(), R.id.recycler_dua, 0);
        assertTrue(Host.text(ayah, R.id.text_name_ar).startsWith("بِسْمِ"));
        assertEquals("1. Bismillahir-Rahmanir-Rahim", Host.text(ayah, R.id.text_name_literal));
        assertTrue(Host.text(ayah, R.id.text_name_lo).startsWith("1. In the name of Allah"));

        ImageButton read = (ImageButton) ayah.findViewById(R.id.btn_read);
        assertEquals(R.drawable.notread, shadowOf(read.getDrawable()).getCreatedFromResId());
        read.performClick();
        assertEquals(R.drawable.read, shadowOf(read.getDrawable()).getCreatedFromResId());
        // One read ayah out of 7 is 14.28 percent, which the bar and the title text both show as
        // 14.
        assertEquals("1 of 7 ayahs", 14, ((ProgressBar) reader.findViewById(R.id.progressBar)).getProgress());
        assertEquals("14", ((TextView) reader.findViewById(R.id.text_title)).getText().toString());
        // The mark reaches the database asynchronously, so the test polls the DAO instead of
        // checking once.
        Host.await("the read mark in the database", () -> ayahsRead(1) == 1);

        ayah.findViewById(R.id.btn_share).performClick();
        String shared = Host.shared();
        // The shared text is the sura name, a newline, then the translation text, with the
        // hashtags string at the end.
        assertTrue(shared.startsWith("The Opening\nIn the name of Allah"));
        assertTrue(shared.endsWith(reader.getString(R.string.hashtags)));

        // After the reload, both the Quran in storage and the list's percentage must come from the
        // saved mark, not from the earlier in-memory state.
        Host.newProcess();
        MainActivity again = Host.startMain(new Intent());
        Quran quran = Host.storage().getQuran();
        assertTrue("still marked after loading again", quran.getListSura().get(0).getListAyahs().get(0).isRead());
        View reloaded = Host.row(Host.openDrawerItem(again, 1, QuranFragment.class).getView(), R.id.recycler_sura, 0);
        assertEquals("14%", Host.text(reloaded, R.id.text_percentage));

        // The reader built before the reload is still alive, and a second tap on its button
        // unmarks the ayah, so 1 of 7 drops back to 0.
        read.performClick();
        assertEquals("unmarking moves it back", 0, ((ProgressBar) reader.findViewById(R.id.progressBar)).getProgress());
    }

    /** Topics with progress; a topic's chapters; a read mark; sharing a chapter and the topic. */
    @Test
    public void duaReadMarksAndSharing() throws Exception {
        MainActivity activity = Host.startMain(new Intent());
        // Drawer position 2 is the dua list; row index 1 is the second topic.
        View list = Host.openDrawerItem(activity, 2, DuaFragment.class).getView();
        View topic = Host.row(list, R.id.recycler_topic, 1);
        assertEquals("0%", Host.text(topic, R.id.text_percentage));
        String name = Host.text(topic, R.id.text_name_lo);
        topic.performClick();
        Intent open = Host.started(DuaActivity.class);
        // The extra "DUA" is 1-based as well: row index 1 sends 2.
        assertEquals(2, open.getIntExtra("DUA", 0));

        ActivityController<DuaActivity> controller = Robolectric.buildActivity(DuaActivity.class, open).setup();
        DuaActivity reader = controller.get();
        assertEquals(name, reader.getTitle().toString());
        View chapter = Host.row(reader.getWindow().getDecorView(), R.id.recycler_dua, 0);
        assertTrue(Host.text(chapter, R.id.text_name_literal).startsWith("1. "));
        chapter.findViewById(R.id.btn_read).performClick();
        // This topic has 2 chapters, so one read chapter gives 1/2 = 50.
        assertEquals("1 of 2 chapters", 50, ((ProgressBar) reader.findViewById(R.id.progressBar)).getProgress());
        Host.await("the read mark in the database", () -> chaptersRead(2) == 1);

        chapter.findViewById(R.id.btn_share).performClick();
        assertTrue(Host.shared().startsWith(name + "\n"));
        // The menu's share item shares the whole topic, while btn_share on a row shares a single
        // chapter. Both texts start with the topic name.
        shadowOf(reader).clickMenuItem(R.id.share);
        String topicText = Host.shared();
        assertTrue(topicText.startsWith(name + "\n"));
        assertTrue(topicText.endsWith(reader.getString(R.string.hashtags)));

        // A fresh DuaDownloader load must carry both the chapter's read flag and the topic's
        // progress of 50 from the database.
        Dua reloaded = load(DuaDownloader.getInstance());
        DuaChapter first = reloaded.getListDuaTopic().get(1).getListDuaChapters().get(0);
        assertTrue("still marked after loading again", first.isRead());
        assertEquals(50, reloaded.getListDuaTopic().get(1).getProgress());

        // Pausing and resuming stands in for coming back from the share chooser. The second
        // chapter's mark must still update the bar: 2 of 2 gives 100.
        controller.pause().resume();
        Host.row(reader.getWindow().getDecorView(), R.id.recycler_dua, 1).findViewById(R.id.btn_read).performClick();
        assertEquals("back from sharing the progress follows", 100, ((ProgressBar) reader.findViewById(R.id.progressBar)).getProgress());
        // Switching to another drawer item and back rebuilds the dua list, so the topic row shows
        // the new 100%.
        Host.openDrawerItem(activity, 1, QuranFragment.class);
        View done = Host.row(Host.openDrawerItem(activity, 2, DuaFragment.class).getView(), R.id.recycler_topic, 1);
        assertEquals("100%", Host.text(done, R.id.text_percentage));
        assertEquals("a read topic takes the theme's bar colour", activity.getColor(R.color.bar0),
                ((GradientDrawable) done.findViewById(R.id.item_layout).getBackground()).getColor().getDefaultColor());

        // Built with no intent at all, DuaActivity falls back to the first topic, at index 0 in
        // storage, so its chapter count must match the adapter's.
        DuaActivity plain = Robolectric.buildActivity(DuaActivity.class).setup().get();
        assertEquals("no extras show topic 1", Host.storage().getDua().getListDuaTopic().get(0).getListDuaChapters().size(),
                ((RecyclerView) plain.findViewById(R.id.recycler_dua)).getAdapter().getItemCount());
    }

    /** The locale picks the Quran and dua files, English for the others. */
    @Test
    public void theLocalePicksTheFile() throws Exception {
        Host.startMain(new Intent());
        // Each pair is a language code and the expected name of the first sura. "de" has no file
        // of its own, so the English name comes back.
        String[][] quran = {{"ru", "Открывающая"}, {"fr", "L'Ouverture"}, {"in", "Pembukaan"}, {"tr", "Fâtiha"}, {"zh", "开端"}, {"de", "The Opening"}};
        for (String[] expected : quran) {
            Locale.setDefault(new Locale(expected[0]));
            assertEquals(expected[0], expected[1], load(QuranDownloader.getInstance()).getListSura().get(0).getNameLo());
        }
        // Indonesian gets a Quran file but no dua file, so its dua topic name must equal the one
        // loaded under US. Turkish must differ, which shows that the dua side does switch files.
        Locale.setDefault(new Locale("in"));
        String english = load(DuaDownloader.getInstance()).getListDuaTopic().get(0).getNameLo();
        Locale.setDefault(new Locale("tr"));
        String turkish = load(DuaDownloader.getInstance()).getListDuaTopic().get(0).getNameLo();
        Locale.setDefault(Locale.US);
        assertEquals("no Indonesian duas", english, load(DuaDownloader.getInstance()).getListDuaTopic().get(0).getNameLo());
        assertTrue(!english.equals(turkish));
    }

    /**
     * Counts the ayahs of one sura whose row in the database is marked read.
     */
    private static int ayahsRead(int sura) {
        return count(() -> {
            int read = 0;
            for (Ayah ayah : MainApplication.get().getDB().daoAyah().loadSuraAyahs(sura)) if (ayah.isRead()) read++;
            return read;
        });
    }

    /**
     * Same count for the chapters of one dua topic.
     */
    private static int chaptersRead(int topic) {
        return count(() -> {
            int read = 0;
            for (DuaChapter chapter : MainApplication.get().getDB().daoDua().loadDua(topic)) if (chapter.isRead()) read++;
            return read;
        });
    }

    /** Room keeps its queries off the main thread. */
    private static int count(Callable<Integer> query) {
        try {
            // get() blocks until the worker thread has run the query, so the caller sees the
            // result synchronously. Any failure, including an exception thrown by the query
            // itself, fails the test as an AssertionError.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Quran load(QuranDownloader downloader) throws Exception {
        // A lambda can only capture effectively final locals, so the result travels through a
        // one-element array.
        Quran[] result = new Quran[1];
        // The callback is set before load() is called, so a result delivered at once is not lost.
        downloader.setCallback(quran -> result[0] = quran);
        downloader.load(Host.app());
        Host.await("the Quran", () -> result[0] != null);
        return result[0];
    }

    private static Dua load(DuaDownloader downloader) throws Exception {
        // Same pattern as the Quran loader, with the dua model.
        Dua[] result = new Dua[1];
        downloader.setCallback(dua -> result[0] = dua);
        downloader.load(Host.app());
        Host.await("the duas", () -> result[0] != null);
        return result[0];
    }
}
