/*
 * Shows the list of suras in a RecyclerView, using the Quran held by Storage or, when Storage has
 * none, loading it through QuranDownloader and saving the result. The list is rebuilt on every
 * onResume, and onPause saves the first fully visible position so the next resume scrolls back to
 * it. The downloader callback is set on resume and cleared on pause, so a load that finishes while
 * the fragment is paused does not reach it. After each build, a "pos" argument from 1 to 114 opens
 * AyahActivity for that sura once.
 */
package com.my.project.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.my.project.R;
import com.my.project.activities.AyahActivity;
import com.my.project.adapters.SuraAdapter;
import com.my.project.data.QuranDownloader;
import com.my.project.data.Storage;
import com.my.project.models.Quran;
import com.my.tracker.MyTracker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class QuranFragment extends Fragment {
    private static final String NAME = "quran";

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * pos holds the sura number read from the arguments, or -1 when it is absent.
     */
    private int pos, resId;
    private final Executor executor = Executors.newCachedThreadPool();
    /**
     * First fully visible row saved in onPause; 0 before the first pause.
     */
    private int lastPos = 0;

    public QuranFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quran, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.progress);
        // Stays visible until setRecycler hides it once data is available.
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.recycler_sura);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
    }

    @Override
    public void onResume() {
        super.onResume();

        MyTracker.trackEvent(NAME);

        if (recyclerView != null) {
            // Restores the position saved by the last onPause.
            recyclerView.getLayoutManager().scrollToPosition(lastPos);
        }

        Quran quran = Storage.getInstance(getActivity().getApplicationContext()).getQuran();

        if (quran == null) {
            // Set before load is called, so the result has a receiver even if load delivers it
            // right away.
            QuranDownloader.getInstance().setCallback(new QuranDownloader.Callback() {
                @Override
                public void onLoaded(Quran quran) {
                    QuranFragment.this.onQuranLoaded(quran);
                }
            });

            QuranDownloader.getInstance().load(getActivity().getApplicationContext());
        } else {
            setRecycler(quran);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        QuranDownloader.getInstance().setCallback(null);

        if (recyclerView != null) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Read as the fragment goes out of view; this can be -1 when no row is fully visible.
            lastPos = manager.findFirstCompletelyVisibleItemPosition();
        }
    }

    private void onQuranLoaded(Quran quran) {
        // Cached in Storage so later resumes build the list without loading again.
        Storage.getInstance(getActivity().getApplicationContext()).setQuran(quran);
        setRecycler(quran);
    }

    private void checkExtras() {
        pos = -1;

        Bundle args = getArguments();

        if (args != null) {
            pos = args.getInt("pos", -1);
            // Clearing the arguments means the sura opens only on the first build; later resumes
            // find no "pos" and leave pos at -1.
            args.clear();

            // Only sura numbers 1 through 114 open AyahActivity; 0, negative numbers and numbers
            // of 115 or more are ignored.
            if (pos > 0 && pos < 115) {
                Intent intent = new Intent(getActivity().getApplicationContext(), AyahActivity.class);
                intent.putExtra("SURA", pos);
                startActivity(intent);
            }
        }
    }

    private void setRecycler(Quran quran) {
        progressBar.setVisibility(View.INVISIBLE);

        SuraAdapter adapter = new SuraAdapter(quran.getListSura());

        recyclerView.setAdapter(adapter);

        // Runs after the adapter is set, so the list is already in place behind the opened
        // activity.
        checkExtras();
    }
}
