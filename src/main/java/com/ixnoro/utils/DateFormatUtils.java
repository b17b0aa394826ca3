/*
 * Converts between millisecond timestamps, Date objects and text using a set of shared pattern
 * constants, and formats relative times and durations for display. Each method builds its own
 * SimpleDateFormat, so concurrent calls share no formatter. The parsers report failure through
 * their return value: str2Long gives 0, while str2Date and getStringToDate give null. date2str,
 * str2Long and str2Date use the Chinese locale; getTimeForFileName and getStringToDate use the
 * default one.
 */
package com.ixnoro.utils;

import android.content.Context;

import com.ixnoro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static final String DATE_FORMAT_PATTERN_YMD_DOT = "yyyy.MM.dd";
    public static final String DATE_FORMAT_PATTERN_YMD_CHINESE = "yyyy年MM月dd日";
    public static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT_PATTERN_MD_SIMPLE = "M月d日";
    public static final String DATE_FORMAT_PATTERN_FILE_NAME = "yyyyMMddHHmmssSSS";
    public static final String DATE_FORMAT_PATTERN_YM_DOT = "yyyy.MM";
    public static final String DATE_FORMAT_PATTERN_YMD_OBLIQUE = "yyyy/MM/dd";
    public static final String DATE_FORMAT_PATTERN_YMD_HM_OBLIQUE = "yyyy/MM/dd HH:mm";
    public static final String DATE_FORMAT_PATTERN_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_PATTERN_YM = "yyyy-MM";
    public static final String DATE_FORMAT_PATTERN_MD = "MM月dd日";
    /**
     * The plain year-month-day pattern, which CalendarUtil also uses for parsing, comparing and
     * age calculation.
     */
    public static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_PATTERN_YMD_NONE = "yyyyMMdd";
    public static final String DATE_FORMAT_PATTERN_HM = "HH:mm";

    /**
     * 将毫秒值转pattern 时间格式
     *
     * @param time    毫秒值
     * @param pattern 时间格式
     * @return 时间格式
     */
    public static String long2Str(long time, String pattern) {
        Date date = new Date(time);
        // Delegates so both entry points share one formatting path; the instant is shown in the
        // default time zone.
        return date2str(date, pattern);
    }

    /**
     * Date转pattern 时间格式
     *
     * @param date    时间Date
     * @param pattern 时间格式
     * @return 时间格式
     */
    public static String date2str(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return dateFormat.format(date);
    }


    /**
     * pattern 时间格式转毫秒值
     *
     * @param timestamp   时间格式
     * @param dateFormat 时间格式
     * @return 毫秒值，解析失败返回0
     */
    public static long str2Long(String timestamp, String dateFormat) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.CHINA);
        try {
            Date d = df.parse(timestamp);
            // Every failure while parsing is swallowed and 0 is returned, which is the same value
            // as the epoch instant itself.
            return d.getTime();
        } catch (Throwable t) {

        }
        return 0;
    }

    /**
     * @param timestamp
     * @param dateFormat
     * @return 解析失败返回null
     */
    public static Date str2Date(String timestamp, String dateFormat) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.CHINA);
        try {
            // Works like str2Long but returns null instead of 0 on failure.
            return df.parse(timestamp);
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * 获取星期
     *
     * @param dataInLong
     * @return
     */
    public static String getWeekOfData(Context context, long dataInLong) {
        String[] weeks = {
                context.getResources().getString(R.string.week_seven),//"星期天",
                context.getResources().getString(R.string.week_one),
                context.getResources().getString(R.string.week_two),
                context.getResources().getString(R.string.week_three),
                context.getResources().getString(R.string.week_four),
                context.getResources().getString(R.string.week_five),
                context.getResources().getString(R.string.week_six)};
        int week_index = 0;
        Calendar cal = Calendar.getInstance(); // get a calendar object with current time
        cal.setTime(new Date(dataInLong));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks
        // with Sunday at 0.
        week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) week_index = 0;
        return weeks[week_index];
    }


    /**
     * 时间格式  yyyy-MM-dd HH:mm
     * 根据时间返回朋友圈格式时间
     *
     * @param dateStr
     * @return
     */
    public static String dateStr2Moments(String dateStr) {

        // A string that fails to parse gives 0, so the elapsed time is huge and the result is 7天前.
        long date = str2Long(dateStr, DATE_FORMAT_PATTERN_YMD_HM);
        long ms = System.currentTimeMillis() - date;

        // Each branch divides with truncation, so 90 seconds gives 1分钟前 and 90 minutes gives 1小时前.
        // A time in the future makes ms negative and falls into this first branch, giving a
        // negative seconds count.
        if (ms < 60 * 1000) { //1分钟以内
            return ms / 1000 + "秒前";
        } else if (ms < 60 * 60 * 1000) {
            return ms / (60 * 1000) + "分钟前";
        } else if (ms < 24 * 60 * 60 * 1000) {
            return ms / (60 * 60 * 1000) + "小时前";
        } else {
            long day = ms / (24 * 60 * 60 * 1000);

            // Whole days from 1 to 7 are shown as counted; anything older is capped at 7天前.
            if (day <= 7) {
                return day + "天前";
            } else {
                return "7天前";
            }
        }
    }


    /**
     * 秒 --> 小时:分:秒
     *
     * @param second
     * @return
     */
    public static String timeConversion(int second) {
        int h = 0;
        int d = 0;
        int s = 0;
        // The remainder after whole hours is used only when second exceeds 3600; smaller values
        // are split straight into minutes and seconds, e.g. 125 gives 00:02:05.
        int temp = second % 3600;
        if (second > 3600) {
            // For example, 3725 gives 1 hour with remainder 125, then 2 minutes and 5 seconds:
            // 01:02:05.
            h = second / 3600;
            if (temp != 0) {
                if (temp > 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        // Each field below 10 gets a leading zero; larger values print in full, so hours past 99
        // show three or more digits.
        return (h < 10 ? "0" + h : h) + ":" + (d < 10 ? "0" + d : d) + ":" + (s < 10 ? "0" + s : s);
    }


    /**
     * 当前时间用于文件名
     *
     * @return
     */
    public static String getTimeForFileName() {
        // Millisecond precision keeps names from two calls in the same second apart; the default
        // locale and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtils.DATE_FORMAT_PATTERN_FILE_NAME);
        return sdf.format(new Date());
    }

    public static Date getStringToDate(String dateString, String pattern) {
        // Like str2Date but with the default locale instead of the Chinese one; any parse failure
        // leaves date null.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (Throwable t) {

        }
        return date;
    }
}
