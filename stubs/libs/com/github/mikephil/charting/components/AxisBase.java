// Stand-in for MPAndroidChart's AxisBase (library not served here): keeps an axis's range, style and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {

    private boolean mEnabled = true;
    private boolean mDrawLabels = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mCustomMaximum;
    private boolean mCustomMinimum;
    private float mAxisMaximum;
    private float mAxisMinimum;
    private float mGranularity = 1f;
    private float mAxisLineWidth = 1f;
    private int mTextColor = 0xFF000000;
    private float mTextSize = 10f;
    private int mAxisLineColor = 0xFF808080;
    private IAxisValueFormatter mValueFormatter;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mAxisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mAxisMinimum = min;
    }

    /**
     * Returns only what setAxisMaximum stored, or 0 if it was never called, whereas the library
     * returns the maximum it computed from the data.
     */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Whether setAxisMaximum was called; otherwise the chart takes the maximum from its data. */
    public boolean isAxisMaxCustom() {
        return mCustomMaximum;
    }

    /** Whether setAxisMinimum was called; otherwise the chart takes the minimum from its data. */
    public boolean isAxisMinCustom() {
        return mCustomMinimum;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Stored as given, whereas the library clamps it to 6..24 and converts it from dp to pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * Null until set, whereas the library returns a default formatter instead.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
