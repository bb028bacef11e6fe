// Stand-in for AnimatedPieView's AnimatedPieViewConfig (library not served here): a fluent holder of the slices
// and settings AnimatedPieView draws; every setter stores its value and returns this.
package com.razerdp.widget.animatedpieview;

import android.view.animation.Interpolator;

import com.razerdp.widget.animatedpieview.callback.OnPieSelectListener;
import com.razerdp.widget.animatedpieview.data.IPieInfo;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {

    private final List<IPieInfo> mDatas = new ArrayList<>();
    /**
     * Kept but never read here, whereas the library uses each flag to fill in that slice's
     * description automatically.
     */
    private final List<Boolean> mAutoDescs = new ArrayList<>();
    private float mStartAngle = -90f;
    private float mSplitAngle;
    private boolean mCanTouch = true;
    private OnPieSelectListener<IPieInfo> mSelectListener;
    private float mPieRadiusRatio = 1f;
    private boolean mDrawText;
    private long mDuration = 3000;
    private int mFocusAlpha;
    private float mFloatExpandAngle;
    private int mFocusAlphaType;
    private boolean mStrokeMode = true;
    private Interpolator mInterpolator;

    public AnimatedPieViewConfig startAngle(float startAngle) {
        mStartAngle = startAngle;
        return this;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public AnimatedPieViewConfig addData(IPieInfo info, boolean autoDesc) {
        mDatas.add(info);
        mAutoDescs.add(autoDesc);
        return this;
    }

    public List<IPieInfo> getDatas() {
        return mDatas;
    }

    public AnimatedPieViewConfig splitAngle(float splitAngle) {
        mSplitAngle = splitAngle;
        return this;
    }

    public float getSplitAngle() {
        return mSplitAngle;
    }

    public AnimatedPieViewConfig canTouch(boolean canTouch) {
        mCanTouch = canTouch;
        return this;
    }

    public boolean isCanTouch() {
        return mCanTouch;
    }

    @SuppressWarnings("unchecked")
    public <T extends IPieInfo> AnimatedPieViewConfig selectListener(OnPieSelectListener<T> listener) {
        mSelectListener = (OnPieSelectListener<IPieInfo>) listener;
        return this;
    }

    public OnPieSelectListener<IPieInfo> getSelectListener() {
        return mSelectListener;
    }

    public AnimatedPieViewConfig pieRadiusRatio(float ratio) {
        mPieRadiusRatio = ratio;
        return this;
    }

    public float getPieRadiusRatio() {
        return mPieRadiusRatio;
    }

    public AnimatedPieViewConfig drawText(boolean drawText) {
        mDrawText = drawText;
        return this;
    }

    public boolean isDrawText() {
        return mDrawText;
    }

    public AnimatedPieViewConfig duration(long duration) {
        mDuration = duration;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public AnimatedPieViewConfig focusAlpha(int alpha) {
        mFocusAlpha = alpha;
        return this;
    }

    public int getFocusAlpha() {
        return mFocusAlpha;
    }

    public AnimatedPieViewConfig floatExpandAngle(float angle) {
        mFloatExpandAngle = angle;
        return this;
    }

    public float getFloatExpandAngle() {
        return mFloatExpandAngle;
    }

    public AnimatedPieViewConfig focusAlphaType(int type) {
        mFocusAlphaType = type;
        return this;
    }

    public int getFocusAlphaType() {
        return mFocusAlphaType;
    }

    public AnimatedPieViewConfig strokeMode(boolean strokeMode) {
        mStrokeMode = strokeMode;
        return this;
    }

    public boolean isStrokeMode() {
        return mStrokeMode;
    }

    public AnimatedPieViewConfig interpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }
}
