// Stand-in for AnimatedPieView's OnPieSelectListener (library not served here): told which slice the user touched.
package com.razerdp.widget.animatedpieview.callback;

import com.razerdp.widget.animatedpieview.data.IPieInfo;

public interface OnPieSelectListener<T extends IPieInfo> {

    void onSelectPie(T pieInfo, boolean isFloatUp);
}
