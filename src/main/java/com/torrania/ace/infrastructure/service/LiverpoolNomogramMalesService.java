/*
 * Male Liverpool nomogram: the same two graphs as the female one, but every percentile curve is
 * (Beta1 sqrt v + Beta0) squared. Each curve is filled by its own loop over v = 0, 10, ..., 600,
 * giving 61 points. Because sqrt(0) is 0, each curve starts at Beta0 squared rather than at 0 or
 * infinity, so no loop needs an offset. The magenta point pairs the total volume, cut to an int
 * and capped at 600, with the truncated qMax or average flow.
 */
package com.torrania.ace.infrastructure.service;

import android.content.Context;
import android.graphics.Color;

import com.torrania.ace.domain.model.Flowmetry;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;
import java.util.List;

public class LiverpoolNomogramMalesService extends LiverpoolNomogramService {

    /**
     * Both series builders run inside the base constructor, before this body, using the flowmetry
     * the base has already stored.
     */
    public LiverpoolNomogramMalesService(Context context, Flowmetry flowmetry, boolean fromEscPos) {
        super(context, flowmetry, fromEscPos);
    }

    @Override
    protected List<Series<DataPoint>> getSeriesGraphLeft() {
        List<Series<DataPoint>> series = new ArrayList<>();

        LineGraphSeries<DataPoint> percentile50 = new LineGraphSeries<>();
        percentile50.setTitle("50th");
        percentile50.setColor(Color.BLUE);

        // The 61 points stay below appendData's cap of 100, so none are dropped.
        for (int voidedVolume = 0; voidedVolume <= 600; voidedVolume += 10) {
            percentile50.appendData(new DataPoint(voidedVolume, getQMax50Th(voidedVolume)), true, 100);
        }

        LineGraphSeries<DataPoint> percentile95 = new LineGraphSeries<>();
        percentile95.setTitle("95th");
        percentile95.setColor(Color.RED);

        for (int voidedVolume = 0; voidedVolume <= 600; voidedVolume += 10) {
            percentile95.appendData(new DataPoint(voidedVolume, getQMax95Th(voidedVolume)), true, 100);
        }

        LineGraphSeries<DataPoint> percentile5 = new LineGraphSeries<>();
        percentile5.setTitle("5th");
        percentile5.setColor(Color.GREEN);

        for (int voidedVolume = 0; voidedVolume <= 600; voidedVolume += 10) {
            percentile5.appendData(new DataPoint(voidedVolume, getQMax5Th(voidedVolume)), true, 100);
        }

        series.add(percentile95);
        series.add(percentile50);
        series.add(percentile5);

        PointsGraphSeries<DataPoint> res = new PointsGraphSeries<>();
        res.setTitle("Res.");
        res.setColor(Color.MAGENTA);
        // Capping x at 600 keeps the result point inside the fixed 0 to 600 x axis.
        res.appendData(new DataPoint(Math.min(600, (int) flowmetry.getTotalVol()), (int) flowmetry.getQMax()), true, 100);

        series.add(res);

        return series;
    }

    @Override
    protected List<Series<DataPoint>> getSeriesGraphRight() {
        List<Series<DataPoint>> series = new ArrayList<>();

        LineGraphSeries<DataPoint> percentile50 = new LineGraphSeries<>();
        percentile50.setTitle("50th");
        percentile50.setColor(Color.BLUE);

        // Starts at 0 like the left graph, since sqrt(0) keeps the first value finite.
        for (int voidedVolume = 0; voidedVolume <= 600; voidedVolume += 10) {
            percentile50.appendData(new DataPoint(voidedVolume, getQAve50Th(voidedVolume)), true, 100);
        }

        LineGraphSeries<DataPoint> percentile95 = new LineGraphSeries<>();
        percentile95.setTitle("95th");
        percentile95.setColor(Color.RED);

        for (int voidedVolume = 0; voidedVolume <= 600; voidedVolume += 10) {
            percentile95.appendData(new DataPoint(voidedVolume, getQAve95Th(voidedVolume)), true, 100);
        }

        LineGraphSeries<DataPoint> percentile5 = new LineGraphSeries<>();
        percentile5.setTitle("5th");
        percentile5.setColor(Color.GREEN);

        for (int voidedVolume = 0; voidedVolume <= 600; voidedVolume += 10) {
            percentile5.appendData(new DataPoint(voidedVolume, getQAve5Th(voidedVolume)), true, 100);
        }

        series.add(percentile95);
        series.add(percentile50);
        series.add(percentile5);

        PointsGraphSeries<DataPoint> res = new PointsGraphSeries<>();
        res.setTitle("Res.");
        res.setColor(Color.MAGENTA);
        res.appendData(new DataPoint(Math.min(600, (int) flowmetry.getTotalVol()), (int) flowmetry.getQAverage()), true, 100);

        series.add(res);

        return series;
    }

    /**
     * At 100 ml: 0.18 x 10 + 1.58 = 3.38, squared 11.4; at 0 the value is 1.58 squared, 2.50.
     */
    protected double getQMax50Th(int voidedVolume) {
        final double Beta1 = 0.18;
        final double Beta0 = 1.58;

        return Math.pow(Beta1 * Math.sqrt(voidedVolume) + Beta0, 2.0);
    }

    /**
     * At 100 ml: 1.8 + 2.80 = 4.60, squared 21.2. At 600, sqrt is 24.49, giving 7.21 squared,
     * about 52, under the graph's top of 60.
     */
    protected double getQMax95Th(int voidedVolume) {
        final double Beta1 = 0.18;
        final double Beta0 = 2.80;

        return Math.pow(Beta1 * Math.sqrt(voidedVolume) + Beta0, 2.0);
    }

    /**
     * At 100 ml: 1.8 + 0.431 = 2.231, squared 4.98.
     */
    protected double getQMax5Th(int voidedVolume) {
        final double Beta1 = 0.18;
        final double Beta0 = 0.431;

        return Math.pow(Beta1 * Math.sqrt(voidedVolume) + Beta0, 2.0);
    }

    /**
     * The average-flow curves share slope 0.14; at 100 ml the median is (1.4 + 1.14) squared =
     * 6.45.
     */
    protected double getQAve50Th(int voidedVolume) {
        final double Beta1 = 0.14;
        final double Beta0 = 1.14;

        return Math.pow(Beta1 * Math.sqrt(voidedVolume) + Beta0, 2.0);
    }

    /**
     * At 100 ml: 1.4 + 2.035 = 3.435, squared 11.8.
     */
    protected double getQAve95Th(int voidedVolume) {
        final double Beta1 = 0.14;
        final double Beta0 = 2.035;

        return Math.pow(Beta1 * Math.sqrt(voidedVolume) + Beta0, 2.0);
    }

    /**
     * At 100 ml: 1.4 + 0.215 = 1.615, squared 2.61.
     */
    protected double getQAve5Th(int voidedVolume) {
        final double Beta1 = 0.14;
        final double Beta0 = 0.215;

        return Math.pow(Beta1 * Math.sqrt(voidedVolume) + Beta0, 2.0);
    }
}
