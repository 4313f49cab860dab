/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls, writing real ESC/POS bytes to the printer's Bluetooth socket.
 */
package lib.printer.thermal.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lib.bluetooth.BluetoothDeviceSocketConnexion;
import lib.printer.thermal.PrinterCommands;

public class BluetoothPrinterSocketConnexion extends BluetoothDeviceSocketConnexion {

    public BluetoothPrinterSocketConnexion(BluetoothDevice device) {
        super(device);
    }

    /**
     * Bold and underline together make the style.
     */
    public BluetoothPrinterSocketConnexion printText(String text, byte[] textSize, byte[] textBold, byte[] textUnderline) {
        byte[] style = new byte[textBold.length + textUnderline.length];
        System.arraycopy(textBold, 0, style, 0, textBold.length);
        System.arraycopy(textUnderline, 0, style, textBold.length, textUnderline.length);
        return printText(text, null, textSize, style, 0);
    }

    /**
     * Writes the commands then the text; nbrCharactersPerLine 0 writes it all.
     */
    public BluetoothPrinterSocketConnexion printText(String text, byte[] align, byte[] size, byte[] style, int nbrCharactersPerLine) {
        byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
        return write(align).write(size).write(style)
                .write(java.util.Arrays.copyOf(textBytes, nbrCharactersPerLine == 0 ? textBytes.length : nbrCharactersPerLine));
    }

    public BluetoothPrinterSocketConnexion newLine() {
        return write(new byte[]{PrinterCommands.LF});
    }

    public BluetoothPrinterSocketConnexion setAlign(byte[] align) {
        return write(align);
    }

    /**
     * GS v 0: a raster bit image, one bit a pixel (1 prints), eight pixels a byte, row by row. A
     * pixel prints when it is darker than mid grey.
     */
    public BluetoothPrinterSocketConnexion printImage(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] command = new byte[8 + bytesPerRow * height];
        byte[] header = {0x1D, 0x76, 0x30, 0x00,
                (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(header, 0, command, 0, 8);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = row[x];
                boolean dark = Color.alpha(p) > 127 && Color.red(p) + Color.green(p) + Color.blue(p) < 384;
                if (dark) command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return write(command);
    }

    /**
     * GS h sets the height, then GS k m n data prints the code.
     */
    public BluetoothPrinterSocketConnexion printBarcode(int barcodeType, String code, int height) {
        byte[] data = code.getBytes(StandardCharsets.US_ASCII);
        byte[] command = new byte[4 + data.length];
        command[0] = 0x1D;
        command[1] = 0x6B;
        command[2] = (byte) barcodeType;
        command[3] = (byte) data.length;
        System.arraycopy(data, 0, command, 4, data.length);
        return write(new byte[]{0x1D, 0x68, (byte) height}).write(command);
    }

    private BluetoothPrinterSocketConnexion write(byte[] bytes) {
        if (bytes == null || !isOpenedStream()) return this;
        try {
            outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }
}
