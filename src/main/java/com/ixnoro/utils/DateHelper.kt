/*
 * Date arithmetic helpers with months 0-based throughout, matching Calendar.MONTH. Part of it
 * finds the first weekday and day count of a month and compares dates with today. The rest parses
 * "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" text and returns truncated whole-unit differences. The
 * today fields are read once from a shared Calendar when the object is first used, and
 * getMonthStartDay later reuses that Calendar as scratch space. The interval helpers print the
 * stack trace and return 0 when text cannot be parsed.
 */
package com.ixnoro.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateHelper {
    /**
     * Read once to fill the today fields, then overwritten by each getMonthStartDay call; the
     * today fields keep their first values because they are plain vals copied at initialisation.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Year, 0-based month and day of month as of the first use of this object; nothing refreshes
     * them, so they keep that day after midnight.
     */
    val todayYear = calendar.get(Calendar.YEAR)

    val todayMonth = calendar.get(Calendar.MONTH)

    val todayDay = calendar.get(Calendar.DAY_OF_MONTH)

    /**
     * Recomputed on every read: the current date followed by two more, each one month after the
     * previous, keeping the current time of day. Calendar clamps the day, so starting on Jan 31 in
     * 2024 gives Jan 31, Feb 29 and Mar 29.
     */
    val nextThreeMonth: ArrayList<Date>
        get() {
            val calendars = ArrayList<Date>()
            val today = Calendar.getInstance()
            for (i in 1..3) {
                calendars.add(today.time)
                today.add(Calendar.MONTH, 1)
            }
            return calendars
        }

    /**
     * Both strings must start with "yyyy-MM-dd", read by fixed character positions; shorter text
     * throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException. The time
     * of day of each result comes from the current clock.
     */
    fun getAllMonth(startDate: String, endDate: String): ArrayList<Date> {
        val calendars = ArrayList<Date>()
        val today = Calendar.getInstance()
        today.set(Calendar.YEAR, startDate.substring(0, 4).toInt())
        today.set(Calendar.MONTH, startDate.substring(5, 7).toInt() - 1) //need minus one
        today.set(Calendar.DAY_OF_MONTH, startDate.substring(8, 10).toInt())

        val today2 = Calendar.getInstance()
        today2.set(Calendar.YEAR, endDate.substring(0, 4).toInt())
        today2.set(Calendar.MONTH, endDate.substring(5, 7).toInt() - 1) //need minus one
        today2.set(Calendar.DAY_OF_MONTH, endDate.substring(8, 10).toInt())

        // The start month is always added, and the loop adds each following month up to the end
        // month, so "2024-01-15" to "2024-03-15" gives three dates, January to March.
        calendars.add(today.time)
        // Months are compared as year*12+month so the loop crosses years: "2023-11-05" to
        // "2024-02-01" compares 24286 with 24289 and adds December, January and February after
        // November. An end before the start month leaves only the start.
        while (today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) < today2.get(Calendar.YEAR) * 12 + today2.get(Calendar.MONTH)) {
            today.add(Calendar.MONTH, 1)
            calendars.add(today.time)
        }
        return calendars
    }

    fun getYearFromDate(date: Date): Int {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal.get(Calendar.YEAR)
    }

    /**
     * The month is 0-based, so a January date returns 0.
     */
    fun getMonthFromDate(date: Date): Int {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal.get(Calendar.MONTH)
    }

    /**
     * Returns the weekday of the 1st of the given 0-based month as 0 for Sunday through 6 for
     * Saturday, by subtracting one from Calendar.DAY_OF_WEEK, where Sunday is 1. It writes into
     * the shared calendar rather than a new instance.
     */
    fun getMonthStartDay(year: Int, month: Int): Int {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.get(Calendar.DAY_OF_WEEK) - 1
    }

    /**
     * Expects a 0-based month, as the today fields hold.
     */
    fun isToday(year: Int, month: Int, day: Int): Boolean {
        return year == todayYear && month == todayMonth && day == todayDay
    }

    /**
     * Compares the year first, then the month, then the day; today itself counts as after
     * today.
     */
    fun isAfterToday(year: Int, month: Int, day: Int): Boolean {
        return when {
            year > todayYear -> true
            year < todayYear -> false
            month > todayMonth -> true
            month < todayMonth -> false
            day >= todayDay -> true
            else -> false
        }
    }


    /**
     * Get total day in specific month
     */
    fun getDaysInMonth(month: Int, year: Int): Int {
        // The month is 0-based (0 = January). February uses the Gregorian leap rule: 2024 and 2000
        // give 29, 1900 and 2023 give 28. Any month outside 0..11 throws.
        return when (month) {
            0, 2, 4, 6, 7, 9, 11 -> 31
            1 -> if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                29
            else
                28

            3, 5, 8, 10 -> 30
            else -> {
                throw IllegalArgumentException("Invalid Month")
            }
        }
    }


    /**
     * Get difference in day of two dates
     */
    fun daysBetween(startDate: String?, endDate: String?): Long {
        var daysBetween: Long = 0
        // Only the date part is read; parse stops after the pattern, so a trailing time is
        // ignored. The difference is absolute, so argument order does not matter, and convert
        // truncates: 36 hours apart gives 1.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val date1 = sdf.parse(startDate)
            val date2 = sdf.parse(endDate)
            val diff = Math.abs(date2!!.time - date1!!.time) // for time diff
            daysBetween = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        } catch (e: ParseException) {
            // Unparsable text is logged here and the method returns 0, the same result as two
            // equal dates.
            e.printStackTrace()
        }
        return daysBetween
    }

    /**
     * Get difference in hours of two date times
     */
    fun hoursBetween(startDate: String?, endDate: String?): Long {
        var daysBetween: Long = 0
        // Same flow as daysBetween at seconds precision; 2 h 59 m apart gives 2.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date1 = sdf.parse(startDate)
            val date2 = sdf.parse(endDate)
            val diff = Math.abs(date2!!.time - date1!!.time) // for time diff
            daysBetween = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return daysBetween
    }


    /**
     * Get difference in minutes of two date times
     */
    fun minutesBetween(startDate: String?, endDate: String?): Long {
        var daysBetween: Long = 0
        // Truncates to whole minutes, so 9 m 59 s apart gives 9; configTime pairs this with
        // secondsLeftBetween to split a remaining time.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date1 = sdf.parse(startDate)
            val date2 = sdf.parse(endDate)
            val diff = Math.abs(date2!!.time - date1!!.time) // for time diff
            daysBetween = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return daysBetween
    }

    /**
     * Get difference in seconds of two date times
     */
    fun secondsBetween(startDate: String?, endDate: String?): Long {
        var daysBetween: Long = 0
        // The pattern holds no milliseconds, so both parsed times, and the difference, are whole
        // seconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date1 = sdf.parse(startDate)
            val date2 = sdf.parse(endDate)
            val diff = Math.abs(date2!!.time - date1!!.time) // for time diff
            daysBetween = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return daysBetween
    }

    /**
     * Get the seconds left over after the whole minutes of the difference of two date times
     */
    fun secondsLeftBetween(startDate: String?, endDate: String?): Long {
        var daysBetween: Long = 0
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date1 = sdf.parse(startDate)
            val date2 = sdf.parse(endDate)
            val diff = Math.abs(date2!!.time - date1!!.time) // for time diff
            // Whole seconds minus the seconds in the whole minutes: 125 s apart gives 125 - 120 =
            // 5, so the result stays in 0..59.
            val tempSeconds = TimeUnit.MILLISECONDS.toSeconds(diff)
            val tempMin = TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
            daysBetween = tempSeconds - tempMin
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return daysBetween
    }

    fun addTime(dateTimeString: String, hour: Int, minutes: Int, seconds: Int): String {
        // Both formats use the default locale and time zone; a ParseException from bad text is not
        // caught and reaches the caller.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val format2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = format.parse(dateTimeString) as Date
        val c = Calendar.getInstance()
        c.time = date
        // manipulate date
        c.add(Calendar.HOUR, hour)
        // Each add carries into larger fields: "2024-01-01 23:30:00" plus 1 hour and 45 minutes
        // gives "2024-01-02 01:15:00"; negative amounts subtract.
        c.add(Calendar.MINUTE, minutes)
        c.add(Calendar.SECOND, seconds)
        return format2.format(c.time)
    }



    /**
     * Get signed difference in hours from now to the end date time
     */
    fun hoursCurrentBetween(endDate: String?): Long {
        var daysBetween: Long = 0
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Now is formatted and parsed back so it drops its milliseconds and is compared at the
        // same precision as endDate.
        val nowdateStr = sdf.format(Date())
        try {
            val date1 = sdf.parse(nowdateStr)
            val date2 = sdf.parse(endDate)
            // Signed, not absolute: an end in the past gives a negative count, and convert
            // truncates toward zero, so 90 minutes ago gives -1 and 30 minutes ahead gives 0.
            val diff = (date2.time.minus(date1.time)) // for time diff
            daysBetween = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return daysBetween
    }

    /**
     * Get signed difference in hours from now to the end date time, at minute precision
     */
    fun hoursCurrentBetweenHM(endDate: String?): Long {
        var daysBetween: Long = 0
        // Minute precision: now loses its seconds, and an endDate that carries seconds still
        // parses because parse stops after the minutes, so those seconds are ignored.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val nowdateStr = sdf.format(Date())
        try {
            val date1 = sdf.parse(nowdateStr)
            val date2 = sdf.parse(endDate)
            val diff = (date2.time.minus(date1.time)) // for time diff
            daysBetween = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return daysBetween
    }
}
