// Stand-in for AnimatedPieView's AnimatedPieView (library not served here): draws the config's slices as arcs in
// their colours (start() sweeps them in), and on a tap reports the slice under the finger to the config's listener.
package com.razerdp.widget.animatedpieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.IPieInfo;

import java.util.List;

public class AnimatedPieView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private AnimatedPieViewConfig mConfig;
    /** Share of the circle drawn so far, 0..1; start() runs it up to 1. */
    private float mSweepFraction = 1f;
    private ValueAnimator mAnimator;

    public AnimatedPieView(Context context) {
        super(context);
    }

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyConfig(AnimatedPieViewConfig config) {
        mConfig = config;
        invalidate();
    }

    public AnimatedPieViewConfig getConfig() {
        return mConfig;
    }

    /** Sweeps the slices in over the config's duration. */
    public void start() {
        if (mConfig == null)
            return;
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mConfig.getDuration());
        if (mConfig.getInterpolator() != null)
            mAnimator.setInterpolator(mConfig.getInterpolator());
        mAnimator.addUpdateListener(a -> {
            mSweepFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null)
            mAnimator.cancel();
        mSweepFraction = 1f;
        super.onDetachedFromWindow();
    }

    private float radius() {
        float ratio = mConfig != null ? mConfig.getPieRadiusRatio() : 1f;
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f * ratio;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private static double total(List<IPieInfo> datas) {
        double sum = 0;
        for (IPieInfo info : datas)
            sum += Math.max(0, info.getValue());
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mConfig == null)
            return;
        List<IPieInfo> datas = mConfig.getDatas();
        double sum = total(datas);
        float radius = radius();
        if (sum <= 0 || radius <= 0)
            return;

        float strokeWidth = radius / 3f;
        float inset = mConfig.isStrokeMode() ? strokeWidth / 2f : 0f;
        mOval.set(centerX() - radius + inset, centerY() - radius + inset,
                centerX() + radius - inset, centerY() + radius - inset);
        mPaint.setStyle(mConfig.isStrokeMode() ? Paint.Style.STROKE : Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidth);

        // Slices are drawn flat because the config's text, focus alpha and float expand settings
        // are never read here, though the library uses them to label slices and raise the selected
        // one.
        float angle = mConfig.getStartAngle();
        float left = 360f * mSweepFraction;
        for (IPieInfo info : datas) {
            float sweep = (float) (Math.max(0, info.getValue()) / sum * 360f);
            float drawn = Math.min(sweep, left) - mConfig.getSplitAngle();
            if (drawn > 0) {
                mPaint.setColor(info.getColor());
                canvas.drawArc(mOval, angle + mConfig.getSplitAngle() / 2f, drawn, !mConfig.isStrokeMode(), mPaint);
            }
            angle += sweep;
            left -= sweep;
            if (left <= 0)
                break;
        }
    }

    /** The slice under the given point, or null when the point is off the pie. */
    private IPieInfo findPie(float x, float y) {
        if (mConfig == null)
            return null;
        float radius = radius();
        float dx = x - centerX();
        float dy = y - centerY();
        if (radius <= 0 || Math.sqrt(dx * dx + dy * dy) > radius)
            return null;
        List<IPieInfo> datas = mConfig.getDatas();
        double sum = total(datas);
        if (sum <= 0)
            return null;
        // Angles grow clockwise from 3 o'clock, as in Canvas.drawArc; measure from the start angle.
        double touchAngle = Math.toDegrees(Math.atan2(dy, dx)) - mConfig.getStartAngle();
        touchAngle = ((touchAngle % 360) + 360) % 360;
        double end = 0;
        for (IPieInfo info : datas) {
            end += Math.max(0, info.getValue()) / sum * 360;
            if (touchAngle < end)
                return info;
        }
        return datas.get(datas.size() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mConfig == null || !mConfig.isCanTouch())
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                IPieInfo info = findPie(event.getX(), event.getY());
                if (info != null && mConfig.getSelectListener() != null)
                    mConfig.getSelectListener().onSelectPie(info, true);
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
