/*
 * Date string helpers in the Chinese locale. timeConversion delegates to DateUtils, and getTime
 * parses the text with one pattern and formats it with another.
 */
package com.framwork.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String timeConversion(int seconds) {
        return DateUtils.timeConversion(seconds);
    }

    /**
     * Rewrites a date from one pattern to another, e.g. ("2024-03-01", "yyyy-MM-dd", "yyyy/MM/dd")
     * gives "2024/03/01". Text that does not parse is returned as it is.
     */
    public static String getTime(String time, String fromPattern, String toPattern) {
        if (time == null || time.isEmpty()) {
            // Null and empty text come back as they were, not as an error.
            return time;
        }
        try {
            // A new formatter is built on each call, so no formatter state is shared between
            // threads.
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
