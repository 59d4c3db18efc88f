package com.my.project.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.my.project.R;

/**
 * The prayer-time settings: calculation method (list1), Asr school (list2) and the high-latitude
 * rule (list3), which PrayFragment reads from the default preferences.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
