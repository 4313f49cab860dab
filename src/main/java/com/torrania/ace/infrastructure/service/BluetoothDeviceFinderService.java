/*
 * Searches the already paired Bluetooth devices for one whose name equals a given string and
 * reports the outcome to a listener. Construction starts the search at once. If Bluetooth is off,
 * it asks the user to enable it through the activity, and the activity must pass its result to
 * onActivityResult for the search to go on. When the device has no Bluetooth adapter, neither
 * listener method is called.
 */
package com.torrania.ace.infrastructure.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.torrania.ace.infrastructure.listener.BluetoothDeviceStatusListener;

import java.util.Set;

public class BluetoothDeviceFinderService {

    private Activity activity;
    private BluetoothDeviceStatusListener listener;

    private String bluetoothNameSearch;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice device = null;
    private static final int REQUEST_ENABLE_BT = 1;


    public BluetoothDeviceFinderService (Activity activity, BluetoothDeviceStatusListener listener, String bluetoothNameSearch){

        this.activity = activity;
        this.listener = listener;
        this.bluetoothNameSearch = bluetoothNameSearch;
        // Runs last so the listener and search name are already set when findBTDevices may call
        // back synchronously.
        initBT();
    }

    private void initBT(){
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; the search then simply
        // never reports.
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The search resumes only when the activity forwards the matching result to
                // onActivityResult.
                activity.startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
            } else{
                findBTDevices();
            }
        }
    }

    private void findBTDevices() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.
                getBondedDevices();
        if (pairedDevices.size() > 0) {

            for (BluetoothDevice pairedDevice : pairedDevices) {

                String deviceBTName = pairedDevice.getName();
                // Exact, case-sensitive match; calling equals on the search name also copes with
                // devices whose getName returns null.
                if (bluetoothNameSearch.equals(deviceBTName)) {
                    this.device = pairedDevice;
                    this.listener.onDeviceFound(bluetoothAdapter, pairedDevice);
                    // First match wins, and returning here keeps onDeviceNotFound from also being
                    // called.
                    return;
                }
            }
        }

        this.listener.onDeviceNotFound();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results for other request codes are ignored, so the activity can forward all its results
        // here.
        if(requestCode == REQUEST_ENABLE_BT){
            if (resultCode == Activity.RESULT_OK){
                findBTDevices();
            }
            else
                listener.onDeviceNotFound();
        }
    }
}
