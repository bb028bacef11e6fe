// Stand-in for MPAndroidChart's Legend (library not served here): keeps the legend's text and form settings.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        SQUARE,
        LINE
    }

    private float mTextSize = 10f;
    private int mTextColor = 0xFF000000;
    private float mFormSize = 8f;
    private LegendForm mForm = LegendForm.SQUARE;

    /**
     * Stored as given, whereas the library clamps it to 6..24 and converts it from dp to pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
