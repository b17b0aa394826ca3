/*
 * Builds weekday labels and date lists for pickers and tabs, and does day arithmetic, using
 * java.util Calendar and SimpleDateFormat. Weekday names come from string resources through
 * getFormattedWeek, which the list builders share, and the fixed label 今天 stands in for the
 * current day. Several methods parse or produce the yyyy-MM-dd pattern held in DateFormatUtils.
 * Each call creates its own calendars and formatters, so the only state shared across calls is the
 * application context kept in a static field.
 */
package com.ixnoro.utils;

import android.content.Context;

import com.ixnoro.R;
import com.ixnoro.RunApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtil {
    /**
     * Read once when the class is first loaded, so RunApplication must already hold its context
     * before any method here runs; getFormattedWeek reads resources through it.
     */
    private static Context context = RunApplication.getContext();

    /**
     * Maps a Calendar.DAY_OF_WEEK value, where 1 is Sunday and 7 is Saturday, to a resource name:
     * 1 gives week_seven, 2 gives week_one, and so on up to 7 giving week_six. Any other number
     * falls through every branch and comes back as its decimal text, so 0 returns "0".
     */
    public static String getFormattedWeek(int dayOfWeek) {
        String dayOfWeekStr = String.valueOf(dayOfWeek);

        if ("1".equals(dayOfWeekStr)) {
            dayOfWeekStr = context.getResources().getString(R.string.week_seven);// "星期天";
        } else if ("2".equals(dayOfWeekStr)) {
            dayOfWeekStr = context.getResources().getString(R.string.week_one); //以下类同
        } else if ("3".equals(dayOfWeekStr)) {
            dayOfWeekStr = context.getResources().getString(R.string.week_two);
        } else if ("4".equals(dayOfWeekStr)) {
            dayOfWeekStr = context.getResources().getString(R.string.week_three);
        } else if ("5".equals(dayOfWeekStr)) {
            dayOfWeekStr = context.getResources().getString(R.string.week_four);
        } else if ("6".equals(dayOfWeekStr)) {
            dayOfWeekStr = context.getResources().getString(R.string.week_five);
        } else if ("7".equals(dayOfWeekStr)) {
            dayOfWeekStr = context.getResources().getString(R.string.week_six);
        }

        return dayOfWeekStr;
    }

    //获得前后一个月的参数
    public static List<String[]> getBeforeBehindOneMonth() {
        List<String[]> beforeBehindOneMonthList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Starting thirty days back and stepping one day per pass for sixty passes covers today
        // minus 30 through today plus 29, with today at index 30.
        calendar.add(Calendar.DAY_OF_YEAR,-30);//获得前30天日期（不包括今天）
        for(int i=0;i<60;i++){//从前30天到后30天共60天
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);//获得日期表示该日期是一周中的第几天
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);//获得这一天是一年的第几天
            // The millisecond value keeps the current time of day because only the day field is
            // shifted, so entries are 24 hours apart except across daylight-saving changes.
            String calendarMilBefore = String.valueOf(calendar.getTimeInMillis());//获得这一天的日历的毫秒数

            // Today is matched by DAY_OF_YEAR alone against a fresh calendar; within this 60-day
            // window no other day shares that number, even across a year end.
            String dayOfWeekStr = "";
            //说明获取的日期为今天
            if(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == dayOfYear)
                dayOfWeekStr = "今天";
            else
                dayOfWeekStr = getFormattedWeek(dayOfWeek);

            // Each entry is {label, day of month, millis as text}, e.g. {"今天", "15", ...} for the
            // middle entry when today is the 15th.
            String [] day = {dayOfWeekStr,String.valueOf(date),calendarMilBefore};
            beforeBehindOneMonthList.add(day);
            // Adding to DAY_OF_YEAR rolls into the next month and year, so the day-of-month field
            // wraps from the month's last day back to 1.
            calendar.add(Calendar.DAY_OF_YEAR,1);
        }
        return beforeBehindOneMonthList;
    }

    /**
     * Uses the same entry layout as getBeforeBehindOneMonth but starts today and runs for seven
     * days, so index 0 is labelled 今天 and indexes 1 to 6 carry weekday names.
     */
    public static List<String[]> getNext7Days() {
        List<String[]> next7DaysList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for(int i=0;i<7;i++){
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);//获得日期表示该日期是一周中的第几天
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);//获得这一天是一年的第几天
            String calendarMilBefore = String.valueOf(calendar.getTimeInMillis());//获得这一天的日历的毫秒数

            String dayOfWeekStr = "";
            //说明获取的日期为今天
            if(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == dayOfYear)
                dayOfWeekStr = "今天";
            else
                dayOfWeekStr = getFormattedWeek(dayOfWeek);

            String [] day = {dayOfWeekStr,String.valueOf(date),calendarMilBefore};
            next7DaysList.add(day);
            calendar.add(Calendar.DAY_OF_YEAR,1);
        }

        return next7DaysList;
    }

    /**
     * Tab titles of the coming week starting today: "今天", then the weekday names.
     */
    public static List<String> getWeekTitle(Context ctx) {
        // Index 0 is 今天 without any date check; indexes 1 to 6 are the weekday names of the
        // following six days, giving seven entries.
        List<String> titles = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            titles.add(i == 0 ? "今天" : getFormattedWeek(calendar.get(Calendar.DAY_OF_WEEK)));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return titles;
    }

    /**
     * A class day "yyyy-MM-dd" as "MM月dd日 星期x" (today: "MM月dd日 今天"); text that is not such a date
     * comes back unchanged.
     */
    public static String getDayAndWeek(String day, Context ctx) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing is lenient and reads only from the start of the text, so text that begins
            // with a date but has more after it still parses.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            // The today test compares strings: the current day formatted as yyyy-MM-dd against day
            // itself, so only text in exactly that form can be labelled 今天.
            String week = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(day)
                    ? "今天" : getFormattedWeek(calendar.get(Calendar.DAY_OF_WEEK));
            return new SimpleDateFormat("MM月dd日").format(calendar.getTime()) + " " + week;
        } catch (Exception e) {
            // Any exception during parsing or formatting returns the input unchanged instead of
            // propagating.
            return day;
        }
    }

    /**
     * The next count days starting today, as yyyy-MM-dd.
     */
    public static List<String> getNextFormatData(int count) {
        // A count of zero or less yields an empty list; otherwise index 0 is today and each next
        // entry is one calendar day later.
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    public static List<String> getBefore7Days() {
        List<String> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Only the calendar carries this zone; the formatter below is built without one and
        // formats the calendar's instant in the device's default zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        //定义时间显示样式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日");
        // Today comes first and the loop adds six earlier days, so the list runs from newest to
        // oldest with seven entries in unpadded M月d日 form.
        days.add(simpleDateFormat.format(calendar.getTime()));
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DATE, -1);
            days.add(simpleDateFormat.format(calendar.getTime()));
        }
        return days;
    }

    /*
     * 计算两个日期之间相差的天数
     * @param date1 较小的时间
     * @param date2 较大的时间
     * @return 相差天数
     */
    public static int daysBetween(Calendar date1, Calendar date2) {
        long time1 = date1.getTimeInMillis();
        long time2 = date2.getTimeInMillis();
        // Integer division truncates toward zero, so 36 hours apart gives 1, 23 hours gives 0, and
        // a date2 earlier than date1 gives a negative count. The divisor, 86,400,000, fits in an
        // int.
        long between_days = (time2-time1)/(1000*3600*24);

        return (int) between_days;
    }

    /**
     * sunday / saturday
     *
     * @param strDate strDate
     * @param isNext  true : previous week , false : next week
     * @return array
     */
    public static List<String> getWeekString(String strDate, boolean isNext) {
        SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd");
        List<String> lists = new ArrayList<>();
        try {
            Date parse = simpleFormate.parse(strDate);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(parse);
            // isNext true moves back seven days and false moves forward seven, matching the
            // parameter note; the shifted date becomes the first element.
            if (isNext) {
                calendar.add(Calendar.DATE, -7);
            } else {
                calendar.add(Calendar.DATE, 7);
            }
            String sunday = simpleFormate.format(calendar.getTime());
            // The second element is six days after the first, so together they bound a seven-day
            // span; they are a Sunday and a Saturday only when strDate is a Sunday.
            calendar.add(Calendar.DATE, 6);
            String saturday = simpleFormate.format(calendar.getTime());
            lists.add(sunday);
            lists.add(saturday);
        } catch (ParseException e) {
            // On a date that cannot be parsed, the list is returned empty instead of holding two
            // entries.
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * 获取当前日期
     * 格式: yyyy-MM-dd
     * @return date
     */
    public static String getDate() {
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        GregorianCalendar gc = new GregorianCalendar();
        return myFmt.format(gc.getTime());
    }

    /**
     * 获取当前日期加上指定天数后的日期
     * 格式: yyyy-MM-dd
     *
     * @param type 增加的天数，负数表示往前
     * @return date
     */
    public static String getDateWithLate(int type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        GregorianCalendar calendar = new GregorianCalendar();
        // Adding to DATE rolls across month and year ends, so -1 gives yesterday and 1 gives
        // tomorrow.
        calendar.add(Calendar.DATE, type);
        return format.format(calendar.getTime());
    }

    /**
     * 生成指定日期范围内的指定格式日期列表
     * @param startDate 开始日期（格式：yyyy-MM-dd）
     * @param endDate 结束日期（格式：yyyy-MM-dd）
     * @param outputPattern 输出格式（如：yyyy/MM/dd）
     * @return 格式化日期列表
     */
    public static List<String> generateFormattedDateRange(
            String startDate,
            String endDate,
            String outputPattern
    ) {
        List<String> dateList = new ArrayList<>();
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
        // Input is always read as yyyy-MM-dd; only the output pattern is chosen by the caller.
        SimpleDateFormat inputFormat = new SimpleDateFormat(DateFormatUtils.DATE_FORMAT_PATTERN_YMD, Locale.getDefault());

        try {
            // 解析输入日期
            Date start = inputFormat.parse(startDate);
            Date end = inputFormat.parse(endDate);

            // 确保开始日期不晚于结束日期
            if (start.after(end)) {
                // This exception is caught by the catch below, so a reversed range, like an
                // unparseable one, returns an empty list instead of throwing.
                throw new IllegalArgumentException("开始日期不能晚于结束日期");
            }

            // 使用Calendar逐天递增
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);

            // 循环生成日期（包含开始和结束日期）
            while (!calendar.getTime().after(end)) {
                dateList.add(outputFormat.format(calendar.getTime()));
                calendar.add(Calendar.DAY_OF_MONTH, 1); // 移动到下一天
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateList;
    }

    /**
     * 根据日期获取对应的星期名称
     * @param dateStr 日期字符串（格式：yyyy-MM-dd）
     * @return 星期名称（如"星期一"）；异常时返回"日期格式错误"
     */
    public static String getWeekDay(String dateStr) {
        try {
            // 解析日期字符串
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = inputFormat.parse(dateStr);

            // 获取星期名称
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
            return outputFormat.format(date);

        } catch (Exception e) {
            // Any failure returns this fixed text instead of throwing, so callers must compare
            // against it to detect bad input.
            return "日期格式错误";
        }
    }

    /**
     * 比较两个日期的时间先后（忽略时分秒）
     * @param date1 第一个日期字符串
     * @param date2 第二个日期字符串
     * @return 负数：date1在date2之前；0：相同；正数：date1在date2之后
     * @throws IllegalArgumentException 如果日期格式无效
     */
    public static int compareDates(String date1, String date2) {
        // 创建统一格式的日期解析器
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtils.DATE_FORMAT_PATTERN_YMD, Locale.getDefault());
        // Strict mode rejects out-of-range fields such as month 13 or day 32 instead of rolling
        // them into a later date, so they reach the catch below.
        sdf.setLenient(false); // 关闭日期自动矫正

        try {
            // 将字符串解析为Date对象
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);

            if (d1 == null || d2 == null) {
                throw new IllegalArgumentException("日期格式错误");
            }

            // 使用compareTo比较日期
            return d1.compareTo(d2);

        } catch (ParseException e) {
            // Unlike the other parsers here, this one reports bad input by throwing
            // IllegalArgumentException, with the ParseException as its cause.
            throw new IllegalArgumentException("日期格式错误，请使用 " + DateFormatUtils.DATE_FORMAT_PATTERN_YMD + " 格式", e);
        }
    }

    /**
     * 使用Calendar精确计算周岁年龄
     * @param birthDate 生日字符串（格式：yyyy-MM-dd）
     * @return 周岁年龄
     * @throws IllegalArgumentException 日期格式错误时抛出
     */
    public static int calculateAgeWithCalendar(String birthDate) {
        try {
            // 1. 解析生日字符串为Date对象
            SimpleDateFormat sdf = new SimpleDateFormat(DateFormatUtils.DATE_FORMAT_PATTERN_YMD);
            // This formatter keeps the default lenient mode, so an out-of-range field rolls over
            // instead of failing.
            Date birthDateObj = sdf.parse(birthDate);

            // 2. 获取生日信息
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birthDateObj);

            // 3. 获取当前时间信息
            Calendar nowCal = Calendar.getInstance();

            // 4. 计算基础年龄差
            int age = nowCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);

            // 5. 检查是否已过生日（月份比较）
            int nowMonth = nowCal.get(Calendar.MONTH);
            // Only month and day decide whether this year's birthday has passed; the time of day
            // plays no part.
            int birthMonth = birthCal.get(Calendar.MONTH);

            // 6. 如果当前月份<生日月份 或 (同月但当前日期<生日日期)，年龄减1
            if (birthMonth > nowMonth ||
                    (birthMonth == nowMonth &&
                            nowCal.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH))) {
                // The birthday has not come yet this year, for example a later birth month, or the
                // same month with a later day, so the plain year difference is one too high. On
                // the birthday itself nothing is subtracted.
                age--;
            }

            // A birth date in the future yields a negative age rather than an error.
            return age;
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误", e);
        }
    }
}
