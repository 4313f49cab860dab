/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls.
 */
package lib.printer.thermal.textparser;

/** A piece of a parsed column. */
public interface PrinterTextParserElement {
}
