/*
 * Formats epoch-millisecond times as text, using the device's default locale and time zone. Every
 * public method goes through format, which builds a new SimpleDateFormat for each call.
 * convertTime2Local chooses how much of the date to show by comparing the time with the current
 * calendar day.
 */
package com.lanlevio.ujia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format(String pattern, long time) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. A
        // malformed pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Today as yyyy-MM-dd; call records are grouped by this date.
     */
    public static String getYMDDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    public static String getRecordDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String convertRecordDeatilTime(long time) {
        return format("HH:mm", time);
    }

    /**
     * A record list time: HH:mm today, MM-dd earlier this year, yyyy-MM-dd before that.
     */
    public static String convertTime2Local(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The year is checked first because DAY_OF_YEAR alone would match the same date one year
        // apart. Example: a time on this date last year lands here and prints as yyyy-MM-dd.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", time);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd", time);
        }
        return format("HH:mm", time);
    }

    public static String getRefreshDate() {
        return format("MM-dd HH:mm", System.currentTimeMillis());
    }
}
