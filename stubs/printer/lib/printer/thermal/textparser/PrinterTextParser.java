/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls.
 */
package lib.printer.thermal.textparser;

import lib.printer.thermal.Printer;

/**
 * Parses the printer markup: a line a "\n", columns opened by [L], [C] or [R], and the tags
 * <font size='big|medium|normal'>, <b> and <u>.
 */
public class PrinterTextParser {

    private String text = "";

    /**
     * The markup has one column a line, so the printer's line width is not needed.
     */
    public PrinterTextParser(Printer printer) {
    }

    public PrinterTextParser setFormattedText(String text) {
        this.text = text;
        return this;
    }

    public PrinterTextParserLine[] parse() {
        String[] lines = text.split("\n");
        PrinterTextParserLine[] parsed = new PrinterTextParserLine[lines.length];
        for (int i = 0; i < lines.length; i++) {
            parsed[i] = new PrinterTextParserLine(lines[i]);
        }
        return parsed;
    }
}
