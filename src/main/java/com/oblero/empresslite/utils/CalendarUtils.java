/*
 * Formats the device's current time on each call, building a fresh formatter every time because
 * SimpleDateFormat is not thread-safe.
 */
package com.oblero.empresslite.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {

    /**
     * The current time of day as "hh:mm:ss a", for example "03:04:05 PM".
     */
    public static String CurrentTime() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        return timeFormat.format(new Date());
    }
}
