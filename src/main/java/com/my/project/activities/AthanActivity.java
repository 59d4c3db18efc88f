package com.my.project.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.my.project.R;
import com.my.project.adapters.AthanAdapter;
import com.my.project.basic.BaseActivity;

import java.util.Arrays;

/**
 * Lets the user choose the athan of the prayer named by the "PRAY" extra. Row 0 is no sound, rows
 * 1 to 8 are the sounds in AthanAdapter's order.
 */
public class AthanActivity extends BaseActivity {

    private AthanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        String pray = getIntent().getStringExtra("PRAY");
        setTitle(pray);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AthanAdapter(Arrays.asList(getResources().getStringArray(R.array.athan_names)), this, pray);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.stopPlaying();
    }
}
