// Stand-in for MPAndroidChart's Easing (library not served here): only the EasingOption names passed to animateY.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear,
        EaseOutSine
    }
}
