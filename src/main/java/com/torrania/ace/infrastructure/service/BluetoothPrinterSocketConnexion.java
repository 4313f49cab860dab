/*
 * Replaces the library printer's text printing so text is encoded as code page 858 and formatting
 * is reset on every call. Each call sends a code-table selection, normal size, normal weight and
 * underline off, then the optional align, size and style commands, and finally the text bytes.
 */
package com.torrania.ace.infrastructure.service;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;

import lib.printer.thermal.PrinterCommands;

public class BluetoothPrinterSocketConnexion extends lib.printer.thermal.bluetooth.BluetoothPrinterSocketConnexion{
    public BluetoothPrinterSocketConnexion(BluetoothDevice device) {
        super(device);
    }

    @Override
    public lib.printer.thermal.bluetooth.BluetoothPrinterSocketConnexion printText(String text, byte[] align,
                                                     byte[] size, byte[] style,
                                                     int nbrCharactersPerLine) {
        // Nothing is written while the stream is closed; the connection is still returned for
        // chaining.
        if (!this.isOpenedStream())
            return this;

        try {
            // An unavailable charset throws UnsupportedEncodingException, an IOException caught
            // below, so nothing is written then.
            byte[] textArray = text.getBytes("cp858");
            // 0 means print the whole text; any other value writes at most that many leading bytes.
            if( nbrCharactersPerLine == 0 )
                nbrCharactersPerLine = textArray.length;

            // select the character code table used for cp858 text
            outputStream.write(new byte[] { 0x1B, 0x74, 19 });

            // Resetting first keeps the previous call's style from carrying over; the optional
            // commands sent afterwards override these defaults.
            outputStream.write(PrinterCommands.TEXT_SIZE_NORMAL);
            outputStream.write(PrinterCommands.TEXT_WEIGHT_NORMAL);
            outputStream.write(PrinterCommands.TEXT_UNDERLINE_OFF);

            if( align != null )
                outputStream.write(align);

            if( size != null )
                outputStream.write(size);

            if( style != null )
                outputStream.write(style);

            // The limit counts bytes, which in this single-byte code page equals characters, e.g.
            // a limit of 32 on a 50-character text writes the first 32.
            outputStream.write(textArray, 0, Math.min(nbrCharactersPerLine, textArray.length));
        } catch (IOException e) {
            // Write failures are only logged; the caller still gets this object back and cannot
            // tell the print failed.
            e.printStackTrace();
        }
        return this;
    }
}
