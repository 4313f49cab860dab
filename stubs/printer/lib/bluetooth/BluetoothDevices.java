/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls, writing real ESC/POS bytes to the printer's Bluetooth socket.
 */
package lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BluetoothDevices {

    /**
     * A connexion for each paired device, or null without an enabled Bluetooth adapter.
     */
    public BluetoothDeviceSocketConnexion[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return null;

        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        BluetoothDeviceSocketConnexion[] devices = new BluetoothDeviceSocketConnexion[bonded.size()];
        int i = 0;
        for (BluetoothDevice device : bonded) {
            devices[i++] = new BluetoothDeviceSocketConnexion(device);
        }
        return devices;
    }
}
