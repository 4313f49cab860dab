/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls, writing real ESC/POS bytes to the printer's Bluetooth socket.
 */
package lib.printer.thermal;

import lib.printer.thermal.bluetooth.BluetoothPrinterSocketConnexion;

public abstract class Printer {

    protected BluetoothPrinterSocketConnexion printerConnexion;
    protected int nbrCharactersPerLine;

    /**
     * The app sends images already sized, so the dpi and paper width are not needed here.
     */
    public Printer(BluetoothPrinterSocketConnexion printerConnexion, int printerDpi, float printerWidthMM, int nbrCharactersPerLine) {
        this.printerConnexion = printerConnexion;
        this.nbrCharactersPerLine = nbrCharactersPerLine;
    }

    public int getNbrCharactersPerLine() {
        return nbrCharactersPerLine;
    }

    public abstract Printer printFormattedText(String formattedText);

    public void disconnectPrinter() {
        if (printerConnexion != null) printerConnexion.disconnect();
    }
}
