/*
 * Builds graph views offscreen for a printable sheet and returns them through callbacks.
 * drawFlowmetryGraph plots a flowmetry's flow history on the main scale and its volume history on
 * a second scale. drawLiverpoolGraph places the two graphs of a gender-chosen
 * LiverpoolNomogramService side by side or stacked. Both methods attach their root view,
 * invisible, to the activity's content view so Android lays it out. They then hand the laid-out
 * view to the listener after the first global layout pass, so the result arrives after the method
 * has returned.
 */
package com.torrania.ace.infrastructure.service;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.domain.service.graphview.DateXAsSecsLabelFormatter;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.LegendRenderer.LegendAlign;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.NumberFormat;

public class GraphPrinterService {

    /**
     * Sheet size in pixels is the base size times PIXEL_DENSITY: 592 x 2 = 1184 wide and 840 x 2 =
     * 1680 high. These are computed once, in declaration order, when the class loads, so changing
     * PIXEL_DENSITY later does not resize them.
     */
    private static int PIXEL_DENSITY = 2, SHEET_WIDTH = 592 * PIXEL_DENSITY, SHEET_HEIGHT = 840 * PIXEL_DENSITY;

    /**
     * Creates views and adds them to the activity's window, so it must run on the thread that owns
     * that view hierarchy; the listener is called later, once.
     */
    public static void drawFlowmetryGraph(Activity context, Flowmetry flowmetry, GraphReadyListener graphReadyListener) {

        LineGraphSeries<DataPoint> seriesRealTimeVolum = new LineGraphSeries<>();
        seriesRealTimeVolum.setTitle("Volumen ( ml )");
        seriesRealTimeVolum.setColor(Color.BLUE);
        seriesRealTimeVolum.setThickness(2);

        LineGraphSeries<DataPoint> seriesRealTimeFlow = new LineGraphSeries<>();
        seriesRealTimeFlow.setTitle("Flujo ( ml / s )");
        seriesRealTimeFlow.setColor(Color.RED);
        seriesRealTimeFlow.setThickness(2);

        GraphView chart = new GraphView(context);
        chart.getViewport().setScrollable(true);
        chart.setBackgroundColor(Color.TRANSPARENT);
        LegendRenderer legendRenderer = chart.getLegendRenderer();
        legendRenderer.setVisible(true);
        legendRenderer.setAlign(LegendAlign.TOP);
        legendRenderer.setTextSize(12 * PIXEL_DENSITY);
        legendRenderer.setBackgroundColor(Color.argb(100, 100, 100, 100));

        // Only the flow series is on the main scale, whose Y range is set from the data below;
        // volume goes on the second scale at a fixed 0 to 1000.
        chart.addSeries(seriesRealTimeFlow);

        chart.setTitleTextSize(12);
        chart.getViewport().setYAxisBoundsManual(true);
        chart.getViewport().setMinY(0);

        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);

        chart.getGridLabelRenderer().setLabelFormatter(new DateXAsSecsLabelFormatter(numberFormat, numberFormat));
        chart.getGridLabelRenderer().setTextSize(10 * PIXEL_DENSITY);
        chart.getGridLabelRenderer().setNumVerticalLabels(6);
        chart.getGridLabelRenderer().setNumHorizontalLabels(6);

