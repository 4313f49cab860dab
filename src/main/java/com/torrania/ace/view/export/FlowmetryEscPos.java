/*
 * Prints a flowmetry study on the first paired Bluetooth ESC/POS printer as a chain of callbacks.
 * The constructor computes results if needed, opens the printer and asks GraphPrinterService to
 * draw the flow graph, which hands the drawn view to printView. printView prints the dithered
 * graph in strips and then the text study. It then either disconnects or asks for the Liverpool
 * nomogram, whose callback prints two more images and disconnects. The printer and socket fields
 * are set only when a paired printer is found, and that check runs before any drawing starts.
 */
package com.torrania.ace.view.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranovex.floydsteinbergdithering.Utils;
import com.torrania.ace.R;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.infrastructure.service.BitmapService;
import com.torrania.ace.infrastructure.service.BluetoothPrinterSocketConnexion;
import com.torrania.ace.infrastructure.service.BluetoothPrinters;
import com.torrania.ace.infrastructure.service.EscPosPrinter;
import com.torrania.ace.infrastructure.service.EscPosStudyBuilder;
import com.torrania.ace.infrastructure.service.GraphPrinterService;
import com.torrania.ace.infrastructure.service.LiverpoolNomogramService;
import com.torrania.ace.view.activity.BaseActivity;
import com.jjoe64.graphview.GraphView;

import org.apache.commons.text.WordUtils;

public class FlowmetryEscPos {
    protected Activity activity;

    protected Flowmetry flowmetry;
    private PatientCard patientCard;
    private String report;

    private BluetoothPrinterSocketConnexion bluetoothPrinterSocketConnexion;

    /**
     * Wrap width for the report and observations text, also passed to the EscPosPrinter
     * constructor.
     */
    private final int maxLength = 45;
    private EscPosPrinter printer;

    /**
     * More than 1 adds the Liverpool nomogram images after the text study.
     */
    private int numPages;

    protected GraphView graphView = null;

    public FlowmetryEscPos(Activity activity, Flowmetry flowmetry, PatientCard patientCard, String report, int numPages) {
        this.activity = activity;
        this.flowmetry = flowmetry;
        this.patientCard = patientCard;
        this.report = report;
        this.numPages = numPages;

        // Results are computed once here, before any getter below reads them.
        if (!flowmetry.foundResults())
            flowmetry.findResults();

        bluetoothPrinterSocketConnexion = BluetoothPrinters.selectFirstPairedBluetoothPrinter();
        // With no paired printer the error is shown and the constructor returns before the printer
        // exists or any graph is drawn, so nothing prints.
        if(bluetoothPrinterSocketConnexion == null){
            ((BaseActivity)activity).errorMessage(activity.getString(R.string.bt_printer_connection_error));
            return;
        }



        // The printer wraps the same socket that drawBitmap writes images to directly, so text and
        // images go out in call order over one connection.
        printer = new EscPosPrinter(bluetoothPrinterSocketConnexion,
                203,
                48f,
                maxLength);

        // Draw the graph, then print it
        GraphPrinterService.drawFlowmetryGraph(activity, flowmetry, this::printView);
    }

