/*
 * Exercises the study result screen's print menu and its helpers under Robolectric. openHub saves
 * a synthetic study and opens it, and choose clicks the print button and picks a list entry. Entry
 * 0 sends ESC/POS bytes over the paired device's Bluetooth socket, entry 1 writes a PDF and shares
 * it, and entry 2 writes it and hands it to the print system. A drain thread gathers the socket
 * bytes while idleUntil pumps the main looper, where the graphs are drawn. The remaining tests
 * check markup parsing, dithering and which paired devices are listed as printers.
 */
package com.torrania.ace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranovex.floydsteinbergdithering.Utils;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.domain.service.flowmetry.FlowmetryStudyFile;
import com.torrania.ace.infrastructure.service.BluetoothPrinterSocketConnexion;
import com.torrania.ace.infrastructure.service.BluetoothPrinters;
import com.torrania.ace.infrastructure.service.FileService;
import com.torrania.ace.stubs.ShadowPrintManager;
import com.torrania.ace.view.activity.FlowmetryResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.printer.thermal.PrinterCommands;
import lib.printer.thermal.textparser.PrinterTextParser;
import lib.printer.thermal.textparser.PrinterTextParserLine;
import lib.printer.thermal.textparser.PrinterTextParserString;

/**
 * The study hub prints its study on the paired Bluetooth printer (played by Robolectric's
 * Bluetooth shadows) or writes it as a two-page PDF to share, print or save.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    private static final String NAME = "Ana Pérez";
    /**
     * Expected texts are encoded in code page 858 before being searched for in the printer bytes,
     * so accented letters must match byte for byte.
     */
    private static final Charset CP858 = Charset.forName("cp858");

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thermalPrintSendsTheStudyTextAndGraphsToThePairedPrinter() throws Exception {
        // The same class value as the first device in the listing test, which that test shows is
        // kept as a printer.
        BluetoothDevice printer = device("00:11:22:33:44:01", 0x680);
        pair(printer);
        // Robolectric hands every device the same socket: this is the one the app writes to.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The drain runs apart from the main looper, so the app's writes are consumed while
        // idleUntil drives the printing. received is read only after the thread has ended or been
        // joined.
        Thread drain = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                // read returns -1 once the app closes its end, which ends the loop and with it the
                // thread.
                for (int n; (n = sink.read(buffer)) != -1; ) received.write(buffer, 0, n);
            } catch (IOException stopped) {
                // interrupted or broken pipe: the test sees what arrived
            }
        });
        drain.setDaemon(true);
        drain.start();
        try {
            choose(openHub(), 0);
            // the app closes the stream once both pages are printed, which ends the drain
            idleUntil(() -> !drain.isAlive());
        } finally {
            // The interrupt and bounded join stop a drain still blocked in read, even when
            // idleUntil has failed.
            drain.interrupt();
            drain.join(5000);
        }

        byte[] bytes = received.toByteArray();
        // Formatted with the default locale so that the decimal separator matches text produced in
        // the same locale. 20 is openHub's peak: a raw 100 divided by 5.
        String qMax = String.format(Locale.getDefault(), "Q Máximo: %.2f ml/s", 20f);
        assertTrue(qMax, contains(bytes, qMax.getBytes(CP858)));
        assertTrue(NAME, contains(bytes, ("Nombre: " + NAME).getBytes(CP858)));
        // five bands of each graph: the study's, then the two nomograms
        assertEquals(15, rasterImages(bytes));
    }

    @Test
    public void withoutAPairedPrinterTheUserIsToldSo() {
        // With no arguments, pair enables the adapter but leaves the bonded set empty, so there is
        // no printer to connect to.
        pair();
        FlowmetryResultActivity hub = openHub();

        choose(hub, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog);
        assertEquals(hub.getString(R.string.bt_printer_connection_error),
                ((MaterialDialog) dialog).getContentView().getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pdfOfTwoPagesIsSharedAsAContentUriOrPrinted() throws Exception {
        FlowmetryResultActivity hub = openHub();
        // The expected name is a fixed prefix, the patient's name and the card's date in
        // year-month-day form, inside the directory FileService reports for PDFs.
        File pdf = new File(new FileService().getPdfSaveDir(), "Flujometría - " + NAME + " - 2026-03-15.pdf");

        choose(hub, 1);
        // The file appears only after the graphs are laid out and drawn on the main looper, so the
        // test pumps until it exists instead of checking at once.
        idleUntil(pdf::exists);
        assertEquals(2, pageCount(pdf));
        Intent sent = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("application/pdf", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content URI under the package's authority, not a plain file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.torrania.ace", stream.getAuthority());

        // printing writes the same file from a PrintedPdfDocument and hands it to the print system
        assertTrue(pdf.delete());
        // The delete just before makes the existence wait below prove that this choice wrote the
        // file again.
        choose(hub, 2);
        idleUntil(pdf::exists);
        // No share intent this time: the output goes to the print service, which the
        // ShadowPrintManager stub records as jobs.
        assertNull(shadowOf(hub).getNextStartedActivity());
        List<ShadowPrintManager.Job> jobs = ((ShadowPrintManager) Shadow.extract(hub.getSystemService(Context.PRINT_SERVICE))).getJobs();
        assertEquals(1, jobs.size());
        assertEquals(pdf.getName(), jobs.get(0).name);
        assertEquals(2, jobs.get(0).info.getPageCount());
        // The job's output must equal the saved file byte for byte, and both must have two pages.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(jobs.get(0).output.toPath()));
        assertEquals(2, pageCount(jobs.get(0).output));
    }

    @Test
    public void markupGivesSizesBoldAndEmptyLines() {
        // A null printer is enough for parsing alone; each [L] prefix starts one line, and the
        // tags split a line into separately styled elements.
        PrinterTextParserLine[] lines = new PrinterTextParser(null).setFormattedText(
                "[L]<font size='big'>Resultados:</font>\n[L]<font size='medium'>Informe</font>\n"
                        + "[L]<b>Nombre:</b> Ana\n[L]\n").parse();

        assertEquals(4, lines.length);
        assertArrayEquals(PrinterCommands.TEXT_SIZE_BIG, string(lines[0], 0).getTextSize());
        // The medium size maps to the double-height command, not to a size of its own.
        assertArrayEquals(PrinterCommands.TEXT_SIZE_DOUBLE_HEIGHT, string(lines[1], 0).getTextSize());
        assertEquals("Nombre:", string(lines[2], 0).getText());
        assertArrayEquals(PrinterCommands.TEXT_WEIGHT_BOLD, string(lines[2], 0).getTextBold());
        assertEquals(" Ana", string(lines[2], 1).getText());
        assertArrayEquals(PrinterCommands.TEXT_WEIGHT_NORMAL, string(lines[2], 1).getTextBold());
        // A line with nothing after [L] still yields one element holding an empty string, so blank
        // lines survive parsing.
        assertEquals(1, lines[3].getColumns()[0].getElements().length);
        assertEquals("", string(lines[3], 0).getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ditheringTurnsAGreyRampIntoBlackAndWhiteInItsShares() {
        Bitmap ramp = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        // Column x holds grey level x in all three channels, so the ramp runs from black at the
        // left edge to white at the right.
        for (int x = 0; x < 256; x++)
            for (int y = 0; y < 64; y++) ramp.setPixel(x, y, Color.rgb(x, x, x));

        Bitmap dithered = new Utils().floydSteinbergDithering(ramp);

        // each band of 32 columns is black in about the share its greys are dark
        for (int band = 0; band < 8; band++) {
            int black = 0;
            for (int x = band * 32; x < band * 32 + 32; x++) {
                for (int y = 0; y < 64; y++) {
                    int pixel = dithered.getPixel(x, y);
                    assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
                    if (pixel == Color.BLACK) black++;
                }
            }
            // The expected black share is one minus the band's mean grey over 255. Band 0 holds
            // greys 0 to 31, mean 15.5, giving about 0.94. Band 7 holds 224 to 255, mean 239.5,
            // giving about 0.06.
            float expected = 1 - (band * 32 + 15.5f) / 255;
            // Each band has 32 × 64 = 2048 pixels. The 0.02 tolerance leaves room for the error
            // diffusion to place dots unevenly within a band.
            assertEquals("band " + band, expected, black / 2048f, 0.02f);
        }
    }

    @Test
    public void onlyImagingPrintersAreListedAmongPairedDevices() {
        // Three bonded devices with different class values; the set check below expects only the
        // first and third addresses back.
        pair(device("00:11:22:33:44:01", 0x680), device("00:11:22:33:44:02", 0x20C), device("00:11:22:33:44:03", 0x604));

        Set<String> addresses = new HashSet<>();
        for (BluetoothPrinterSocketConnexion printer : new BluetoothPrinters().getList())
            addresses.add(printer.getDevice().getAddress());

        assertEquals(new HashSet<>(Arrays.asList("00:11:22:33:44:01", "00:11:22:33:44:03")), addresses);
    }

    /**
     * A saved study of a named patient, dated 2026-03-15, opened in the hub: a bell of flow over
     * 30 s peaking at 20 ml/s.
     */
    private static FlowmetryResultActivity openHub() {
        // Both arrays hold 6000 entries, but the loop fills only the first 1000; the rest stay
        // zero.
        int[] flow = new int[6000], volume = new int[6000];
        float ml = 0;
        for (int i = 0; i < 1000; i++) {
            // A half sine over indexes 10 to 310 gives raw flow rising to 100 at index 160, where
            // (160 - 10) / 300 = 0.5 puts the sine at its top.
            if (i >= 10 && i <= 310) flow[i] = Math.round(100 * (float) Math.sin(Math.PI * (i - 10) / 300));
            // Raw flow over 5 is ml/s, and each sample is a tenth of a second (300 samples make
            // the 30 s bell), so ml grows by flow / 50 per sample. volume stores four units per
            // ml.
            ml += flow[i] / 5f / 10;
            volume[i] = Math.round(4 * ml);
        }
        PatientCard card = new PatientCard();
        card.setFullName(NAME);
        card.setCity("Rosario");
        card.setAge(64);
        Calendar date = Calendar.getInstance();
        // set leaves the seconds and milliseconds of the current time untouched; only the calendar
        // date reaches the PDF's file name.
        date.set(2026, Calendar.MARCH, 15, 10, 30);
        card.setDate(date.getTime());

        FlowmetryStudyFile study = new FlowmetryStudyFile();
        study.setFlowmetry(new Flowmetry(0, 1000, flow, volume));
        study.setPatientCard(card);
        // The save path comes from the study itself and travels in PATH_PARAM, so the hub opens
        // exactly the file just written.
        String path = study.getFlowmetryFileSavePath();
        assertTrue(study.save(path));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FlowmetryResultActivity.class)
                .putExtra(FlowmetryResultActivity.PATH_PARAM, path);
        return Robolectric.buildActivity(FlowmetryResultActivity.class, open).setup().get();
    }

    private static void choose(FlowmetryResultActivity hub, int option) {
        hub.findViewById(R.id.print_flowmetry_but).performClick();
        // The click opens the print-option list as the latest alert dialog; clickOnItem picks an
        // entry by its position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /**
     * Runs the main looper, where the graphs are laid out and drawn, until done: at most 10 s.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each advancing the looper by 100 ms and sleeping 10 ms of real time
        // so that other threads can progress. The final assert fails with a message if done is
        // still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("still waiting after 10 s", done.getAsBoolean());
    }

    private static BluetoothDevice device(String address, int bluetoothClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        // BluetoothClass is built reflectively from its raw int, since the test needs an arbitrary
        // class value on the shadow device.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, bluetoothClass)));
        return device;
    }

    private static void pair(BluetoothDevice... devices) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Enabling the adapter and replacing the bonded set together decide which devices the app
        // can see as paired.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(devices)));
    }

    private static PrinterTextParserString string(PrinterTextParserLine line, int index) {
        // Reads from the first column only; the cast throws if that element is not a text string.
        return (PrinterTextParserString) line.getColumns()[0].getElements()[index];
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        // ISO-8859-1 maps every byte to exactly one char, so the substring search is a
        // byte-sequence search that works on binary data too.
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(new String(part, StandardCharsets.ISO_8859_1));
    }

    /**
     * ESC/POS raster images (GS v 0 m xL xH yL yH, then the rows), each skipped whole so that its
     * dots are not read as commands.
     */
    private static int rasterImages(byte[] bytes) {
        int count = 0;
        // The bound i + 8 <= length ensures all eight header bytes exist before any of them is
        // read.
        for (int i = 0; i + 8 <= bytes.length; i++) {
            if (bytes[i] == 0x1D && bytes[i + 1] == 0x76 && bytes[i + 2] == 0x30) {
                count++;
                // Width in bytes comes from xL and xH and height in rows from yL and yH, both
                // little-endian. Adding 7 plus width × height, then the loop's i++, lands just
                // after the data. For example, xL 48 and yH 1 give 48 × 256 = 12288 data bytes
                // skipped.
                i += 7 + ((bytes[i + 4] & 0xFF) | (bytes[i + 5] & 0xFF) << 8) * ((bytes[i + 6] & 0xFF) | (bytes[i + 7] & 0xFF) << 8);
            }
        }
        return count;
    }

    /** Page objects, not the page tree (/Pages). */
    private static int pageCount(File pdf) throws IOException {
        // The lookahead (?!s) rejects /Type /Pages, the page tree node, so only leaf pages count;
        // \s* allows optional space between the two names.
        Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(
                new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (page.find()) count++;
        return count;
    }
}
