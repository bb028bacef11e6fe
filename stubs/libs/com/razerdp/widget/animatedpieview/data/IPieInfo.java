// Stand-in for AnimatedPieView's IPieInfo (library not served here): one pie slice's value, colour and description.
package com.razerdp.widget.animatedpieview.data;

public interface IPieInfo {

    double getValue();

    int getColor();

    String getDesc();
}
