/*
 * Formats the current moment as text with SimpleDateFormat under Locale.US, either in the device's
 * time zone or in a named one. Each call builds a new formatter, so no formatter state is shared
 * between calls.
 */
package eu.brilemex.vidame2.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the current time for file names, queue entries and the "date" of every upload.
 */
public class DatesFunctions {

    private final Context context;

    public DatesFunctions(Context context) {
        this.context = context;
    }

    /**
     * @param pattern a SimpleDateFormat pattern
     * @return the current time in the device's time zone
     */
    public String CDate(String pattern) {
        // Locale.US keeps digits and month names fixed whatever the device language, so
        // "yyyy-MM-dd" always yields ASCII digits.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * @param pattern  a SimpleDateFormat pattern
     * @param timeZone a time zone id, e.g. "UTC"
     * @return the current time in that time zone
     */
    public String CDate(String pattern, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // An unknown zone id falls back to GMT, as TimeZone.getTimeZone does.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date());
    }
}
