/*
 * Date helpers built on SimpleDateFormat in the Chinese locale. They format and parse with a
 * pattern, turn seconds into a clock string, and build a relative "time ago" label from fixed
 * millisecond units.
 */
package com.framwork.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * A month is fixed at 30 days and a year at 365 days, so labels are approximate. For example,
     * 45 days gives 45/30 = 1 month.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    /** Formats a date with the pattern, e.g. "yyyy/MM/dd HH:mm"; "" for no date. */
    public static String date2str(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Parses a date written in the pattern; null when the text is missing or does not parse. */
    public static Date str2date(String str, String pattern) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String timeConversion(int seconds) {
        // Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
    }

    /** How long ago a time (epoch millis) was, e.g. "5分钟前", "3天前"; "刚刚" for under a minute. */
    public static String getShortTime(long millis) {
        // A time in the future gives a negative diff, which is below MINUTE and so reads as just
        // now. For example, a diff of 7,200,000 ms is at least HOUR and below DAY, giving
        // 7200000/3600000 = 2 hours.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < MONTH) {
            return diff / DAY + "天前";
        } else if (diff < YEAR) {
            return diff / MONTH + "个月前";
        }
        return diff / YEAR + "年前";
    }

    /** The day of a time (epoch millis) as "yyyy-MM-dd". */
    public static String longToDate2(long millis) {
        return date2str(new Date(millis), "yyyy-MM-dd");
    }
}
