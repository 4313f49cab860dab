/*
 * Stand-in for the thermal printer library that the app imports, which no registry serves: only
 * the members the app calls, writing real ESC/POS bytes to the printer's Bluetooth socket.
 */
package lib.printer.thermal;

public class PrinterCommands {
    public static final byte LF = 0x0A;

    public static final byte[] TEXT_ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] TEXT_ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] TEXT_ALIGN_RIGHT = {0x1B, 0x61, 0x02};

    public static final byte[] TEXT_WEIGHT_NORMAL = {0x1B, 0x45, 0x00};
    public static final byte[] TEXT_WEIGHT_BOLD = {0x1B, 0x45, 0x01};

    public static final byte[] TEXT_UNDERLINE_OFF = {0x1B, 0x2D, 0x00};
    public static final byte[] TEXT_UNDERLINE_ON = {0x1B, 0x2D, 0x01};

    /** GS ! n: width and height multipliers. */
    public static final byte[] TEXT_SIZE_NORMAL = {0x1D, 0x21, 0x00};
    public static final byte[] TEXT_SIZE_DOUBLE_HEIGHT = {0x1D, 0x21, 0x01};
    public static final byte[] TEXT_SIZE_BIG = {0x1D, 0x21, 0x11};
}
