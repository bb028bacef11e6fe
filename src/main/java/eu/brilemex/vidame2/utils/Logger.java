/*
 * Writes debug, info and error lines to the Android log under one shared tag, through a single
 * instance made on first use.
 */
package eu.brilemex.vidame2.utils;

import android.util.Log;

/**
 * The app's log: one tag for every line. Messages may be null (e.getMessage()).
 */
public class Logger {

    private static final String TAG = "vidame2";
    private static Logger logger;

    public static synchronized Logger getLogger() {
        if (logger == null) {
            logger = new Logger();
        }
        return logger;
    }

    public void d(String message) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(TAG, String.valueOf(message));
    }

    public void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
