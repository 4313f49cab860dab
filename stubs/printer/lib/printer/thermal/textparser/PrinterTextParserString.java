/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls.
 */
package lib.printer.thermal.textparser;

public class PrinterTextParserString implements PrinterTextParserElement {

    private final String text;
    private final byte[] textSize;
    private final byte[] textBold;
    private final byte[] textUnderline;

    public PrinterTextParserString(String text, byte[] textSize, byte[] textBold, byte[] textUnderline) {
        this.text = text;
        this.textSize = textSize;
        this.textBold = textBold;
        this.textUnderline = textUnderline;
    }

    public String getText() { return text; }
    public byte[] getTextSize() { return textSize; }
    public byte[] getTextBold() { return textBold; }
    public byte[] getTextUnderline() { return textUnderline; }
}
