/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls.
 */
package lib.printer.thermal.textparser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.printer.thermal.PrinterCommands;

public class PrinterTextParserColumn {

    private static final Pattern TAG = Pattern.compile("<(/?)(font|b|u)(?:\\s+size=['\"](\\w+)['\"])?\\s*>");

    private final PrinterTextParserElement[] elements;

    /**
     * The text between tags becomes strings in the style open there; a column with no text holds
     * one empty string.
     */
    public PrinterTextParserColumn(String text) {
        List<PrinterTextParserElement> found = new ArrayList<>();
        List<byte[]> sizes = new ArrayList<>();
        sizes.add(PrinterCommands.TEXT_SIZE_NORMAL);
        int bold = 0, underline = 0, start = 0;
        Matcher m = TAG.matcher(text);
        while (true) {
            boolean tag = m.find();
            String part = text.substring(start, tag ? m.start() : text.length());
            if (!part.isEmpty()) {
                found.add(new PrinterTextParserString(part, sizes.get(sizes.size() - 1),
                        bold > 0 ? PrinterCommands.TEXT_WEIGHT_BOLD : PrinterCommands.TEXT_WEIGHT_NORMAL,
                        underline > 0 ? PrinterCommands.TEXT_UNDERLINE_ON : PrinterCommands.TEXT_UNDERLINE_OFF));
            }
            if (!tag) break;
            int step = m.group(1).isEmpty() ? 1 : -1;
            switch (m.group(2)) {
                case "b": bold += step; break;
                case "u": underline += step; break;
                default:
                    if (step > 0) sizes.add(size(m.group(3)));
                    else if (sizes.size() > 1) sizes.remove(sizes.size() - 1);
            }
            start = m.end();
        }
        if (found.isEmpty()) {
            found.add(new PrinterTextParserString("", PrinterCommands.TEXT_SIZE_NORMAL,
                    PrinterCommands.TEXT_WEIGHT_NORMAL, PrinterCommands.TEXT_UNDERLINE_OFF));
        }
        elements = found.toArray(new PrinterTextParserElement[0]);
    }

    private static byte[] size(String name) {
        if ("big".equals(name)) return PrinterCommands.TEXT_SIZE_BIG;
        if ("medium".equals(name)) return PrinterCommands.TEXT_SIZE_DOUBLE_HEIGHT;
        return PrinterCommands.TEXT_SIZE_NORMAL;
    }

    public PrinterTextParserElement[] getElements() {
        return elements;
    }
}