    /**
     * Builds the printable text in a fixed order: results, patient data, report, date,
     * observations. Numeric values go to the builder unformatted with their units, and free text
     * is wrapped at the given width.
     */
    private String buildFormattedStudy(int maxLength){
        EscPosStudyBuilder studyBuilder = new EscPosStudyBuilder();
        studyBuilder.addTitleTextLine("Resultados:");

        studyBuilder.addBoldTextLine("Uroflujometría:");

        studyBuilder.addTextLine("Q Máximo:", flowmetry.getQMax(), "ml/s");
        studyBuilder.addTextLine("Volumen Total:", flowmetry.getTotalVol(), "ml");
        studyBuilder.addTextLine("Volumen hasta Q Max:", flowmetry.getVolAtQMaxTime(), "ml");
        studyBuilder.addTextLine("Q Promedio:", flowmetry.getQAverage(), "ml/s");
        studyBuilder.addTextLine("Tiempo Total:", flowmetry.getTotalTime(), "seg");
        studyBuilder.addTextLine("Q a 2 seg:", flowmetry.getQAt2Seconds(), "ml/s");
        studyBuilder.addTextLine("Tiempo Neto:", flowmetry.getNetTime(), "seg");
        studyBuilder.addTextLine("T a QMax:", flowmetry.getQMaxTime(), "seg");
        studyBuilder.addTextLine("Tiempo de descenso:", flowmetry.getTotalDescTime(), "seg");
        studyBuilder.addTextLine("Tiempo entre pausas:", flowmetry.getTimePaused(), "seg");


        studyBuilder.addBoldTextLine("Datos del Paciente:");

        studyBuilder.addTextLine("Nombre:", patientCard.getFullName());
        studyBuilder.addTextLine("Ciudad:", patientCard.getCity());
        studyBuilder.addTextLine("Teléfono:", patientCard.getPhoneNumber());
        studyBuilder.addTextLine("Mutual:", patientCard.getMedicalInsurance());
        studyBuilder.addTextLine("Edad:", patientCard.getAge());
        studyBuilder.addTextLine("Sexo:", patientCard.getGender());


        studyBuilder.addBoldTextLine("Informe:");
        // Wrapping inserts newlines at word boundaries no later than maxLength where possible, and
        // splitting on them makes each wrapped line a separate builder line. Newlines already in
        // the report also start new lines.
        var lines = WordUtils.wrap(report, maxLength).split("\n");

        for (var line : lines)
            studyBuilder.addTextLine(line);

        studyBuilder.addBoldTextLine("Datos del Estudio:");

        studyBuilder.addTextLine("Fecha:", patientCard.getFullDateString());


        studyBuilder.addBoldTextLine("Observaciones:");
        lines = WordUtils.wrap(patientCard.getObservations(), maxLength).split("\n");
        for (var line : lines)
            studyBuilder.addTextLine(line);


        return studyBuilder.getStudy();
    }

    /**
     * Callback from drawFlowmetryGraph with the drawn view. The graph image must go out before the
     * text, and disconnecting waits for the last output.
     */
    private void printView(View view){
        var image = BitmapService.getBitmapFromView(view);
        image = new Utils().floydSteinbergDithering(image);

        // The graph is printed before its temporary view is detached from its parent on the next
        // line, so the bitmap is already taken.
        drawBitmap(image);
        ((ViewGroup) view.getParent()).removeView(view);

        // Text follows the graph on the paper.
        printer.printFormattedText(buildFormattedStudy(maxLength));

        // A value above 1 hands disconnection to printLiverpool; otherwise the job ends here.
        if(numPages > 1)
            GraphPrinterService.drawLiverpoolGraph(activity, flowmetry, LinearLayout.VERTICAL, patientCard, this::printLiverpool);
        else
            printer.disconnectPrinter();
    }

    /**
     * sliceHeight is a fifth of the height, rounded down, and numSlices is how many whole slices
     * fit. For example, 803 rows give 160-row slices, 5 of them covering rows 0 to 799. 24 rows
     * give 4-row slices, 6 of them.
     */
    private void drawBitmap(Bitmap image) {
        Bitmap bitmap;

        var sliceHeight = image.getHeight()/5;
        var numSlices = image.getHeight()/sliceHeight;

        // Print the image in slices
        for(int i=0; i<numSlices; i++) {
            // Each strip is copied at y = i·sliceHeight across the full width and sent to the
            // socket's image printing one at a time.
            bitmap = Bitmap.createBitmap(image, 0, i*sliceHeight, image.getWidth(), sliceHeight);
            bluetoothPrinterSocketConnexion.printImage(bitmap);
        }
    }

    /**
     * The passed view is only detached. Both images come from the service's graphs, are dithered
     * like the main graph, and print volume-max first, then average.
     */
    private void printLiverpool(View view, LiverpoolNomogramService liverpoolNomogramService) {
        var volMaxImage = BitmapService.getBitmapFromView(liverpoolNomogramService.getVolMaxGraph());
        var averageImage = BitmapService.getBitmapFromView(liverpoolNomogramService.getAverageGraph());

        volMaxImage = new Utils().floydSteinbergDithering(volMaxImage);
        averageImage = new Utils().floydSteinbergDithering(averageImage);

        drawBitmap(volMaxImage);
        drawBitmap(averageImage);

        ((ViewGroup) view.getParent()).removeView(view);
        // Three blank lines feed paper past the last image before the connection closes.
        printer.addNewLine();
        printer.addNewLine();
        printer.addNewLine();
        printer.disconnectPrinter();
    }
}
