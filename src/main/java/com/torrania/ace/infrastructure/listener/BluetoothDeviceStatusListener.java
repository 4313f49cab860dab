/*
 * Callback for a search among paired Bluetooth devices: either the matching device with its
 * adapter, or a not-found signal.
 */
package com.torrania.ace.infrastructure.listener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceStatusListener {
    void onDeviceFound(BluetoothAdapter bluetoothAdapter, BluetoothDevice bluetoothDevice);
    void onDeviceNotFound();
}
