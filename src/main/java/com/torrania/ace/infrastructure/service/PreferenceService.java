package com.torrania.ace.infrastructure.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrania.ace.App;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The settings of res/xml/preferences.xml, read from the default preferences of the app.
 */
public class PreferenceService {

    public static final String BLUETOOTH_NAME = "bluetooth_name";
    public static final String LATENCY = "latency";
    public static final String SHOW_BATTERY = "show_battery";

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.instance);
    }

    public String getBluetoothName() {
        return getPreferences().getString(BLUETOOTH_NAME, "");
    }

    /**
     * Milliseconds between two readings of the emitter; the settings screen stores it as text.
     */
    public int getLatency() {
        return NumberUtils.toInt(getPreferences().getString(LATENCY, "100"), 100);
    }

    public boolean getShowBattery() {
        return getPreferences().getBoolean(SHOW_BATTERY, true);
    }

    public void setShowBattery(boolean showBattery) {
        getPreferences().edit().putBoolean(SHOW_BATTERY, showBattery).apply();
    }
}
