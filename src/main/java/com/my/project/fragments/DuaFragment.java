/*
 * Lists dua topics in a RecyclerView and shows a progress bar until the list is ready. onResume
 * takes the Dua from Storage, or registers a callback on the shared DuaDownloader and starts a
 * load when none is stored. onDuaLoaded caches the loaded result, and both paths end in
 * setRecycler. setRecycler then runs checkExtras, which can open DuaActivity for a position given
 * in the arguments. onPause clears the downloader callback and saves the scroll position that the
 * next onResume restores.
 */
package com.my.project.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.my.project.R;
import com.my.project.activities.DuaActivity;
import com.my.project.adapters.DuaTopicAdapter;
import com.my.project.data.DuaDownloader;
import com.my.project.data.Storage;
import com.my.project.models.Dua;
import com.my.tracker.MyTracker;

public class DuaFragment extends Fragment {
    private static final String NAME = "dua_topic";
    /**
     * lastPos is the first fully visible row, saved in onPause; pos is the argument value read by
     * checkExtras.
     */
    private int lastPos = 0, pos;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dua, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.recycler_topic);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyTracker.trackEvent(NAME);

        if(recyclerView != null) {
            // Restores the row saved in onPause; on the first resume lastPos is 0.
            recyclerView.getLayoutManager().scrollToPosition(lastPos);
        }

        Dua dua = Storage.getInstance(getActivity().getApplicationContext()).getDua();

        if(dua == null) {
            // The callback is registered on every resume that finds no stored Dua, and onPause
            // clears it again.
            DuaDownloader.getInstance().setCallback(new DuaDownloader.Callback() {
                @Override
                public void onLoaded(Dua dua) {
                    onDuaLoaded(dua);
                }
            });
            DuaDownloader.getInstance().load(getActivity().getApplicationContext());
        }
        else {
            setRecycler(dua);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DuaDownloader.getInstance().setCallback(null);

        if(recyclerView != null) {
            lastPos = ((LinearLayoutManager) recyclerView.
                    getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
    }

    private void onDuaLoaded(Dua dua) {
        // getActivity() is null once the fragment is detached. The NullPointerException is caught,
        // so the list is still shown even though the Dua is not cached.
        try {
            Storage.getInstance(getActivity().getApplicationContext()).setDua(dua);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        setRecycler(dua);
    }

    private void checkExtras() {
        pos = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            pos = bundle.getInt("pos", -1);
            // Clearing the arguments means DuaActivity opens only once, even though setRecycler,
            // and so this method, runs on every resume.
            bundle.clear();

            // Only positions 1 through 132 open DuaActivity. A missing key gives -1, and 0 is
            // skipped as well.
            if ((pos > 0) && (pos < 133) && (getActivity() != null)) {
                Intent intent  = new Intent(getActivity().getApplicationContext(), DuaActivity.class);
                intent.putExtra("DUA", pos);

                startActivity(intent);
            }

        }
    }

    /**
     * Builds a new adapter on each call and hides the progress bar. It checks the arguments only
     * after the list is in place.
     */
    private void setRecycler(Dua dua) {
        progressBar.setVisibility(View.INVISIBLE);
        DuaTopicAdapter adapter = new DuaTopicAdapter(dua.getListDuaTopic());
        recyclerView.setAdapter(adapter);

        checkExtras();
    }

}
