/*
 * Narrows the library's list of paired Bluetooth devices to those whose Bluetooth class marks them
 * as printers, wrapping each in this package's printer connection.
 * selectFirstPairedBluetoothPrinter tries those printers in list order and returns the first that
 * connects.
 */
package com.torrania.ace.infrastructure.service;

import android.bluetooth.BluetoothClass;

import lib.bluetooth.BluetoothDeviceSocketConnexion;
import lib.bluetooth.BluetoothDevices;

public class BluetoothPrinters extends BluetoothDevices {

    static public BluetoothPrinterSocketConnexion selectFirstPairedBluetoothPrinter() {

        BluetoothPrinters bluetoothPrinters = new BluetoothPrinters();

        BluetoothPrinterSocketConnexion[] printers = bluetoothPrinters.getList();
        if( printers != null && printers.length > 0 ) {
            for( BluetoothPrinterSocketConnexion printer : printers ) {
                // A printer that fails to connect is passed over; null comes back when the list is
                // null, empty or no printer connects.
                if( printer.connect() )
                    return printer;
            }
        }
        return null;
    }

    @Override
    public BluetoothPrinterSocketConnexion[] getList() {

        BluetoothDeviceSocketConnexion[] devices = super.getList();

        // A null list from the base class is passed on as null rather than as an empty array.
        if( devices == null )
            return null;

        // Sized for the worst case of every device being a printer; slots past the last printer
        // stay null.
        BluetoothPrinterSocketConnexion[] printers = new BluetoothPrinterSocketConnexion[devices.length];

        int n = 0;
        for (BluetoothDeviceSocketConnexion device : devices) {
            int majorClass = device.getDevice().getBluetoothClass().getMajorDeviceClass();
            int deviceClass = device.getDevice().getBluetoothClass().getDeviceClass();
            // imaging devices whose class is 0x680 (printer) or 0x604
            if (majorClass == BluetoothClass.Device.Major.IMAGING
                && (deviceClass == 1664
                    || deviceClass == 1540 )) {
                printers[n++] = new BluetoothPrinterSocketConnexion(device.getDevice());
            }
        }
        // Compacts the result, e.g. five devices of which two are printers give a five-slot array
        // with three null slots, copied here into an array of length two.
        BluetoothPrinterSocketConnexion[] filteredPrinters = new BluetoothPrinterSocketConnexion[n];
        n = 0;
        for (BluetoothPrinterSocketConnexion printer : printers) {
            if (printer != null) {
                filteredPrinters[n++] = printer;
            }
        }
        return filteredPrinters;
    }

}
