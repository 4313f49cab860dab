/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls.
 */
package lib.printer.thermal.textparser;

/** A barcode of the markup; the app's markup has none, so the parser makes none. */
public class PrinterTextParserBarcode implements PrinterTextParserElement {

    private final byte[] align;
    private final int barcodeType;
    private final String code;
    private final int height;

    public PrinterTextParserBarcode(byte[] align, int barcodeType, String code, int height) {
        this.align = align;
        this.barcodeType = barcodeType;
        this.code = code;
        this.height = height;
    }

    public byte[] getAlign() { return align; }
    public int getBarcodeType() { return barcodeType; }
    public String getCode() { return code; }
    public int getHeight() { return height; }
}
