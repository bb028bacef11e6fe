// Stand-in for MPAndroidChart's ViewPortHandler (library not served here): a type only, passed to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
