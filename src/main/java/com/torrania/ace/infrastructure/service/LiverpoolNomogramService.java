/*
 * Abstract base for the nomogram services. The constructor stores its inputs and builds two
 * GraphViews at once: one from the subclass's left series with a Y top of 60, and one from its
 * right series with a Y top of 40. Both graphs share a fixed, non-scrolling x axis from 0 to 600
 * and whole-number labels. Callers read the finished graphs through the two getters.
 */
package com.torrania.ace.infrastructure.service;

import android.content.Context;
import android.graphics.Color;

import com.torrania.ace.domain.model.Flowmetry;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer.LegendAlign;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.Series;

import java.text.NumberFormat;
import java.util.List;

public abstract class LiverpoolNomogramService {

    protected Context context;
    protected Flowmetry flowmetry;
    protected GraphView volMaxGraph;
    protected GraphView averageGraph;
    protected boolean fromEscPos;

    /**
     * Fields are set before the abstract builders run, because those calls execute subclass code
     * that reads flowmetry. Reordering would hand them null, and subclass fields are not yet
     * initialised at that point.
     */
    public LiverpoolNomogramService(Context context, Flowmetry flowmetry, boolean fromEscPos) {
        this.context = context;
        this.flowmetry = flowmetry;
        this.fromEscPos = fromEscPos;
        volMaxGraph = initGraphProperties(context, getSeriesGraphLeft(), "Tasa de flujo maxima (ml/s)", 60);
        averageGraph = initGraphProperties(context, getSeriesGraphRight(), "Tasa de flujo promedio (ml/s)", 40);
    }

    protected GraphView initGraphProperties(Context context, List<Series<DataPoint>> series, String verticalTitle, int maxY) {
        GraphView chart = new GraphView(context);
        chart.getViewport().setScrollable(false);
        chart.getViewport().setXAxisBoundsManual(true);
        chart.getViewport().setMinX(0);
        chart.getViewport().setMaxX(600);

        // Series are added in list order, which sets the order they are drawn.
        for (Series<DataPoint> seriesRealTimeVolum : series) {
            chart.addSeries(seriesRealTimeVolum);
        }

        chart.setBackgroundColor(Color.WHITE);
        chart.getLegendRenderer().setVisible(true);
        chart.getLegendRenderer().setAlign(LegendAlign.TOP);
        chart.getViewport().setYAxisBoundsManual(true);
        chart.getViewport().setMinY(0);
        chart.getViewport().setMaxY(maxY);

        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);

        chart.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter(numberFormat, numberFormat));

        chart.getGridLabelRenderer().setHorizontalAxisTitle("Volumen evacuado (ml)");
        chart.getGridLabelRenderer().setVerticalAxisTitle(verticalTitle);

        return chart;
    }

    /**
     * Returns the instance built in the constructor, the same one on every call.
     */
    public GraphView getVolMaxGraph() {
        return volMaxGraph;
    }

    public GraphView getAverageGraph() {
        return averageGraph;
    }

    protected abstract List<Series<DataPoint>> getSeriesGraphLeft();

    protected abstract List<Series<DataPoint>> getSeriesGraphRight();
}
