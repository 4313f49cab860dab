/*
 * Renders a flowmetry study into a PdfDocument of one or two pages, then shares it, prints it or
 * only writes it. The constructor picks a PrintedPdfDocument for PRINT or a plain PdfDocument,
 * starts page one and asks GraphPrinterService for the flow graph. drawPdfFinal lays out that
 * page, finishes it, then either calls drawPage2 or goes to endDoc. drawPage2 waits for the
 * Liverpool graphs in drawPdfFinal2. The page and document fields are shared by these callbacks,
 * so each page is finished before the next starts and endDoc closes the document last.
 */
package com.torrania.ace.view.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.torrania.ace.App;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.infrastructure.service.BitmapService;
import com.torrania.ace.infrastructure.service.FileService;
import com.torrania.ace.infrastructure.service.GraphPrinterService;
import com.torrania.ace.infrastructure.service.LiverpoolNomogramService;
import com.torrania.ace.infrastructure.service.MetricsService;
import com.jjoe64.graphview.GraphView;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class FlowmetryPdf {
    /**
     * Scale factor applied to every coordinate, size and cm value, so the 592×840 sheet becomes
     * 1184×1680 units.
     */
    private static int PIXEL_DENSITY = 2;

    /**
     * The same sheet size serves both pages and the print resolution.
     */
    private static int SHEET_WIDTH = 592 * PIXEL_DENSITY;
    private static int SHEET_HEIGHT = 840 * PIXEL_DENSITY;

    protected Activity activity;

    protected Flowmetry flowmetry;
    private PatientCard patientCard;
    private String report;
    /**
     * Read only in endDoc to choose between sharing, printing and stopping after the write.
     */
    private Mode mode;

    private int numPages;

    protected GraphView graphView = null;

    /**
     * The page currently being drawn. drawPage2 replaces it, and its lambda reads this field when
     * called, not when created.
     */
    private PdfDocument.Page page;
    private PdfDocument document;

    public enum Mode {
        SHARE, PRINT, SAVE
    }

    public FlowmetryPdf(Activity activity, Flowmetry flowmetry, PatientCard patientCard, String report, Mode mode, int numPages) {
        this.activity = activity;
        this.flowmetry = flowmetry;
        this.patientCard = patientCard;
        this.report = report;
        this.mode = mode;
        this.numPages = numPages;

        if (!flowmetry.foundResults())
            flowmetry.findResults();

        // Printing uses a letter-size, color, marginless PrintedPdfDocument. Other modes need only
        // a plain document.
        if (Mode.PRINT == mode) {
            PrintAttributes printAttrs = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                    .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, SHEET_WIDTH, SHEET_HEIGHT))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();

            document = new PrintedPdfDocument(this.activity, printAttrs);
        } else {
            document = new PdfDocument();
        }

        // start a page
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(SHEET_WIDTH, SHEET_HEIGHT, 1).create();
        page = document.startPage(pageInfo);
        // The rest of the document is produced from the callback given to GraphPrinterService, not
        // from this constructor directly.
        drawPdf(page.getCanvas());
    }

    /**
     * Two decimals in the default locale, e.g. 3.456f gives "3.46", or "3,46" where the comma is
     * the decimal separator.
     */
    private static String ppFloat(float n) {
        return String.format(Locale.getDefault(), "%.2f", n);
    }

    /**
     * Lays out page one with the flow graph at the top left and the results column in the right
     * half. Below a separator, patient data and report go on the left and study data on the right.
     * The cursor holds the text baseline y, advanced per row.
     */
    private void drawPdfFinal(Canvas canvas, View view) {
        Paint paint = new Paint();
        // cm values are doubled before conversion so they scale with the other constants.
        int topInset = MetricsService.cmToPs(5 * PIXEL_DENSITY);

        int verticalSpacing = 20 * PIXEL_DENSITY;
        int spacing = 54 * PIXEL_DENSITY;
        int spacing10 = 40 * PIXEL_DENSITY;
        // Half the sheet width, 592, so alignLeft = 592 + 108 − 54 + cmToPs(2) = 646 + cmToPs(2).
        var splitFrame = SHEET_WIDTH / 2;


        // Left column of the results block
        int alignLeft = (splitFrame + spacing) - spacing / 2 + MetricsService.cmToPs(1 * PIXEL_DENSITY);
        // Values in the patient block start at 108 + cmToPs(8) from the left edge.
        int patientValueAlignment = spacing + MetricsService.cmToPs(4 * PIXEL_DENSITY);

        var valueAlignment = alignLeft + MetricsService.cmToPs(5 * PIXEL_DENSITY);
        // Draw graph
        var bitmap = BitmapService.getBitmapFromView(view);

        // The graph sits at x = 54, a converted cm above the first results baseline.
        canvas.drawBitmap(bitmap, spacing / 2, topInset - MetricsService.cmToPs(PIXEL_DENSITY), paint);

        ((ViewGroup) view.getParent()).removeView(view);

        // Each results row below adds verticalSpacing, i.e. 40 units.
        int cursor = topInset;


        paint.setColor(Color.BLACK);
        // 24-unit text for everything on this page.
        paint.setTextSize(12 * PIXEL_DENSITY);

        paint.setFakeBoldText(true);
        canvas.drawText("Resultados:", alignLeft, cursor, paint);
        paint.setFakeBoldText(false);


        // Only the section label is red; the color is reset before the rows.
        cursor += verticalSpacing;
        paint.setColor(Color.RED);
        canvas.drawText("Uroflujometría:", alignLeft, cursor, paint);
        paint.setColor(Color.BLACK);

        cursor += verticalSpacing;
        canvas.drawText("Q Máximo:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getQMax()) + " ml/s", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Volumen Total:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getTotalVol()) + " ml", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Volumen hasta Q Max:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getVolAtQMaxTime()) + " ml", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Q Promedio:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getQAverage()) + " ml/s", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Tiempo Total:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getTotalTime()) + " seg", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Q a 2 seg:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getQAt2Seconds()) + " ml/s", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Tiempo Neto:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getNetTime()) + " seg", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("T a QMax:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getQMaxTime()) + " seg", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Tiempo de descenso:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getTotalDescTime()) + " seg", valueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Tiempo entre pausas:", alignLeft, cursor, paint);
        canvas.drawText(ppFloat(flowmetry.getTimePaused()) + " seg", valueAlignment, cursor, paint);




        String[] lines;
        // Both lower blocks start at the same baseline, separator − 100, where separator = 840 +
        // cmToPs(6).
        final int separator = SHEET_HEIGHT / 2 + MetricsService.cmToPs(3 * PIXEL_DENSITY);
        cursor = separator - (50 * PIXEL_DENSITY);
        paint.setFakeBoldText(true);
        canvas.drawText("Ficha:", spacing, cursor, paint);
        paint.setFakeBoldText(false);

        cursor += verticalSpacing;
        canvas.drawText("Datos del Paciente:", spacing, cursor, paint);

        cursor += spacing10;
        canvas.drawText("Nombre:", spacing, cursor, paint);
        canvas.drawText(patientCard.getFullName(), patientValueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Ciudad:", spacing, cursor, paint);
        canvas.drawText(patientCard.getCity(), patientValueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Teléfono:", spacing, cursor, paint);
        canvas.drawText(patientCard.getPhoneNumber(), patientValueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Mutual:", spacing, cursor, paint);
        canvas.drawText(patientCard.getMedicalInsurance(), patientValueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Edad:", spacing, cursor, paint);
        // Concatenation turns the age into the String drawText needs.
        canvas.drawText(patientCard.getAge() + "", patientValueAlignment, cursor, paint);

        cursor += verticalSpacing;
        canvas.drawText("Sexo:", spacing, cursor, paint);
        canvas.drawText(patientCard.getGender(), patientValueAlignment, cursor, paint);


        cursor += spacing10;
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * PIXEL_DENSITY);

        paint.setFakeBoldText(true);
        canvas.drawText("Informe:", spacing, cursor, paint);
        paint.setFakeBoldText(false);

        cursor += verticalSpacing;
        // The report is split only on its own newlines, with no wrapping to the page width.
        lines = report.split("\n");

        for (var line : lines) {
            canvas.drawText(line, spacing, cursor, paint);
            // The compound assignment casts the float line height to int, dropping its fraction on
            // each line.
            cursor += paint.descent() - paint.ascent();
        }


        // Reset to the same start as the patient block so the study data lines up in the right
        // column.
        cursor = separator - (50 * PIXEL_DENSITY);
        paint.setFakeBoldText(true);
        canvas.drawText("Datos del Estudio:", alignLeft, cursor, paint);
        paint.setFakeBoldText(false);

        cursor += spacing10;
        canvas.drawText("Fecha:", alignLeft, cursor, paint);
        canvas.drawText(patientCard.getFullDateString(), valueAlignment, cursor, paint);


        // Page one must be finished before drawPage2 starts another or endDoc writes the document.
        document.finishPage(page);
        // Two or more pages add the Liverpool page; higher counts add nothing further.
        if (numPages >= 2)
            drawPage2();
        else
            endDoc();
    }

    /**
     * The new page goes into the shared field before the graph request, since the callback fetches
     * its canvas from that field.
     */
    private void drawPage2() {
        // Start another page
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(SHEET_WIDTH, SHEET_HEIGHT, 1).create();
        page = document.startPage(pageInfo);

        GraphPrinterService.drawLiverpoolGraph(activity, flowmetry, LinearLayout.HORIZONTAL, patientCard,
                (v, x) -> drawPdfFinal2(page.getCanvas(), v, x));
    }

    /**
     * Draws the two nomograms side by side at the top and the observations below, then finishes
     * the document.
     */
    private void drawPdfFinal2(Canvas canvas, View view, LiverpoolNomogramService service) {
        int topSpacing = MetricsService.cmToPs(5 * PIXEL_DENSITY);
        int verticalSpacing = 20 * PIXEL_DENSITY;
        int spacing = 54 * PIXEL_DENSITY;
        int spacing10 = 40 * PIXEL_DENSITY;

        var splitFrame = SHEET_WIDTH / 2;
        // The text starts below the graphs at 592 + topSpacing + 40. With spacing10 added below,
        // the first baseline is 592 + topSpacing + 120.
        int cursor = splitFrame + topSpacing + verticalSpacing;

        Paint paint = new Paint();

        var volMaxBitmap = BitmapService.getBitmapFromView(service.getVolMaxGraph());
        var averageBitmap = BitmapService.getBitmapFromView(service.getAverageGraph());

        // Left offset of the first bitmap
        int bitmap1X = spacing / 2;

        // Draw the first bitmap
        canvas.drawBitmap(volMaxBitmap, bitmap1X, topSpacing, paint);


        // The second bitmap starts right after the first one
        int bitmap2X = bitmap1X + volMaxBitmap.getWidth();

        // Draw the second bitmap
        canvas.drawBitmap(averageBitmap, bitmap2X, topSpacing, paint);

        ((ViewGroup) view.getParent()).removeView(view);

        cursor += spacing10;
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * PIXEL_DENSITY);

        paint.setFakeBoldText(true);
        // Bold is left on, so the observation lines below are drawn bold too.
        canvas.drawText("Observaciones:", spacing, cursor, paint);

        cursor += verticalSpacing;
        // Split only on the text's own newlines, with no wrapping.
        var lines = patientCard.getObservations().split("\n");

        for (var line : lines) {
            canvas.drawText(line, spacing, cursor, paint);
            cursor += paint.descent() - paint.ascent();
        }

        // This is the last page, so endDoc follows directly.
        document.finishPage(page);
        endDoc();
    }

    /**
     * Writes the finished document into the PDF directory, named from the patient's full name and
     * date. SHARE sends it on, PRINT hands it to Android's print system, and SAVE stops after
     * writing. An IOException is rethrown unchecked.
     */
    private void endDoc() {
        try {
            // mkdirs returns false when the directory already exists, and its result is not
            // checked.
            final File directory = new File(new FileService().getPdfSaveDir());
            directory.mkdirs();

            // The name depends only on the patient's full name and date, so an existing file with
            // that name is overwritten.
            final File file = new File(directory, "Flujometría - " + this.patientCard.getFullName() + " - " + this.patientCard.getNiceDateString() + ".pdf");
            // write the document content
            final int pageCount = document.getPages().size();
            // The page count is read above while the document is still open. The finally block
            // closes the document even when writing fails, and the stream is closed by
            // try-with-resources.
            try (OutputStream os = new FileOutputStream(file)) {
                document.writeTo(os);
            } finally {
                document.close();
            }

            // SHARE passes a FileProvider content Uri rather than the raw file. SAVE matches
            // neither branch and ends with the file written.
            if (mode == Mode.SHARE)
                shareDocument(FileProvider.getUriForFile(App.instance, "com.torrania.ace", file));
            else if (Mode.PRINT == mode)
                printDocument(file, pageCount);


        } catch (IOException e) {
            throw new RuntimeException("Error generating file", e);
        }
    }

    /**
     * The page-one canvas is captured now and used when the graph callback runs.
     */
    private void drawPdf(Canvas canvas) {
        GraphPrinterService.drawFlowmetryGraph(activity, flowmetry, v -> drawPdfFinal(canvas, v));
    }

    /**
     * Hands the written PDF to the activity's PrintManager as a job named after the file. The
     * adapter reports the file's pages and copies the file, whole, into the print system's
     * destination.
     */
    private void printDocument(File file, int pageCount) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(file.getName(), new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback, Bundle extras) {
                // Every layout request reports the same page count and marks the layout as
                // changed, whatever attributes arrive.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                // The requested page ranges are not consulted. The whole file is copied and
                // ALL_PAGES is reported.
                try (OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    Files.copy(file, out);
                } catch (IOException e) {
                    // Returning here keeps onWriteFinished from being called after a failure.
                    callback.onWriteFailed(e.getMessage());
                    return;
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        }, null);
    }

    /**
     * Sends the PDF with an ACTION_SEND intent whose subject and body name the patient, started
     * directly from the activity.
     */
    private void shareDocument(Uri uriPdf) {
        // Set up the share intent
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");
        // Add subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Flujometría de paciente: " + patientCard.getFullName());
        // Add message body
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Se adjunta estudio de flujometría del paciente " + patientCard.getFullName());
        // Add PDF attachment
        emailIntent.putExtra(Intent.EXTRA_STREAM, uriPdf);

        // Start the share intent
        activity.startActivity(emailIntent);
    }
}
