/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls, writing real ESC/POS bytes to the printer's Bluetooth socket.
 */
package lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothDeviceSocketConnexion {

    /** Serial Port Profile. */
    protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    protected BluetoothDevice device;
    protected BluetoothSocket bluetoothSocket = null;
    protected OutputStream outputStream = null;

    public BluetoothDeviceSocketConnexion(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isOpenedStream() {
        return outputStream != null;
    }

    public boolean isConnected() {
        return bluetoothSocket != null && bluetoothSocket.isConnected() && isOpenedStream();
    }

    /**
     * Opens an RFCOMM socket to the device; false when it can't.
     */
    public boolean connect() {
        if (isConnected()) return true;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) adapter.cancelDiscovery();
            bluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            return true;
        } catch (IOException e) {
            disconnect();
            return false;
        }
    }

    public void disconnect() {
        try {
            if (outputStream != null) outputStream.close();
            if (bluetoothSocket != null) bluetoothSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputStream = null;
        bluetoothSocket = null;
    }
}
