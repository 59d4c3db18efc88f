/*
 * Shows the chapters of one dua topic, picked by the "DUA" intent extra, in a list under a
 * progress bar and a progress number for that topic, and lets the user share the opening text.
 * onCreate loads the chapters from the Storage singleton and builds a DuaChapterAdapter. A
 * DuaCallback on that adapter re-reads the topic's progress whenever it fires. The lifecycle
 * methods attach and detach that callback, and a scroll listener hides the action bar while the
 * list moves down.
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
import com.my.project.adapters.DuaChapterAdapter;
import com.my.project.basic.BaseActivity;
import com.my.project.basic.DuaCallback;
import com.my.project.data.Storage;
import com.my.project.models.Dua;
import com.my.project.models.DuaChapter;
import com.my.project.models.DuaTopic;
import com.my.tracker.MyTracker;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DuaActivity extends BaseActivity {
    private static final String NAME = "dua";
    private static final String SHARE = "share_dua";
    private DuaChapterAdapter adapter;
    private RecyclerView recyclerView;
    private TextView textProgress;
    private ProgressBar progressBar;
    private List<DuaChapter> dataList;
    /**
     * Topic number taken from the intent. getPartsList matches it against DuaTopic.getNumber,
     * while onChangedProgress uses it as a 1-based list position.
     */
    private int duaPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);
        recyclerView = findViewById(R.id.recycler_dua);
        textProgress = findViewById(R.id.text_title);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Falls back to topic 1 when the extra is absent.
        duaPos = getIntent().getIntExtra("DUA", 1);
        dataList = getPartsList(duaPos);
        // getPartsList returns an empty list when no topic matches. In that case the adapter is
        // still built, just with no rows.
        if (dataList != null) {
            onChangedProgress();
            adapter = new DuaChapterAdapter(dataList, duaPos);
            if (getIntent().hasExtra("DUA_NAME")) {
                setTitle(getIntent().getStringExtra("DUA_NAME"));
            }
            recyclerView.setAdapter(adapter);
            // The adapter reports progress changes through this callback; onPause and onStop clear
            // it again, and onResume sets it again.
            adapter.setCallback(new DuaCallback() {
                @Override
                public void onChanged() {
                    onChangedProgress();
                }
            });
        }
        // onScrolled records the direction with a dead zone of 5 pixels, and onScrollStateChanged
        // applies it. For example, dy = 12 sets scroll_down and hides the bar, dy = -8 shows it
        // again, and dy = 3 keeps whatever direction was last set.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts false, so the bar is shown until a clear downward scroll is seen.
            boolean scroll_down;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getSupportActionBar() != null) {
                    if (scroll_down)
                        getSupportActionBar().hide();
                    else
                        getSupportActionBar().show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 5) {
                    scroll_down = true;
                } else if (dy < -5) {
                    scroll_down = false;
                }
            }
        });
    }

    /**
     * Reads progress from the stored Dua by list position duaPos - 1, so duaPos 3 reads the third
     * topic. A missing Dua or an out-of-range position leaves progress at 0. The bar and the text
     * always show the same value.
     */
    private void onChangedProgress(){
        int progress = 0;
        Dua dua = Storage.getInstance(getApplicationContext()).getDua();
        if (dua != null && duaPos >= 1 && duaPos <= dua.getListDuaTopic().size()){
            progress = dua.getListDuaTopic().get(duaPos - 1).getProgress();
        }
        progressBar.setProgress(progress);
        textProgress.setText(String.valueOf(progress));
    }

    /**
     * Linear search that returns the chapters of the first topic whose number equals the argument.
     */
    private List<DuaChapter> getPartsList(int duaTopicNumber) {
        Dua dua = Storage.getInstance(getApplicationContext()).getDua();
        if (dua != null) {
            for (DuaTopic duaTopic : dua.getListDuaTopic()) {
                if (duaTopic.getNumber() == duaTopicNumber) {
                    return duaTopic.getListDuaChapters();
                }
            }
        }
        return Collections.emptyList();
    }

    private void share() {
        MyTracker.trackEvent(SHARE);
        String shareBody = getResources().getString(R.string.app_name);
        // Sends plain text through a chooser; the app name serves as both the subject and the
        // chooser title.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
        startActivity(Intent.createChooser(sharingIntent, shareBody));
    }

    /**
     * Builds the share preview. With one chapter it is its text plus "...". With more, it is the
     * first chapter, plus the second only when the first part (leading newline included) is under
     * 100 characters. For example, a 40-character first text gives length 41, so the second text
     * is appended. The store link and the hashtags follow.
     */
    private String getShareText() {
        String shareDua = "";
        // Reloads the chapters if onCreate has not set them.
        if (dataList == null) dataList = getPartsList(getIntent().getIntExtra("DUA", 1));
        if (dataList.size() == 1) shareDua = "\n" + getLocaleString(dataList.get(0)) + "...\n";
        if (dataList.size() > 1) {
            shareDua = "\n" + getLocaleString(dataList.get(0));
            if (shareDua.length() < 100) shareDua += " " + getLocaleString(dataList.get(1)) + "...\n";
            else shareDua += "...\n";
        }
        String shareEnd = "\n" + "https://play.google.com/store/apps/details?id=park.ramadan.app" + "\n";
        String shareHashtags = getResources().getString(R.string.hashtags);
        shareDua += shareEnd + shareHashtags;
        if (getIntent().hasExtra("DUA_NAME"))
            shareDua = getIntent().getStringExtra("DUA_NAME").concat(shareDua);
        return shareDua;
    }

    private String getLocaleString(DuaChapter duaChapter) {
        // Uses the Arabic text when the device language is "ar", and the localized text otherwise.
        return Locale.getDefault().getLanguage().equals("ar") ? duaChapter.getTextAr() : duaChapter.getTextLocale();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyTracker.trackEvent(NAME);
        if (adapter != null) {
            // Re-attaches the progress callback cleared in onPause, so progress changes made while
            // paused are picked up only after resuming.
            adapter.setCallback(new DuaCallback() {
                @Override
                public void onChanged() {
                    onChangedProgress();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) adapter.setCallback(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Rebuilds the options menu, which runs onCreateOptionsMenu again.
            invalidateOptionsMenu();
        }
        MyTracker.onStartActivity(this);
    }

    @Override
    protected void onStop() {
        // Reverses the up-button setting made in onStart.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        if (adapter != null) {
            adapter.setCallback(null);
        }
        MyTracker.onStopActivity(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu first so that repeated invalidation does not duplicate the share item.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.action_bar_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.share:
                share();
                return true;
            case android.R.id.home:
                // The up arrow behaves like the back button.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
