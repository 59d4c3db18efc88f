/*
 * Shows the compass styles from CompassFragment.COMPASSES in a three-column grid and saves the
 * tapped position under "compass". Nothing is held in memory, so the compass only reads the choice
 * from preferences.
 */
package com.my.project.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.my.project.R;
import com.my.project.adapters.CompassesAdapter;
import com.my.project.basic.BaseActivity;
import com.my.project.fragments.CompassFragment;

/**
 * A grid of the compass styles in CompassFragment.COMPASSES. The choice is saved under "compass"
 * in "MyPref", where the compass reads it when it resumes.
 */
public class CompassesActivity extends BaseActivity {

    /**
     * Preference key for the chosen style's index.
     */
    private static final String COMPASS = "compass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Grid positions follow the order of COMPASSES.
        CompassesAdapter adapter = new CompassesAdapter(this, CompassFragment.COMPASSES);
        adapter.setClickListener(new CompassesAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the position as an index into COMPASSES, for example 3 for the fourth
                // cell.
                getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt(COMPASS, position).apply();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
