/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls.
 */
package lib.printer.thermal.textparser;

import android.graphics.Bitmap;

/** An image of the markup; the app's markup has none, so the parser makes none. */
public class PrinterTextParserImg implements PrinterTextParserElement {

    private final Bitmap image;

    public PrinterTextParserImg(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() { return image; }
}
