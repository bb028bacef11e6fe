// Stand-in for Stetho (library not served here): the debugging bridge is not available, so initialising does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
