package com.belvivia.mechanic_base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between date strings, Date, Calendar and milliseconds, and simple differences
 * between two times. Full-time strings use the pattern "yyyy-MM-dd HH:mm:ss".
 */
public class X3TimeUtils {

    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The device's current time zone.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    public static String dateToString(Date date, String formatType, Locale locale) {
        return new SimpleDateFormat(formatType, locale).format(date);
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        return new SimpleDateFormat(formatType, Locale.ENGLISH).parse(strTime);
    }

    /**
     * Milliseconds of strTime read with formatType, 0 when the text gives no date.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        Date date = stringToDate(strTime, formatType);
        return date == null ? 0 : dateToLong(date);
    }

    /**
     * A Calendar set to time read with format; the current time when the text is empty or cannot
     * be parsed.
     */
    public static Calendar getCalenderFromStr(String time, String format) {
        Calendar calendar = Calendar.getInstance();
        if (X3StringUtils.isEmpty(time)) {
            return calendar;
        }
        try {
            Date date = new SimpleDateFormat(format, Locale.ENGLISH).parse(time);
            if (date != null) {
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * True when newTime ("yyyy-MM-dd HH:mm:ss") is later than nowTime; false when it is the same or
     * earlier, or when either cannot be parsed.
     */
    public static boolean getNewTimeCompareSize(String nowTime, String newTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FULL_PATTERN, Locale.ENGLISH);
            Date now = format.parse(nowTime);
            Date target = format.parse(newTime);
            return target.getTime() > now.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whole days from endTime to startTime (both "yyyy-MM-dd HH:mm:ss"), i.e. startTime − endTime;
     * 0 when either cannot be parsed.
     */
    public static int countTime(String startTime, String endTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FULL_PATTERN, Locale.ENGLISH);
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            return (int) ((start - end) / DAY_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Number of calendar months between the two dates, counted by year and month only (days are
     * ignored), as a non-negative value.
     */
    public static int getMonthDiff(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        int months = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                + (c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH));
        return Math.abs(months);
    }
}
