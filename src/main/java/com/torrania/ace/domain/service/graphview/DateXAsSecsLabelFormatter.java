package com.torrania.ace.domain.service.graphview;

import com.torrania.ace.infrastructure.service.PreferenceService;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.Viewport;

import java.text.NumberFormat;

/**
 * Shows x values divided by 1000/latency with an "s" suffix, and y values as plain numbers.
 */
public class DateXAsSecsLabelFormatter extends DefaultLabelFormatter {
    
    /**
     * Index 0 formats y and index 1 formats x; the two-argument constructor stores them in that
     * order.
     */
    protected NumberFormat[] mNumberFormatter = new NumberFormat[2];
    protected Viewport mViewport;
    protected long latency;

    /**
     * creates the default label formatter with the default number format
     */
    public DateXAsSecsLabelFormatter() {
        // latency is read once here, so later preference changes do not affect this formatter.
        this.latency = new PreferenceService().getLatency();
    }

    /**
     * @param xFormat the formatter for the x label
     * @param yFormat the formatter for the y label
     */
    public DateXAsSecsLabelFormatter(NumberFormat xFormat, NumberFormat yFormat) {
        mNumberFormatter[0] = yFormat;
        mNumberFormatter[1] = xFormat;
        this.latency = new PreferenceService().getLatency();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setViewport(Viewport viewport) {
        mViewport = viewport;
    }

    /**
     * formats every value auto-magically.
     *
     * @param value  x and y values
     * @param isValueX  if true, value is x otherwise value is y
     * @return value as string
     */
    @Override
    public String formatLabel(double value, boolean isValueX) {
        // A missing formatter is built on first use from the visible range at that moment, and
        // keeps its digits after any zoom. setViewport must have been called before this.
        if (mNumberFormatter[isValueX ? 1: 0] == null) {
            // the first labels; we need to setup the formatter
            mNumberFormatter[isValueX ? 1: 0] = NumberFormat.getNumberInstance();

            // figure out the visible range
            double highestvalue = 0;
            if (isValueX) {
                highestvalue = mViewport.getMaxX(false) - (mViewport.getMinX(false));
            } else {
                highestvalue = mViewport.getMaxY(false) - (mViewport.getMinY(false));
            }

            if (highestvalue < 0.1d) {
                mNumberFormatter[isValueX ? 1: 0].setMaximumFractionDigits(6);
            } else if (highestvalue < 1d) {
                mNumberFormatter[isValueX ? 1: 0].setMaximumFractionDigits(4);
            } else if (highestvalue < 20d) {
                mNumberFormatter[isValueX ? 1: 0].setMaximumFractionDigits(3);
            } else if (highestvalue < 100d) {
                mNumberFormatter[isValueX ? 1: 0].setMaximumFractionDigits(1);
            } else {
                mNumberFormatter[isValueX ? 1: 0].setMaximumFractionDigits(0);
            }
        }

        if (isValueX) {

            // With latency 100 the divisor is 10, so x 250 is labelled "25s". The digits were
            // chosen from the raw x range, not from the seconds.
            return mNumberFormatter[isValueX ? 1: 0].format(value/(1000f/latency) )+"s";
        }
        return mNumberFormatter[isValueX ? 1: 0].format(value);
    }
}
