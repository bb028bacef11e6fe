// Stand-in for IndicatorSeekBar (library not served here): a vertical LinearLayout holding an indicator text,
// a 0-100 SeekBar and a row of tick texts; "${PROGRESS}" in the indicator format is replaced by the progress.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class IndicatorSeekBar extends LinearLayout {

    private static final String PROGRESS_PLACEHOLDER = "${PROGRESS}";
    /**
     * Fixed at 100 in this stub, while the library's maximum can be changed through the isb_max
     * attribute or setMax.
     */
    private static final int MAX = 100;

    private final TextView mIndicator;
    private final SeekBar mSeekBar;
    private final LinearLayout mTickRow;
    private String mIndicatorTextFormat;
    private String[] mTickTexts = new String[0];

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The library's isb_ attributes in attrs are ignored here; only LinearLayout's own
        // attributes apply. The library instead reads its range, ticks and indicator settings from
        // them.
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateIndicator();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTickRow = new LinearLayout(context);
        mTickRow.setOrientation(HORIZONTAL);
        addView(mTickRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        updateIndicator();
    }

    /** The indicator text; "${PROGRESS}" stands for the current progress. */
    public void setIndicatorTextFormat(String format) {
        mIndicatorTextFormat = format;
        updateIndicator();
    }


    /** Texts shown under the bar, spread evenly from its start to its end. */
    public void customTickTexts(String[] tickTexts) {
        mTickTexts = tickTexts != null ? tickTexts.clone() : new String[0];
        mTickRow.removeAllViews();
        for (int i = 0; i < mTickTexts.length; i++) {
            TextView tick = new TextView(getContext());
            tick.setText(mTickTexts[i]);
            if (i == 0)
                tick.setGravity(Gravity.START);
            else if (i == mTickTexts.length - 1)
                tick.setGravity(Gravity.END);
            else
                tick.setGravity(Gravity.CENTER_HORIZONTAL);
            mTickRow.addView(tick, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }


    /** Rounds to a whole number and keeps it within 0-100. */
    public void setProgress(float progress) {
        mSeekBar.setProgress(Math.max(0, Math.min(MAX, Math.round(progress))));
        updateIndicator();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    /** The text the indicator shows for the current progress. */
    private String getIndicatorText() {
        String progress = String.valueOf(getProgress());
        return mIndicatorTextFormat != null ? mIndicatorTextFormat.replace(PROGRESS_PLACEHOLDER, progress) : progress;
    }

    private void updateIndicator() {
        mIndicator.setText(getIndicatorText());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
    }
}
