/*
 * Female Liverpool nomogram: builds the left graph from maximum-flow and the right graph from
 * average-flow percentile curves (95th, 50th, 5th) over voided volumes up to 600. Each graph also
 * gets one magenta point for this flowmetry. The base constructor calls both builders, which read
 * the flowmetry it assigns beforehand. Maximum-flow curves are exp(Beta1 ln v + Beta0) and
 * average-flow curves are (Beta1 ln v + Beta0) squared.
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

public class LiverpoolNomogramFemalesService extends LiverpoolNomogramService {

    public LiverpoolNomogramFemalesService(Context context, Flowmetry flowmetry, boolean fromEscPos) {
        super(context, flowmetry, fromEscPos);
    }

    @Override
    protected List<Series<DataPoint>> getSeriesGraphLeft() {
        List<Series<DataPoint>> series = new ArrayList<>();

        LineGraphSeries<DataPoint> percentile50 = new LineGraphSeries<>();
        percentile50.setTitle("50th");
        percentile50.setColor(Color.BLUE);

        LineGraphSeries<DataPoint> percentile95 = new LineGraphSeries<>();
        percentile95.setTitle("95th");
        percentile95.setColor(Color.RED);

        LineGraphSeries<DataPoint> percentile5 = new LineGraphSeries<>();
        percentile5.setTitle("5th");
        percentile5.setColor(Color.GREEN);

        // This gives 61 points at v = 0, 10, ..., 600, under the appendData cap of 100, so none
        // are dropped. At v = 0, Math.log gives negative infinity and exp turns it into 0, so each
        // curve starts at the origin.
        for (int voidedVolume = 0; voidedVolume <= 600; voidedVolume += 10) {
            percentile50.appendData(new DataPoint(voidedVolume, GetQMax50th(voidedVolume)), true, 100);
            percentile95.appendData(new DataPoint(voidedVolume, GetQMax95th(voidedVolume)), true, 100);
            percentile5.appendData(new DataPoint(voidedVolume, GetQMax5th(voidedVolume)), true, 100);
        }

        series.add(percentile95);
        series.add(percentile50);
        series.add(percentile5);

        PointsGraphSeries<DataPoint> res = new PointsGraphSeries<>();
        res.setTitle("Res.");
        res.setColor(Color.MAGENTA);
        // The x value is the total volume cut to an int and capped at 600, the right edge of the x
        // axis, so 750.8 plots at 600. The y value is qMax with its fraction dropped.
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

        LineGraphSeries<DataPoint> percentile95 = new LineGraphSeries<>();
        percentile95.setTitle("95th");
        percentile95.setColor(Color.RED);

        LineGraphSeries<DataPoint> percentile5 = new LineGraphSeries<>();
        percentile5.setTitle("5th");
        percentile5.setColor(Color.GREEN);

        // Starts at 3, giving 60 points from 3 to 593. At 0, Math.log gives negative infinity,
        // which squares to positive infinity.
        for (int voidedVolume = 3; voidedVolume <= 600; voidedVolume += 10) {
            percentile50.appendData(new DataPoint(voidedVolume, GetQAve50th(voidedVolume)), true, 100);
            percentile95.appendData(new DataPoint(voidedVolume, GetQAve95th(voidedVolume)), true, 100);
            percentile5.appendData(new DataPoint(voidedVolume, GetQAve5th(voidedVolume)), true, 100);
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
     * At 100 ml, ln 100 = 4.605, so 0.505 x 4.605 + 0.511 = 2.837, and exp gives about 17.1 ml/s.
     */
    protected double GetQMax50th(int voidedVolume) {
        final double Beta1 = 0.505;
        final double Beta0 = 0.511;

        return Math.exp(Beta1 * Math.log(voidedVolume) + Beta0);
    }

    /**
     * Shares the 50th curve's slope, so it is the 50th times e^0.549, about 1.73: roughly 29.5 at
     * 100 ml.
     */
    protected double GetQMax95th(int voidedVolume) {
        final double Beta1 = 0.505;
        final double Beta0 = 1.060;

        return Math.exp(Beta1 * Math.log(voidedVolume) + Beta0);
    }

    protected double GetQMax5th(int voidedVolume) {
        final double Beta1 = 0.505;
        final double Beta0 = -0.050;

        return Math.exp(Beta1 * Math.log(voidedVolume) + Beta0);
    }

    /**
     * At 100 ml: 0.869 x 4.605 - 0.920 = 3.082, squared 9.50.
     */
    protected double GetQAve50th(int voidedVolume) {
        final double Beta1 = 0.869;
        final double Beta0 = -0.920;

        return Math.pow(Beta1 * Math.log(voidedVolume) + Beta0, 2.0);
    }

    protected double GetQAve5th(int voidedVolume) {
        final double Beta1 = 0.869;
        final double Beta0 = -1.950;

        return Math.pow(Beta1 * Math.log(voidedVolume) + Beta0, 2.0);
    }

    protected double GetQAve95th(int voidedVolume) {
        final double Beta1 = 1.070;
        final double Beta0 = -0.890;

        return Math.pow(Beta1 * Math.log(voidedVolume) + Beta0, 2.0);
    }
}
