/*
 * Shows the ayahs of one sura in a list, with a bar and a number for how much of the sura has been
 * read. onCreate looks the sura up in Storage's Quran by its 1-based number and hands the ayahs
 * and the number to AyahAdapter. While the screen is resumed, the adapter's callback redraws the
 * progress after each change. The share action sends the title, the first ayah and a fixed tail as
 * plain text. MyTracker gets an event on each resume and each share, and is told when the screen
 * starts and stops.
 */
package com.my.project.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.adapters.AyahAdapter;
import com.my.project.basic.BaseActivity;
import com.my.project.basic.DuaCallback;
import com.my.project.data.Storage;
import com.my.project.models.Ayah;
import com.my.project.models.Quran;
import com.my.project.models.Sura;
import com.my.tracker.MyTracker;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * DuaActivity's counterpart for one sura, picked by the "SURA" extra (its number), with the
 * sura's read progress and a share action in the action bar.
 */
public class AyahActivity extends BaseActivity {
    /**
     * Event name sent on every resume.
     */
    private static final String NAME = "ayah";
    private static final String SHARE = "share_sura";
    private AyahAdapter adapter;
    private TextView textProgress;
    private ProgressBar progressBar;
    /**
     * Holds either the sura's list or an empty immutable list, so share() can test isEmpty without
     * a null check.
     */
    private List<Ayah> dataList;
    /**
     * 1-based sura number; the same value goes to AyahAdapter.
     */
    private int suraPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);
        RecyclerView recyclerView = findViewById(R.id.recycler_dua);
        textProgress = findViewById(R.id.text_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An intent without SURA opens sura 1.
        suraPos = getIntent().getIntExtra("SURA", 1);
        // Without SURA_NAME, the title stays the activity's default label.
        if (getIntent().hasExtra("SURA_NAME")) setTitle(getIntent().getStringExtra("SURA_NAME"));

        Sura sura = getSura();
        dataList = sura != null ? sura.getListAyahs() : Collections.<Ayah>emptyList();
        // Has to run after progressBar and textProgress are looked up above, because it writes to
        // both.
        onChangedProgress();
        // onResume relies on this adapter, and onCreate always runs before it.
        adapter = new AyahAdapter(dataList, suraPos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Suras are read by list position, so sura N must sit at index N-1, as AyahAdapter assumes.
     */
    private Sura getSura() {
        Quran quran = Storage.getInstance(getApplicationContext()).getQuran();
        // Rejects a missing Quran and out-of-range numbers. With 2 suras, both 0 and 3 give null.
        if (quran != null && suraPos >= 1 && suraPos <= quran.getListSura().size()) {
            // Sura 2 is read from index 1.
            return quran.getListSura().get(suraPos - 1);
        }
        return null;
    }

    private void onChangedProgress() {
        // Looks the sura up again on every call, so the displayed value follows the progress that
        // Storage's sura holds now.
        Sura sura = getSura();
        // When no sura is found, the bar and the text both show 0.
        int progress = sura != null ? sura.getProgress() : 0;
        progressBar.setProgress(progress);
        textProgress.setText(String.valueOf(progress));
    }

    /**
     * The title, the first ayah in the reader's language, the store line and the hashtags.
     */
    private void share() {
        MyTracker.trackEvent(SHARE);
        String shareText = getTitle().toString();
        if (!dataList.isEmpty()) {
            Ayah ayah = dataList.get(0);
            // If the device language is "ar", the Arabic text is used, otherwise the localised
            // one. The trailing dots mark an excerpt.
            shareText += "\n" + (Locale.getDefault().getLanguage().equals("ar") ? ayah.getTextAr() : ayah.getTextLocale()) + "...\n";
        }
        // The link and the hashtags are appended even when the sura has no ayahs.
        shareText += "\nhttps://play.google.com/store/apps/details?id=park.ramadan.app\n" + getResources().getString(R.string.hashtags);
        String appName = getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The chooser is titled with the app name and asks for a target on every share.
        startActivity(Intent.createChooser(sharingIntent, appName));
    }

    @Override
    public void onResume() {
        super.onResume();
        MyTracker.trackEvent(NAME);
        // The adapter reports each read toggle; onPause clears the callback again.
        adapter.setCallback(new DuaCallback() {
            @Override
            public void onChanged() {
                onChangedProgress();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Toggles made while the screen is paused no longer call back into it.
        adapter.setCallback(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the up arrow only when there is an action bar. Taps on it arrive as
        // android.R.id.home below.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MyTracker.onStartActivity(this);
    }

    @Override
    protected void onStop() {
        // Tracking stops before super.onStop, the reverse of the order used in onStart.
        MyTracker.onStopActivity(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                share();
                return true;
            case android.R.id.home:
                // Up behaves exactly like Back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
