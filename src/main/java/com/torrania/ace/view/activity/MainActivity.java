package com.torrania.ace.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torrania.ace.R;

/**
 * The main menu.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.new_studio_but).setOnClickListener(v ->
                startActivity(new Intent(this, FlowmetryCaptureActivity.class)));
        findViewById(R.id.load_studio_but).setOnClickListener(v ->
                StudySearchActivity.newInstance(this, StudySearchActivity.LOAD));
        findViewById(R.id.send_studio_but).setOnClickListener(v ->
                StudySearchActivity.newInstance(this, StudySearchActivity.SEND));
        findViewById(R.id.delete_studio_but).setOnClickListener(v ->
                StudySearchActivity.newInstance(this, StudySearchActivity.DELETE));
        findViewById(R.id.battery_state_but).setOnClickListener(v ->
                BatteryStatusActivity.newInstance(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_calibrate) {
            startActivity(new Intent(this, CalibrationActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, PreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
