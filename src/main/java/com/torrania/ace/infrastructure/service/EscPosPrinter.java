/*
 * Prints markup text on a Bluetooth printer by parsing it with the library's text parser and
 * sending each parsed piece straight to the connection. The constructor keeps the connection only
 * if it is already connected or connect succeeds; otherwise printing does nothing. Each parsed
 * line ends with a line feed, and each job ends with four more.
 */
package com.torrania.ace.infrastructure.service;

import lib.printer.thermal.Printer;
import lib.printer.thermal.textparser.PrinterTextParser;
import lib.printer.thermal.textparser.PrinterTextParserBarcode;
import lib.printer.thermal.textparser.PrinterTextParserColumn;
import lib.printer.thermal.textparser.PrinterTextParserElement;
import lib.printer.thermal.textparser.PrinterTextParserImg;
import lib.printer.thermal.textparser.PrinterTextParserLine;
import lib.printer.thermal.textparser.PrinterTextParserString;

import org.apache.commons.lang3.StringUtils;

public class EscPosPrinter extends Printer {

    private lib.printer.thermal.bluetooth.BluetoothPrinterSocketConnexion bluetoothPrinter = null;

    public EscPosPrinter(lib.printer.thermal.bluetooth.BluetoothPrinterSocketConnexion bluetoothPrinter,
                         int printerDpi,
                         float printerWidthMM,
                         int nbrCharactersPerLine) {

        super(bluetoothPrinter, printerDpi, printerWidthMM, nbrCharactersPerLine);

        if( bluetoothPrinter != null ) {
            // connect is tried only when not already connected; if it fails, the field stays null
            // and the printer stays inactive.
            if( bluetoothPrinter.isConnected() ||
                (!bluetoothPrinter.isConnected() && bluetoothPrinter.connect()) )
                this.bluetoothPrinter = bluetoothPrinter;
        }
    }

    @Override
    public Printer printFormattedText(String formattedText) {

        // With no connection or a zero line width the text is not even parsed, and the printer is
        // returned unchanged.
        if (this.bluetoothPrinter != null && getNbrCharactersPerLine() != 0) {

            PrinterTextParser printerTextParserWrapper = new PrinterTextParser(this)
                    .setFormattedText(formattedText);

            PrinterTextParserLine[] textParsedLines = printerTextParserWrapper.parse();

            for( PrinterTextParserLine textParsedLine : textParsedLines ) {
                for( PrinterTextParserColumn textParsedColumn : textParsedLine.getColumns() ) {
                    for( PrinterTextParserElement element : textParsedColumn.getElements() ) {
                        if (element instanceof PrinterTextParserString) {

                            PrinterTextParserString printerTextParserString = (PrinterTextParserString) element;
                            // An empty string or the literal text "null", such as a null value
                            // joined into the markup, prints a blank line instead.
                            if( StringUtils.isEmpty(printerTextParserString.getText()) ||
                                    "null".equals(printerTextParserString.getText()) ) {

                                this.bluetoothPrinter.newLine();

                            } else {
                                // Text elements are sent with size, bold and underline only; their
                                // alignment is not passed.
                                this.bluetoothPrinter
                                        .printText(printerTextParserString.getText(),
                                                printerTextParserString.getTextSize(),
                                                printerTextParserString.getTextBold(),
                                                printerTextParserString.getTextUnderline());
                            }
                        } else if (element instanceof PrinterTextParserImg) {

                            PrinterTextParserImg printerTextParserImg = (PrinterTextParserImg) element;
                            this.bluetoothPrinter.printImage(printerTextParserImg.getImage());

                        } else if (element instanceof PrinterTextParserBarcode) {

                            PrinterTextParserBarcode printerTextParserBarcode = (PrinterTextParserBarcode) element;
                            // Alignment is set before the barcode so that barcode is printed with
                            // its own alignment.
                            this.bluetoothPrinter
                                    .setAlign(printerTextParserBarcode.getAlign())
                                    .printBarcode(printerTextParserBarcode.getBarcodeType(),
                                            printerTextParserBarcode.getCode(),
                                            printerTextParserBarcode.getHeight());
                        }
                    }
                }
                // Ends each parsed line after all its columns, so columns of one line print on the
                // same printed line.
                this.bluetoothPrinter.newLine();
            }
            // Four extra line feeds follow the last line of the job.
            this.bluetoothPrinter.newLine().newLine().newLine().newLine();
        }

        return this;
    }

    public void addNewLine() {
        // Relies on the constructor having kept a connection; the field is null otherwise.
        this.bluetoothPrinter.newLine();
    }

}
