/*
 * Builds the 99 names from three parallel string arrays (Arabic, transliteration, translation) and
 * shows them in a vertical list. Each `onResume` sends a tracking event.
 */
package com.my.project.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.project.R;
import com.my.project.adapters.AllahAdapter;
import com.my.project.models.Allah;
import com.my.tracker.MyTracker;

import java.util.ArrayList;
import java.util.List;

public class AllahFragment extends Fragment {

    /**
     * Every source array must have exactly this many entries, or no list is built.
     */
    private final static int NAMES_COUNT = 99;
    private static final String NAME = "allah";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<Allah> allahList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allah, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String[] translations = getResources().getStringArray(R.array.allah_translations);
        String[] arabic = getResources().getStringArray(R.array.allah_arabic);
        String[] transliterations = getResources().getStringArray(R.array.allah_transliterations);

        allahList = new ArrayList<>();
        // If any array has a different length, the list stays empty and the screen shows no rows
        // instead of a partial or misaligned list. Entry i of each array forms item i.
        if (translations.length == NAMES_COUNT && arabic.length == NAMES_COUNT && transliterations.length == NAMES_COUNT) {
            for (int i = 0; i < NAMES_COUNT; i++) {
                Allah allah = new Allah(arabic[i], transliterations[i], translations[i]);
                allahList.add(allah);
            }
        }

        recyclerView = view.findViewById(R.id.recycler_allah);
        recyclerView.setHasFixedSize(true);
        // A pool limit of 0 for view type 0 means rows scrolled off screen are discarded rather
        // than reused.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        AllahAdapter adapter = new AllahAdapter(allahList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, so returning to this screen counts again.
        MyTracker.trackEvent(NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
