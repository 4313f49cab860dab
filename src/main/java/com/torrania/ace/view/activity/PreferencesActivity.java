package com.torrania.ace.view.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.torrania.ace.R;

/**
 * The settings of R.xml.preferences, on the framework's preference screen.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
