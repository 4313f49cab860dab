/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls.
 */
package lib.printer.thermal.textparser;

import java.util.ArrayList;
import java.util.List;

public class PrinterTextParserLine {

    private final PrinterTextParserColumn[] columns;

    /**
     * Each [L], [C] or [R] opens a column; text before the first tag is a column too. The app
     * prints every column as it comes, so the alignment is not kept.
     */
    public PrinterTextParserLine(String line) {
        List<PrinterTextParserColumn> found = new ArrayList<>();
        String[] parts = line.split("(?=\\[[LCR]\\])");
        for (String part : parts) {
            if (!part.isEmpty()) {
                found.add(new PrinterTextParserColumn(part.replaceFirst("^\\[[LCR]\\]", "")));
            }
        }
        columns = found.toArray(new PrinterTextParserColumn[0]);
    }

    public PrinterTextParserColumn[] getColumns() {
        return columns;
    }
}