        chart.getSecondScale().addSeries(seriesRealTimeVolum);
        chart.getSecondScale().setMinY(0);
        chart.getSecondScale().setMaxY(1000);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(SHEET_WIDTH / 2, SHEET_WIDTH / 2));
        // Unlike GONE, INVISIBLE keeps the view in measure and layout, which the listener below
        // waits for, while nothing shows on screen.
        layout.setVisibility(View.INVISIBLE);

        layout.addView(chart);

        ViewGroup vg = context.getWindow().getDecorView().findViewById(android.R.id.content);
        vg.addView(layout);

        // Samples are read from timeInit up to timeEnd - 1, so both history arrays need at least
        // timeEnd entries. With timeInit 10 and timeEnd 250 there are 240 points at x = 1..240. A
        // timeEnd below timeInit gives a negative count, and the array allocation throws.
        int firstSample = flowmetry.getTimeInit();
        int sampleCount = flowmetry.getTimeEnd() - flowmetry.getTimeInit();

        int[] flowData = flowmetry.getFlowHist();
        int[] volumData = flowmetry.getVolumHist();
        DataPoint[] flowPoints = new DataPoint[sampleCount];
        DataPoint[] volumPoints = new DataPoint[sampleCount];
        float flowMax = 30;
        for (int i = 0; i < sampleCount; i++) {
            int index = i + firstSample;
            // Raw samples are scaled: flow / 5 and volume / 4, so a raw flow of 150 plots as 30
            // and a raw volume of 400 as 100. X starts at 1 for the first sample.
            float flowVal = flowData[index] / 5f;
            flowPoints[i] = new DataPoint(i + 1, flowVal);
            volumPoints[i] = new DataPoint(i + 1, volumData[index] / 4f);
            // The Y ceiling starts at 30. A sample above 30 raises it to 50, and one above 50 to
            // its value plus 5, so 62 gives 67. A later, smaller sample never lowers it.
            if (flowVal > 50)
                flowMax = Math.max(flowMax, flowVal + 5);
            else if (flowVal > 30)
                flowMax = Math.max(flowMax, 50);
        }

        seriesRealTimeVolum.resetData(volumPoints);
        seriesRealTimeFlow.resetData(flowPoints);

        // Escala y latencia
        int ticksPerSecond = 1000 / new PreferenceService().getLatency(); // ticks / second
        int secPerMark = 60; // seconds / mark
        int ticksPerMark = secPerMark * ticksPerSecond; // ticks / mark
        // Rounds the sample count up to the next minute mark and always adds one. At 10 ticks per
        // second a mark is 600 ticks, so 1000 samples give (1 + 1) x 600 = 1200, and exactly 1200
        // give 1800. The division is already integer, so Math.floor changes nothing, and a
        // ticksPerMark of 0 throws.
        int xMax = (((int) Math.floor(sampleCount / ticksPerMark)) + 1) * ticksPerMark;
        chart.getViewport().setXAxisBoundsManual(true);
        chart.getViewport().setMinX(0);
        chart.getViewport().setMaxX(xMax);
        chart.getViewport().setYAxisBoundsManual(true);
        chart.getViewport().setMaxY(flowMax);

        // Global layout fires on every later layout of the tree, so the listener removes itself
        // first and the callback runs only once.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The caller receives the whole RelativeLayout, not the GraphView, still attached
                // to the activity's content view.
                graphReadyListener.onGraphReady(layout);
            }
        });
    }

    /**
     * HORIZONTAL puts the graphs side by side on a wide strip, and any other orientation value
     * stacks them in a half-width column. A gender equal to "Mujer" picks the female nomogram and
     * any other value the male one; a null gender throws.
     */
    public static void drawLiverpoolGraph(Activity context, Flowmetry flowmetry, int orientation, PatientCard patientCard, LiverpoolGraphReadyListener graphReadyListener) {
        LiverpoolNomogramService liverpoolNomogramService = patientCard.getGender().equals("Mujer") ?
                new LiverpoolNomogramFemalesService(context, flowmetry, true) :
                new LiverpoolNomogramMalesService(context, flowmetry, true);

        ViewGroup vg = context.getWindow().getDecorView().findViewById(android.R.id.content);

        LinearLayout graphContainerLayout = new LinearLayout(context);
        graphContainerLayout.setOrientation(orientation);

        // HORIZONTAL gives 1184 - cmToPs(4) = 1184 - 113 = 1071 wide by 592 high; otherwise the
        // container is 592 - cmToPs(1) = 592 - 28 = 564 wide by 840 high.
        int graphContainerWidth = orientation == LinearLayout.HORIZONTAL ? SHEET_WIDTH - MetricsService.cmToPs(2 * PIXEL_DENSITY) : SHEET_WIDTH / 2 - MetricsService.cmToPs(1);
        int graphContainerHeight = orientation == LinearLayout.HORIZONTAL ? SHEET_WIDTH / 2 : SHEET_HEIGHT / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(graphContainerWidth, graphContainerHeight);
        // A weight sum of 1 with each child at weight 0.5 splits the container evenly between the
        // two graphs.
        graphContainerLayout.setWeightSum(1);
        graphContainerLayout.setLayoutParams(layoutParams);

        GraphView volMaxGraph = liverpoolNomogramService.getVolMaxGraph();
        GraphView averageGraph = liverpoolNomogramService.getAverageGraph();

        // Size along the orientation is 0 so each graph takes half of the container by weight
        FrameLayout graphLayout1 = new FrameLayout(context);
        int paramsWidth1 = orientation == LinearLayout.HORIZONTAL ? 0 : LinearLayout.LayoutParams.MATCH_PARENT;
        int paramsHeight1 = orientation == LinearLayout.HORIZONTAL ? LinearLayout.LayoutParams.MATCH_PARENT : 0;
        LinearLayout.LayoutParams paramsLayout1 = new LinearLayout.LayoutParams(paramsWidth1, paramsHeight1);
        paramsLayout1.weight = 0.5f;
        graphLayout1.setLayoutParams(paramsLayout1);
        graphLayout1.addView(volMaxGraph);

        LegendRenderer volMaxLegendRender = volMaxGraph.getLegendRenderer();
        volMaxLegendRender.setVisible(true);
        volMaxLegendRender.setAlign(LegendAlign.TOP);
        volMaxLegendRender.setTextSize(12 * PIXEL_DENSITY);
        volMaxLegendRender.setBackgroundColor(Color.argb(100, 100, 100, 100));

        LegendRenderer averageLegendRender = averageGraph.getLegendRenderer();
        averageLegendRender.setVisible(true);
        averageLegendRender.setAlign(LegendAlign.TOP);
        averageLegendRender.setTextSize(12 * PIXEL_DENSITY);
        averageLegendRender.setBackgroundColor(Color.argb(100, 100, 100, 100));

        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);
        // Replaces the formatter set in initGraphProperties with an equivalent one and scales
        // label and axis title text by PIXEL_DENSITY.
        volMaxGraph.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter(numberFormat, numberFormat));
        volMaxGraph.getGridLabelRenderer().setTextSize(10 * PIXEL_DENSITY);
        volMaxGraph.getGridLabelRenderer().setHorizontalAxisTitleTextSize(10 * PIXEL_DENSITY);
        volMaxGraph.getGridLabelRenderer().setVerticalAxisTitleTextSize(10 * PIXEL_DENSITY);
        averageGraph.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter(numberFormat, numberFormat));
        averageGraph.getGridLabelRenderer().setTextSize(10 * PIXEL_DENSITY);
        averageGraph.getGridLabelRenderer().setHorizontalAxisTitleTextSize(10 * PIXEL_DENSITY);
        averageGraph.getGridLabelRenderer().setVerticalAxisTitleTextSize(10 * PIXEL_DENSITY);

        FrameLayout graphLayout2 = new FrameLayout(context);
        // The second frame shares the very same LayoutParams object as the first, so a change to
        // it changes both frames.
        graphLayout2.setLayoutParams(paramsLayout1);
        graphLayout2.addView(liverpoolNomogramService.getAverageGraph());

        graphContainerLayout.addView(graphLayout1);
        graphContainerLayout.addView(graphLayout2);

        graphContainerLayout.setVisibility(View.INVISIBLE);
        vg.addView(graphContainerLayout);

        graphContainerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                graphContainerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                graphReadyListener.onGraphReady(graphContainerLayout, liverpoolNomogramService);
            }
        });
    }

    public interface LiverpoolGraphReadyListener {
        void onGraphReady(View layout, LiverpoolNomogramService liverpoolNomogramService);
    }

    public interface GraphReadyListener {
        void onGraphReady(View layout);
    }
}
