/*
 * Shows six background drawables in a three-column grid and records the index of the tapped one.
 * The choice is written both to SharedPreferences and to the in-memory Storage, so it lasts across
 * processes and is visible at once in this one.
 */
package com.my.project.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.my.project.R;
import com.my.project.adapters.BackgroundsAdapter;
import com.my.project.basic.BaseActivity;
import com.my.project.data.Storage;

/**
 * A grid of the six background themes. The choice is saved under "background" in "MyPref" and
 * handed to Storage, which the themed rows read.
 */
public class BackgroundsActivity extends BaseActivity {

    /**
     * Preference key for the chosen index.
     */
    private static final String BACKGROUND = "background";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        // The order of this array fixes the saved number: back2 is position 2.
        int[] data = {R.drawable.back0, R.drawable.back1, R.drawable.back2, R.drawable.back3, R.drawable.back4, R.drawable.back5};

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        BackgroundsAdapter adapter = new BackgroundsAdapter(this, data);
        adapter.setClickListener(new BackgroundsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // apply() writes asynchronously. Tapping the third cell stores 2.
                getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt(BACKGROUND, position).apply();
                // Updates Storage directly, so the current process does not have to wait for the
                // preference write.
                Storage.getInstance(getApplicationContext()).setBackId(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
