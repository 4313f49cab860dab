/*
 * Screen that shows the emitter's battery level. onCreate starts a BluetoothDeviceFinderService
 * using the saved Bluetooth name, and a found device goes to emitterInit, which opens an
 * EmitterBluetooth. The connection result comes back through onEmitterConnectionSuccess or
 * onEmitterConnectionFail. Success shows the battery or turns off the show-battery preference; a
 * failure, or no device found, shows an error dialog whose button closes the activity.
 */
package com.torrania.ace.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrania.ace.R;
import com.torrania.ace.domain.service.emitter.EmitterBluetooth;
import com.torrania.ace.infrastructure.listener.BluetoothDeviceStatusListener;
import com.torrania.ace.infrastructure.listener.EmitterConnectionResultListener;
import com.torrania.ace.infrastructure.service.BluetoothDeviceFinderService;
import com.torrania.ace.infrastructure.service.PreferenceService;
import com.torrania.ace.view.widget.BatteryView;

public class BatteryStatusActivity extends BaseActivity
        implements BluetoothDeviceStatusListener, EmitterConnectionResultListener {

    /**
     * Launches this screen from any context; no extras are needed.
     */
    public static void newInstance(Context context) {
        context.startActivity(
                new Intent(context, BatteryStatusActivity.class));
    }

    @BindView(R.id.battery_status)
    BatteryView batteryView;

    @BindView(R.id.battery_status_obtaining)
    TextView batteryTextView;

    protected BluetoothDeviceFinderService finderService = null;
    EmitterBluetooth emitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_status);
        ButterKnife.bind(this);
        this.setTitle(R.string.battery_status);

        // The activity acts as both context and device-status listener for the finder.
        finderService = new BluetoothDeviceFinderService(this, this, new PreferenceService().getBluetoothName());
    }

    @Override
    protected void onDestroy() {
        if (emitter != null) {
            // Closes any open emitter before the activity goes away.
            emitter.end();
        }
        super.onDestroy();
    }

    /**
     * Ends and drops any previous emitter first, so only one connection is kept at a time.
     */
    public void emitterInit(BluetoothDevice device) {
        if (emitter != null) {
            emitter.end();
            emitter = null;
        }

        emitter = new EmitterBluetooth(device);
        emitter.init(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (finderService != null) {
            // Forwards every activity result to the finder service, if it was created.
            finderService.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEmitterConnectionSuccess() {
        int batteryLevel = emitter.getCurrentBattery();
        // Integer.MIN_VALUE means no battery reading was obtained.
        if (batteryLevel != Integer.MIN_VALUE) {
            batteryTextView.setText(R.string.battery_status);
            batteryView.setVisibility(View.VISIBLE);
            batteryView.setBatteryLevel(batteryLevel);
        } else {
            batteryTextView.setText(R.string.battery_error);
            // Persistently turns off the show-battery preference after a failed reading.
            new PreferenceService().setShowBattery(false);
        }
    }

    @Override
    public void onEmitterConnectionFail(String message) {
        // A failed connection is handled the same way as a device that was not found.
        onDeviceNotFound();
    }

    @Override
    public void onDeviceFound(BluetoothAdapter adapter, BluetoothDevice device) {
        emitterInit(device);
    }

    @Override
    public void onDeviceNotFound() {
        // Pressing the dialog's OK button finishes the activity.
        errorMessage(getString(R.string.bt_connection_error), (dialog, which) -> {
            finish();
        });
    }
}
