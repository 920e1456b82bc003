/*
 * Converts between stored time strings (mainly yyyy-MM-dd HH:mm:ss, yyyy-MM and yyyyMMddHHmmss),
 * epoch milliseconds and display strings that depend on the current language. It also builds
 * relative phrases for elapsed, remaining or overdue time. Display methods typically query
 * LanguageUtiles (isZhRCN, isUk, isRtl, isDe) at call time to pick a pattern, parse through
 * stringToDate or stringToLong with an English locale, and catch ParseException, returning an
 * empty string, 0, null or a fallback instead. Relative-time methods split a millisecond
 * difference into days, hours, minutes and seconds, then pick an Android string resource and add a
 * plural suffix from getCurrentUnit. MonthWithYear overwrites the public static flag isPast, and
 * RelativeTime and RelativeCrmTime overwrite isAfter, so read each flag right after the call that
 * sets it; adjustYearIfTooLarge and getNowYMD share one static formatter.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.belvivia.mechanic_base.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class X3DateUtils {
    /**
     * 获取当前日期加上指定天数后的年月
     *
     * @param days 增加的天数
     */
    public static String getAddDaysMonth(int days) {
        // The pattern is chosen after the calendar has moved by days. isRtl is tested before
        // isZhRCN, so an RTL setting takes the numeric MM/yyyy layout even where the Chinese check
        // would also hold. The English locale makes MMM render English month abbreviations.
        // Calendar.add carries into month and year, so days = -1 on the first of a month shows the
        // previous month.
        SimpleDateFormat sfDate = null;
        Calendar c = Calendar.getInstance();
        c.get(Calendar.YEAR);
        c.add(Calendar.DATE, days);
        c.get(Calendar.YEAR);
        boolean isChina = LanguageUtiles.isZhRCN();
        if (LanguageUtiles.isRtl()) {
            sfDate = new SimpleDateFormat("MM/yyyy", Locale.ENGLISH);
        } else if (isChina) {
            sfDate = new SimpleDateFormat("yyyy年MM月", Locale.ENGLISH);
        }else if (LanguageUtiles.isUk()) {
            sfDate = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
        } else {
            sfDate = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
        }
        return sfDate.format(c.getTime());
    }

    /**
     * 获取当前日期加上指定天数后的月日
     *
     * @param addDay 增加的天数
     */
    public static String getAddDaysMonthDay(int addDay) {
        // Unlike getAddDaysMonth there is no isRtl branch, so RTL languages fall to the MM-dd
        // default. Calendar.add carries across month ends, so adding 1 on the last day of a month
        // yields day 01 of the next month.
        boolean isChina = LanguageUtiles.isZhRCN();
        SimpleDateFormat sfDate = null;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, addDay);


        if (isChina) {
            sfDate = new SimpleDateFormat("MM月dd日", Locale.ENGLISH);
        }else if (LanguageUtiles.isUk()) {
            sfDate = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        } else {
            sfDate = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        }
        return sfDate.format(c.getTime());
    }

    /**
     * Returns the current moment plus time milliseconds as a yyyyMMddHHmmss string, or null if the
     * round trip fails. It formats now through createDate and parses that back, so milliseconds
     * are dropped before the offset is added. For example, time 3,600,000 turns a current value
     * ending in 101530 into one ending in 111530, in the same compact form.
     */
    public static String expriredDate(long time) {
        String aDataStr = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            Date date = sdf.parse(createDate());
            date.setTime(date.getTime() + time);
            aDataStr = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aDataStr;
    }

    /**
     * Formats the current moment as a compact yyyyMMddHHmmss string with Latin digits.
     * expriredDate parses this output back with the same pattern, so the two patterns must stay
     * identical.
     */
    public static String createDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        String dataStr = sdf.format(new Date());
        return dataStr;
    }

    /**
     * 报酬月份处理
     */
    public static String getSubmitTime(String time) {
        // Reverses getShowTime. The input is expected in the current language's display form
        // (yyyy年MM月, MMM, yyyy or yyyy-MM) and is rewritten to yyyy-MM for submission. If the
        // language changed after the value was shown, parsing fails, the error is logged and an
        // empty string is returned.
        if (X3StringUtils.isEmpty(time)) {
            return "";
        }
        String newTime = "";
        SimpleDateFormat sfDate;
        try {
            if (LanguageUtiles.isZhRCN()) {
                sfDate = new SimpleDateFormat("yyyy年MM月", Locale.CHINESE);
            }else if (LanguageUtiles.isUk()) {
                sfDate = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
            } else {
                sfDate = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
            }
            Date date = sfDate.parse(time);
            newTime = X3TimeUtils.dateToString(date, "yyyy-MM", Locale.ENGLISH);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("SSSS", "转换报酬:" + e.toString() + "::" + LanguageUtiles.isZhRCN());
        }
        return newTime;
    }

    /**
     * 报酬月份处理
     */
    public static String getShowTime(String time) {
        // Parses a stored yyyy-MM value and renders it in the current language's month format. For
        // example, month 03 becomes Mar, yyyy for isUk. The string this returns is exactly what
        // getSubmitTime expects to parse back.
        if (X3StringUtils.isEmpty(time)) {
            return "";
        }
        String newTime = "";
        try {
            SimpleDateFormat sfDate;
            sfDate = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
            if (LanguageUtiles.isZhRCN()) {
                newTime = X3TimeUtils.dateToString(sfDate.parse(time), "yyyy年MM月", Locale.CHINA);
            }else if (LanguageUtiles.isUk()) {
                newTime = X3TimeUtils.dateToString(sfDate.parse(time), "MMM, yyyy", Locale.ENGLISH);
            } else {
                newTime = X3TimeUtils.dateToString(sfDate.parse(time), "yyyy-MM", Locale.ENGLISH);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("SSSS", "转换报酬:" + e.toString() + "::" + LanguageUtiles.isZhRCN());
        }
        return newTime;
    }

    /**
     * 报酬月份处理
     */
    public static String getTime(String time) {
        // Language-independent variant that always turns yyyy-MM into the yyyy年MM月 form. Empty or
        // unparsable input gives an empty string.
        if (X3StringUtils.isEmpty(time)) {
            return "";
        }
        String newTime = "";
        SimpleDateFormat sfDate;
        try {
            sfDate = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);
            newTime = X3TimeUtils.dateToString(sfDate.parse(time), "yyyy年MM月", Locale.CHINA);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("SSSS", "转换报酬:" + e.toString() + "::" + LanguageUtiles.isZhRCN());
        }
        return newTime;
    }


    /**
     * yyyy-MM 转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getAloneSubmitTime(String time) {
        // SimpleDateFormat fills the fields missing from yyyy-MM with their defaults, so the
        // parsed date is day 1 at 00:00:00 and the formatted result ends in -01 00:00:00.
        if (X3StringUtils.isEmpty(time)) {
            return "";
        }
        String newTime = "";
        try {
            Date date = stringToDate(time, "yyyy-MM");
            newTime = X3TimeUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 按语言转为年月显示
     */
    public static String getShowAloneTime(String time) {
        if (X3StringUtils.isEmpty(time)) {
            return "";
        }
        String newTime = "";
        try {
            // Only year and month survive; the parsed day and time are dropped. In the isZhRCN
            // branch the output is yyyy-MM with Latin separators, not the 年月 form that getShowTime
            // produces.
            Date date = stringToDate(time, "yyyy-MM-dd HH:mm:ss");

            if (LanguageUtiles.isZhRCN()) {
                newTime = X3TimeUtils.dateToString(date, "yyyy-MM", Locale.CHINA);
            }else if (LanguageUtiles.isUk()) {
                newTime = X3TimeUtils.dateToString(date, "MMM, yyyy", Locale.ENGLISH);
            } else {
                newTime = X3TimeUtils.dateToString(date, "yyyy-MM", Locale.ENGLISH);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }


    /**
     * 转换轮胎记录显示
     *
     * @param selectYear yyyy-MM
     */
    public static String getTyreTime(String selectYear) {
        // For isZhRCN the input is returned as is, without being parsed. Other languages parse
        // yyyy-MM and rewrite it as MMM, yyyy, falling back to an empty string on a parse failure.
        Log.e("SSSS", "请求轮胎年限:" + selectYear);
        if (X3StringUtils.isEmpty(selectYear)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        if (isChina) {
            return selectYear;
        } else {
            try {
                Date date = stringToDate(selectYear, "yyyy-MM");
                SimpleDateFormat sfDate = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
                Log.e("SSSS", "转换轮胎年限:" + sfDate.format(date));
                return sfDate.format(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Result slot written by MonthWithYear on each successful parse: true when the parsed month is
     * the current month or earlier. Empty input or a parse failure leaves the previous value
     * untouched, so read it right after the call that set it.
     */
    public static boolean isPast = false;

    /**
     * 按语言格式化为年月，并记录该月是否已到
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static String MonthWithYear(String startTime) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        // The current year and month are read once, before parsing. Calendar.MONTH is zero-based,
        // so + 1 is added on both sides and the comparison uses months 1 to 12.
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        int currentMonth = instance.get(Calendar.MONTH) + 1;
        SimpleDateFormat sfDate = null;
        try {
            Date date = stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int startYear = calendar.get(Calendar.YEAR);
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            // The year is compared first, then the month within the same year. With current month
            // 5, a start in month 5 of the same year gives true and month 6 gives false. Any
            // earlier year gives true whatever its month.
            if (currentYear > startYear) {
                isPast = true;
            } else if (currentYear == startYear) {
                if (currentMonth >= startMonth) {
                    isPast = true;
                } else {
                    isPast = false;
                }
            } else {
                isPast = false;
            }

            // The display pattern is chosen only after isPast has been updated, so the flag and
            // the returned string come from the same parsed date.
            if (isChina) {
                sfDate = new SimpleDateFormat("yyyy年MM月", Locale.CHINESE);
            }else if (LanguageUtiles.isUk()) {
                sfDate = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
            } else {
                sfDate = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
            }
            return sfDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 按语言格式化为月日，非今年时带年份
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static String MonthWithDay(String startTime) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        SimpleDateFormat sfDate = null;
        try {
            // The year is shown only when it differs from the current year, and only in the
            // isZhRCN and isUk branches; every other language always gets yyyy-MM-dd. For isUk, a
            // current-year value formats as MMM dd (for example Mar 05). A value from another year
            // formats as MMM dd,yyyy, with no space after the comma.
            Date date = stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int startYear = calendar.get(Calendar.YEAR);
            if (isChina) {
                if (currentYear == startYear) {
                    sfDate = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
                } else {
                    sfDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
                }
            } else if (LanguageUtiles.isUk()) {
                if (currentYear == startYear) {
                    sfDate = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
                } else {
                    sfDate = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                }
            } else {
                sfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            }
            return sfDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按语言格式化为月日时分，非今年时带年份
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static String SecondWithDay(String startTime) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        SimpleDateFormat sfDate = null;
        try {
            // Follows the same year rule as MonthWithDay, with HH:mm appended. Seconds in the
            // input are parsed but not shown.
            Date date = stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int startYear = calendar.get(Calendar.YEAR);
            if (isChina) {
                if (currentYear == startYear) {
                    sfDate = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE);
                } else {
                    sfDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINESE);
                }
            } else if (LanguageUtiles.isUk()) {
                if (currentYear == startYear) {
                    sfDate = new SimpleDateFormat("MMM dd HH:mm", Locale.ENGLISH);
                } else {
                    sfDate = new SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.ENGLISH);
                }
            } else {
                sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            }
            return sfDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Formats the current moment. The isZhRCN branch and the default branch share yyyy-MM-dd HH:mm
     * with Latin digits, while isUk puts the time first, as LongDateWithTime does.
     */
    public static String formatCurrentTime() {
        SimpleDateFormat sfDate;
        if (LanguageUtiles.isZhRCN()) {
            sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        } else if (LanguageUtiles.isUk()) {
            sfDate = new SimpleDateFormat("HH:mm, MMM dd,yyyy", Locale.ENGLISH);
        } else {
            sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        }
        return sfDate.format(new Date());
    }

    /**
     * 按语言使用自定义格式显示时间
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static String SecondWithDay(String startTime, String cnFormat, String ukFormat) {
        // The input must be yyyy-MM-dd HH:mm:ss. cnFormat serves both the isZhRCN branch (Chinese
        // locale) and every non-UK language (English locale); ukFormat is used only when isUk is
        // true.
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        SimpleDateFormat sfDate = null;
        try {
            Date date = stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (isChina) {
                sfDate = new SimpleDateFormat(cnFormat, Locale.CHINESE);
            } else if (LanguageUtiles.isUk()) {
                sfDate = new SimpleDateFormat(ukFormat, Locale.ENGLISH);
            } else {
                sfDate = new SimpleDateFormat(cnFormat, Locale.ENGLISH);
            }
            return sfDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按语言使用自定义格式显示时间
     *
     * @param startTime 以 initFomat 格式给出的时间
     */
    public static String SecondWithDay(String startTime, String initFomat, String cnFormat, String ukFormat) {
      // Delegates to the five-argument form, passing initFomat a second time as oldFormat. An RTL
      // language therefore sees the value re-rendered in its own input pattern, under the default
      // locale.
      return SecondWithDay(startTime,initFomat,cnFormat,ukFormat,initFomat);
    }


        /**
         * 按语言使用自定义格式显示时间
         *
         * @param startTime 以 initFomat 格式给出的时间
         */
    public static String SecondWithDay(String startTime, String initFomat, String cnFormat, String ukFormat,String oldFormat) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        SimpleDateFormat sfDate = null;
        try {
            // The branches are tested in order: isZhRCN, then isUk, then isRtl, so a setting that
            // passes several checks takes the first. The RTL formatter uses the default locale,
            // unlike the others, and the last branch formats the date back into initFomat.
            Date date = stringToDate(startTime, initFomat);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (isChina) {
                sfDate = new SimpleDateFormat(cnFormat, Locale.CHINESE);
            } else if (LanguageUtiles.isUk()) {
                sfDate = new SimpleDateFormat(ukFormat, Locale.ENGLISH);
            }else if (LanguageUtiles.isRtl()) {
                sfDate = new SimpleDateFormat(oldFormat);
            } else {
                sfDate = new SimpleDateFormat(initFomat,Locale.ENGLISH);
            }
            return sfDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

        /**
         * 按语言使用自定义格式显示时间
         *
         * @param startTime 以 initFomat 格式给出的时间
         */
    public static String SecondWithDay(String startTime, String initFomat, String cnFormat, String ukFormat,String oldFormat,boolean isShowNormalFormat) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        SimpleDateFormat sfDate = null;
        try {
            // Behaves like the five-argument form except in the RTL branch. There,
            // isShowNormalFormat true selects initFomat with the English locale, and false selects
            // oldFormat with the default locale.
            Date date = stringToDate(startTime, initFomat);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (isChina) {
                sfDate = new SimpleDateFormat(cnFormat, Locale.CHINESE);
            } else if (LanguageUtiles.isUk()) {
                sfDate = new SimpleDateFormat(ukFormat, Locale.ENGLISH);
            }else if (LanguageUtiles.isRtl()) {
                if(isShowNormalFormat){
                    sfDate = new SimpleDateFormat(initFomat,Locale.ENGLISH);
                }else {
                    sfDate = new SimpleDateFormat(oldFormat);
                }
            } else {
                sfDate = new SimpleDateFormat(initFomat,Locale.ENGLISH);
            }
            return sfDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 按语言格式化为日期加时分，非今年时带年份
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static String LongDateWithTime(String startTime) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        SimpleDateFormat sfDate = null;
        try {
            // Chinese output matches SecondWithDay(String). The isUk branch differs by putting
            // HH:mm first, so a current-year value reads like 14:05, Mar 05.
            Date date = stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int startYear = calendar.get(Calendar.YEAR);
            if (isChina) {
                if (currentYear == startYear) {
                    sfDate = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE);
                } else {
                    sfDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINESE);
                }
            } else if (LanguageUtiles.isUk()) {
                if (currentYear == startYear) {
                    sfDate = new SimpleDateFormat("HH:mm, MMM dd", Locale.ENGLISH);
                } else {
                    sfDate = new SimpleDateFormat("HH:mm, MMM dd,yyyy", Locale.ENGLISH);
                }
            } else {
                sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            }
            return sfDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Builds a label for a yyyy-MM-dd HH:mm:ss value. When year and month match today, a day
     * difference of 0, 1 or -1 gives the today, yesterday or tomorrow string followed by HH:mm.
     * Otherwise it gives a month-day or full date with time. These words appear only in the
     * isZhRCN and isUk branches; other languages always get yyyy-MM-dd HH:mm.
     */
    public static String HomeLongDateWithTime(String startTime, Context mContext) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        int currentMonth = instance.get(Calendar.MONTH) + 1;
        int currentDay = instance.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sfDate = null;
        try {
            Date date = stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int startYear = calendar.get(Calendar.YEAR);
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);
            String homeTaskTime = "";
            if (isChina) {
                if (currentYear == startYear) {
                    // In both language branches, day arithmetic happens only inside the same
                    // month. A start on the last day of the previous month, seen on the 1st,
                    // therefore takes the month-day-time pattern instead of the yesterday string.
                    if (currentMonth == startMonth) {
                        if (currentDay - startDay == 0) {
                            sfDate = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                            homeTaskTime = mContext.getString(R.string.x3_today_ye) + " " + sfDate.format(date);
                        } else if (currentDay - startDay == 1) {
                            sfDate = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                            homeTaskTime = mContext.getString(R.string.x3_yesterday) + " " + sfDate.format(date);
                        } else if (currentDay - startDay == -1) {
                            sfDate = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                            homeTaskTime = mContext.getString(R.string.x3_tomorrow) + " " + sfDate.format(date);
                        } else {
                            sfDate = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE);
                            homeTaskTime = sfDate.format(date);
                        }
                    } else {
                        sfDate = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINESE);
                        homeTaskTime = sfDate.format(date);
                    }
                } else {
                    sfDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINESE);
                    homeTaskTime = sfDate.format(date);
                }

            }else if (LanguageUtiles.isUk()) {
                if (currentYear == startYear) {
                    if (currentMonth == startMonth) {
                        if (currentDay - startDay == 0) {
                            sfDate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                            homeTaskTime = mContext.getString(R.string.x3_today_ye) + " " + sfDate.format(date);
                        } else if (currentDay - startDay == 1) {
                            sfDate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                            homeTaskTime = mContext.getString(R.string.x3_yesterday) + " " + sfDate.format(date);
                        } else if (currentDay - startDay == -1) {
                            sfDate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                            homeTaskTime = mContext.getString(R.string.x3_tomorrow) + " " + sfDate.format(date);
                        } else {
                            sfDate = new SimpleDateFormat("HH:mm, MMM dd", Locale.ENGLISH);
                            homeTaskTime = sfDate.format(date);
                        }
                    } else {
                        sfDate = new SimpleDateFormat("HH:mm, MMM dd", Locale.ENGLISH);
                        homeTaskTime = sfDate.format(date);
                    }
                } else {
                    sfDate = new SimpleDateFormat("HH:mm, MMM dd,yyyy", Locale.ENGLISH);
                    homeTaskTime = sfDate.format(date);
                }

            } else {
                sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                homeTaskTime = sfDate.format(date);
            }
            return homeTaskTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the absolute number of whole days between two MM月dd日 strings, parsed with the
     * default locale. The pattern has no year, so both dates fall in 1970 and only month and day
     * count: 03月05日 and 03月01日 give 4. A parse failure returns 0.
     */
    public static int checkTime(String time, String currentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        int result = 0;
        try {
            Date current_date = sdf.parse(currentTime);
            Date info_time = sdf.parse(time);
            long current_datetime = current_date.getTime();
            long info_datetime = info_time.getTime();
            long between = current_datetime - info_datetime;
            result = (int) Math.abs(between / (60 * 60 * 24 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Written by RelativeTime and RelativeCrmTime after each successful parse: true when the start
     * time lies in the future. Like isPast it is a shared static result, so read it immediately
     * after the call.
     */
    public static boolean isAfter = false;
    /**
     * Input pattern shared by RelativeTime, RelativeCrmTime and isPreTime.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Turns a yyyy-MM-dd HH:mm:ss value into an elapsed-time phrase: just now, hours ago,
     * yesterday, or days, weeks, months or years ago. The signed difference is split into whole
     * days, hours and minutes. For a future start, Java division truncates toward zero, so the
     * parts are zero or negative and a start less than a day ahead reads just now.
     */
    public static String RelativeTime(String startTime, Context mContext) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }

        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(startTime, PATTERN);
            long result = currentTime - startLong;
            isAfter = (result < 0) ? true : false;
            Calendar start = Calendar.getInstance();
            start.setTime(stringToDate(startTime, PATTERN));
            int startHour = start.get(Calendar.HOUR_OF_DAY);
            // Example: a difference of 90,061,000 ms gives days 1 (86,400,000), then hours 1
            // (3,600,000 of the 3,661,000 left), then minutes 1 (the remaining 61,000 holds one
            // full minute).
            long days = result / (1000 * 60 * 60 * 24);
            long hours = (result - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            // Within the first day, anything under one hour reads just now, and so does exactly
            // one hour with zero minutes. From one hour and one minute on, the hour count is shown
            // unless the yesterday test below applies.
            if (days == 0) {
                if (hours > 1 || minutes > 0) {
                    if (!(hours == 0)) {
                        // Yesterday when the elapsed whole hours exceed the current hour of day
                        // and the start is not ahead of now, e.g. current hour 3 with 5 hours
                        // elapsed.
                        if (hours > instance.get(Calendar.HOUR_OF_DAY) && hours < (startHour + 24) && !isAfter) {
                            return mContext.getString(R.string.x3_yesterday);

                        } else {
                            return String.format(mContext.getString(R.string.x3_hours_ago), hours, getCurrentUnit(hours, mContext, false));
                        }
                    }
                } else if (hours == 1 && minutes == 0) {
                    return mContext.getString(R.string.x3_just_now);
                } else if (hours == 0 && minutes == 0) {
                    return mContext.getString(R.string.x3_just_now);
                }
                return mContext.getString(R.string.x3_just_now);
            } else if (days == 1 && hours < startHour) {
                return mContext.getString(R.string.x3_yesterday);
            }
            // && binds tighter than ||, so the second test means 1 to 3 weeks or fewer than 30
            // days. Days 7 to 29 show as days / 7 weeks (29 gives 4). The month test likewise
            // covers 30 to 364 days as days / 30, and 365 or more days show as days / 365 years.
            // Only the day and week counts ask getCurrentUnit for the week-style suffix.
            if (days / 7L < 1) {
                return String.format(mContext.getString(R.string.x3_week_ago), days, getCurrentUnit(days, mContext, true));
            } else if (days / 7L >= 1 && days / 7L < 4 || days < 30) {
                return String.format(mContext.getString(R.string.x3_weeks_ago), days / 7L, getCurrentUnit(days / 7L, mContext, true));
            } else if ((days / 30L >= 1 && days / 30L < 12) || days < 365) {
                return String.format(mContext.getString(R.string.x3_months_ago), days / 30L, getCurrentUnit(days / 30L, mContext, false));
            } else {
                return String.format(mContext.getString(R.string.x3_years_ago), days / 365L, getCurrentUnit(days / 365L, mContext, false));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Duration counterpart of RelativeTime. The difference is taken as an absolute value, so past
     * and future starts of equal distance give the same phrase, built from the *_lenth resources
     * with the unit suffix added after String.format. isAfter still records the sign from the
     * unsigned subtraction.
     */
    public static String RelativeCrmTime(String startTime, Context mContext) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }

        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(startTime, PATTERN);
            long result = Math.abs(currentTime - startLong);
            Calendar start = Calendar.getInstance();
            start.setTime(stringToDate(startTime, PATTERN));
            int startHour = start.get(Calendar.HOUR_OF_DAY);
            isAfter = (currentTime - startLong < 0) ? true : false;
            long days = result / (1000 * 60 * 60 * 24);
            long hours = (result - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            if (days == 0) {
                if (hours > 1 || minutes > 0) {
                    // Under one hour reads just now, and so does one hour with zero minutes. One
                    // hour plus some minutes uses the singular hour string with no suffix. Two or
                    // more hours can become yesterday under the same test as RelativeTime, which
                    // only a past start can pass because of !isAfter.
                    if (hours == 0) return mContext.getString(R.string.x3_just_now);
                    if (hours == 1)
                        return String.format(mContext.getString(R.string.x3_hours_lenth), hours);
                    if (hours > instance.get(Calendar.HOUR_OF_DAY) && hours < (startHour + 24) && !isAfter) {
                        return mContext.getString(R.string.x3_yesterday);

                    } else {
                        return String.format(mContext.getString(R.string.x3_hours_lenth), hours)
                                + mContext.getString(R.string.x3_time_unit);
                    }
                } else if (hours == 1 && minutes == 0) {
                    return mContext.getString(R.string.x3_just_now);
                } else if (hours == 0 && minutes == 0) {
                    return mContext.getString(R.string.x3_just_now);
                }
                return mContext.getString(R.string.x3_just_now);
            }
            // Uses the same banding as RelativeTime, with two differences. Day counts under 7 call
            // getCurrentUnit without the week-style suffix. There is no one-day yesterday rule, so
            // 1 day reads as a day count.
            if (days / 7L < 1) {
                return String.format(mContext.getString(R.string.x3_week_lenth), days)
                        + (getCurrentUnit(days, mContext, false));
            } else if (days / 7L >= 1 && days / 7L < 4 || days < 30) {
                return String.format(mContext.getString(R.string.weeks_lenth), days / 7L)
                        + (getCurrentUnit(days / 7L, mContext, true));
            } else if ((days / 30L >= 1 && days / 30L < 12) || days < 365) {
                return String.format(mContext.getString(R.string.x3_months_lenth), days / 30L)
                        + (getCurrentUnit(days / 30L, mContext, false));
            } else {
                return String.format(mContext.getString(R.string.x3_years_lenth), days / 365L)
                        + (getCurrentUnit(days / 365L, mContext, false));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reports whether a yyyy-MM-dd HH:mm:ss value is at or before now. Empty input and any
     * exception both leave the result true, so an unreadable value counts as already past.
     */
    public static boolean isPreTime(String startTime) {
        boolean resultFlag = true;
        if (X3StringUtils.isEmpty(startTime)) {
            return true;
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(startTime, PATTERN);
            long result = currentTime - startLong;
            resultFlag = result >= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFlag;
    }

    /**
     * 给定时间距现在已过去多久
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     * @param mContext
     */
    public static String HomeRelativeTime(String startTime, Context mContext) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
            // The phrases come from X3StringUtils.getInstance().getResourcesString, while the
            // plural suffix is still read through mContext in getCurrentUnit. A start under a
            // minute ago is shown as 1 minute, never 0.
            long result = currentTime - startLong;
            long days = result / (1000 * 60 * 60 * 24);
            long hours = (result - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            if (days == 0) {
                if (hours == 0) {
                    if (minutes == 0) {
                        minutes = 1;
                    }
                    return String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_mins_ago), minutes, getCurrentUnit(minutes, mContext, false));
                } else {
                    return String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_hours_ago), hours, getCurrentUnit(hours, mContext, false));
                }
            }
            // Up to 30 whole days are shown as a day count. Days 31 to 364 give days / 30 months
            // (31 gives 1, 364 gives 12). Days 365 and above give days / 365 years.
            if (days <= 30) {
                return String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_week_ago), days, (getCurrentUnit(days, mContext, true)));
            }
            long month = days / 30L;
            if ((month >= 1 && month < 12) || days < 365) {
                return String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_months_ago), month, getCurrentUnit(month, mContext, false));
            } else {
                return String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_years_ago), days / 365L, getCurrentUnit(days / 365L, mContext, false));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 时间戳转为月日时分
     *
     * @param time 毫秒时间戳
     */
    public static String longToStringForStaff(long time) {
        // A timestamp of 0 is treated as absent. These formatters use the default locale, so MMM
        // month names follow the device language. The RTL branch keeps the month numeric, as MM dd
        // HH:mm.
        if (time == 0) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        SimpleDateFormat sdf = null;
        if (isChina) {
            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        } else if (LanguageUtiles.isRtl()){
            sdf = new SimpleDateFormat("MM dd HH:mm");
        } else {
            sdf = new SimpleDateFormat("MMM dd HH:mm");
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 时间戳转为 yyyy-MM-dd HH:mm:ss
     *
     * @param time 毫秒时间戳
     */
    public static String longToStringForStaff2(long time) {
        // Ignores the language setting: output is yyyy-MM-dd HH:mm:ss with the English locale, and
        // 0 gives an empty string.
        if (time == 0) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        SimpleDateFormat sdf = null;
        sdf = new SimpleDateFormat
                ("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 按语言格式解析时间为毫秒时间戳，失败返回0
     *
     * @param strTime
     */
    public static long staffStringToLong(String strTime) {
        // Parses back month-day-time strings, choosing the pattern by language; the default branch
        // expects a year, yyyy-MM-dd HH:mm. The patterns without a year parse into 1970, so the
        // returned millis carry that year. Any parse failure ends at the final return 0.
        if (X3StringUtils.isEmpty(strTime)) {
            return 0;
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        if (isChina) {
            try {
                return stringToLong(strTime, "MM月dd日 HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (LanguageUtiles.isUk()) {
            try {
                return stringToLong(strTime, "MMM dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                return stringToLong(strTime, "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * 按语言格式解析时间，失败返回当前时间
     *
     * @param strTime
     */
    public static Date staffStringToDate(String strTime) {
        // Empty input and parse failures both return the current moment rather than null, so a
        // fallback looks like a real value. Unlike staffStringToLong, the default branch expects
        // MM-dd HH:mm, with no year.
        if (X3StringUtils.isEmpty(strTime)) {
            return new Date();
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        if (isChina) {
            try {
                return stringToDate(strTime, "MM月dd日 HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (LanguageUtiles.isUk()) {
            try {
                return stringToDate(strTime, "MMM dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                return stringToDate(strTime, "MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }
    /**
     * 解析月日时分并加一年后带年份输出
     *
     * @param strTime
     */
    public static String getStaffNextYearTime(String strTime) {
        // The parsed date has year 1970 because the input pattern has none. It is moved to the
        // current year and then one year ahead before formatting, so a MM月dd日 HH:mm input comes
        // out dated next year. Every language other than isZhRCN, RTL included, parses MMM dd
        // HH:mm with English month names.
        if (X3StringUtils.isEmpty(strTime)) {
            return "";
        }
        String selectTime = "";
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        boolean isChina = LanguageUtiles.isZhRCN();
        if (isChina) {
            try {
                Date date = stringToDate(strTime, "MM月dd日 HH:mm");
                calendar.setTime(date);
                calendar.set(Calendar.YEAR, currentYear);
                calendar.add(Calendar.YEAR, 1);
                Date time = calendar.getTime();
                selectTime = X3TimeUtils.dateToString(time, "yyyy年MM月dd日 HH:mm", Locale.CHINA);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Date date = stringToDate(strTime, "MMM dd HH:mm");
                calendar.setTime(date);
                calendar.set(Calendar.YEAR, currentYear);
                calendar.add(Calendar.YEAR, 1);
                Date time = calendar.getTime();
                selectTime = X3TimeUtils.dateToString(time, "MMM dd, yyyy HH:mm", Locale.ENGLISH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return selectTime;
    }


    /**
     * 时间转换
     *
     * @param strTime
     * @param formatType
     * @return 毫秒时间戳
     * @throws ParseException
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // A ParseException from stringToDate propagates to the caller. A parsed date is converted
        // to milliseconds through X3TimeUtils.dateToLong.
        Date date = stringToDate(strTime, formatType);
        if (date == null) {
            return 0;
        } else {
            long currentTime = X3TimeUtils.dateToLong(date);
            return currentTime;
        }
    }

    /**
     * 时间  格式转换
     *
     * @param strTime    格式化时间
     * @param formatType 时间格式，如 yyyy-MM-dd HH:mm:ss
     * @throws ParseException
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // The English locale is fixed, so MMM inputs must use English month abbreviations whatever
        // the device language. DateFormat.parse(String) reads from the start of the text and may
        // leave a tail unread, so a yyyy-MM pattern also accepts a longer yyyy-MM-dd HH:mm:ss
        // string.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType, Locale.ENGLISH);
        Date date = formatter.parse(strTime);
        return date;
    }

    public static String getTimeAfter(String mgtCreate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return "";
    }


    /**
     * 获取给定时间的月份和天
     */
    public static String getMonthAndDay(String time) {
        // The label is built from calendar fields, so month and day are not zero-padded: month 3,
        // day 5 gives 3月5日. Parsing uses the default locale. A failure returns null, not an empty
        // string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Calendar calendar = Calendar.getInstance();
        try {
            date1 = simpleDateFormat.parse(time);
            calendar.setTime(date1);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;  //月
            int day = calendar.get(Calendar.DAY_OF_MONTH);  //日
            int hour = calendar.get(Calendar.HOUR_OF_DAY);  //时
            int minute = calendar.get(Calendar.MINUTE);     //分
            return month + "月" + day + "日";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取时间差的工具类
    public static long getDayAfter(String joinTime) {
        // Counts days inclusively: whole days since joinTime at midnight, plus one. A join date of
        // today gives 1; yesterday, seen about 36 hours after its midnight, gives 1 + 1 = 2.
        long days = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            /* 拿当前时间和注册时间做差比较 */
            Date joinDate = df.parse(joinTime);
            Date currentDate = new Date(System.currentTimeMillis());
            long diff = currentDate.getTime() - joinDate.getTime();
            days = diff / (1000 * 60 * 60 * 24) + 1;   //	天数
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Same inclusive count with a full timestamp: 30 hours after joinTime gives 30 / 24 = 1, plus
     * 1, so 2. A parse failure returns 0, a value no past input can produce.
     */
    public static int getDayTimeAfter(String joinTime) {
        int days = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
        // 拿当前时间和注册时间做差比较
            Date joinDate = df.parse(joinTime);
            Date currentDate = new Date(System.currentTimeMillis());
            long diff = currentDate.getTime() - joinDate.getTime();
            days = (int) (diff / (1000 * 60 * 60 * 24) + 1);   //	天数
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 获取给定时间距现在的天数
     *
     * @param joinTime
     */
    public static int getDayTimeAfter2(String joinTime, String format) {
        // Counts forward from now instead: whole days until joinTime, with no + 1, truncated
        // toward zero. 47 hours ahead gives 1, and a past time gives 0 or a negative count. The
        // caller supplies the pattern, which is parsed with the default locale.
        int days = 0;
        DateFormat df = new SimpleDateFormat(format);
        try {
        // 拿给定时间和当前时间做差比较
            Date joinDate = df.parse(joinTime);
            Date currentDate = new Date(System.currentTimeMillis());
            long diff = joinDate.getTime() - currentDate.getTime();
            days = (int) (diff / (1000 * 60 * 60 * 24));   //	天数
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    //毫秒转为 时:分:秒
    public static String getFormatHMS(long time) {
        // Hours are not wrapped at 24: 3,725,000 ms gives 01:02:05 and 90,000,000 ms gives
        // 25:00:00. The first division drops any sub-second remainder.
        time = time / 1000; //总秒数
        int s = (int) (time % 60);//秒
        int m = (int) (time / 60 % 60);//分
        int h = (int) (time / 3600);//时
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * 两个时间的毫秒差
     */
    public static long getHomeTime(String startTime, String endTime) {
        // Returns end minus start in milliseconds, negative when end is earlier. Any failure
        // returns 0, the same value as two equal times.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            long diff = endDate.getTime() - startDate.getTime();
            return diff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 距目标时间还剩多久，格式yyyy-MM-dd HH:mm:ss
     *
     * @param targetTime
     * @param mContext
     */
    public static String getHomeTimeLeft(String targetTime, Context mContext) {
        if (X3StringUtils.isEmpty(targetTime)) {
            return "";
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(targetTime, "yyyy-MM-dd HH:mm:ss");
            long result = startLong - currentTime;
            // A target at or before now yields the literal string refresh instead of a countdown
            // phrase.
            if (result <= 0) {
                return "refresh";
            }
            // The remaining time is split the same way as in RelativeTime, plus seconds. Only the
            // largest non-zero unit is shown: 2 hours 30 minutes left reads as 2 hours, and 45
            // seconds left as 45 seconds.
            long days = result / (1000 * 60 * 60 * 24);
            long hours = (result - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
            if (days == 0) {
                if (hours == 0) {
                    if (minutes == 0) {
                        //显示秒数 小于1分钟时 显示
                        return String.format(mContext.getString(R.string.x3_seconds_time_left), seconds, getCurrentUnit(seconds, mContext, false));
                    } else {
                        return String.format(mContext.getString(R.string.x3_minutes_time_left), minutes, getCurrentUnit(minutes, mContext, false));
                    }
                } else {
                    return String.format(mContext.getString(R.string.x3_hours_time_left), hours, getCurrentUnit(hours, mContext, false));
                }
            }
            // From 7 days, weeks = days / 7 is shown while it is under 4. From 28 days, months =
            // days / 30 is shown, raised to 1 for 28 and 29 days. From 360 days, the year count
            // days / 365 is shown.
            if (days < 7) {
                return String.format(mContext.getString(R.string.x3_days_time_left), days, getCurrentUnit(days, mContext, true));
            }
            long weeks = days / 7;
            if (weeks < 4) {
                return String.format(mContext.getString(R.string.x3_weeks_time_left), weeks, getCurrentUnit(weeks, mContext, true));
            }
            long months = days / 30;
            if (months == 0) {
                months = 1;
            }
            if (months < 12) {
                return String.format(mContext.getString(R.string.x3_months_time_left), months, getCurrentUnit(months, mContext, false));
            }
            long years = days / 365;
            return String.format(mContext.getString(R.string.x3_years_time_left), years, getCurrentUnit(years, mContext, false));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns the plural suffix for a count: empty for 0 and 1, otherwise x3_time_unit. When
     * LanguageUtiles.isDe() is true and isWeek is true, x3_time_unit_have_e is used instead.
     */
    private static String getCurrentUnit(long num, Context mContext, boolean isWeek) {
        if(LanguageUtiles.isDe() && isWeek){
            return  (num == 1 || num == 0) ? "" : mContext.getString(R.string.x3_time_unit_have_e);
        }
        return (num == 1 || num == 0) ? "" : mContext.getString(R.string.x3_time_unit);
    }


    /**
     * 给定时间距现在的分钟数
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static int getHomeCompare(String startTime) {
        if (X3StringUtils.isEmpty(startTime)) {
            return 0;
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
            long result = currentTime - startLong;
            // Division truncates toward zero, so 59 seconds ago gives 0 and a future start gives
            // zero or a negative count. Empty input and parse failures also return 0.
            long minutes = result / 1000 / 60;  //毫秒转分钟
            return (int) minutes;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0 ;
    }

    /**
     * Classifies a yyyy-MM-dd HH:mm:ss target against now as an int code. It returns 1 only when
     * the millisecond values are equal, and 0 when the target is in the future and status is not
     * 1. It returns 2 for a future target with status 1, a past target, empty input or a parse
     * failure.
     */
    public static int isPkCurrentTime(String targetTime,long status) {
        if (X3StringUtils.isEmpty(targetTime)) {
            return 2;
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(targetTime, "yyyy-MM-dd HH:mm:ss");
            if (startLong == currentTime) {
                return 1;
            } else if (startLong > currentTime) {
                if(status==1){
                    return 2;
                }else {
                    return 0;
                }
            } else {
                return 2;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * 还剩多久
     *
     * @param targetTime yyyy-MM-dd HH:mm:ss
     */
    public static String getHomeTimeIn(String targetTime, Context mContext) {
        if (X3StringUtils.isEmpty(targetTime)) {
            return "";
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(targetTime, "yyyy-MM-dd HH:mm:ss");
            long result = startLong - currentTime;
            // Returns the same refresh string as getHomeTimeLeft once the target has passed.
            if (result <= 0) {
                return "refresh";
            }
            long days = result / (1000 * 60 * 60 * 24);
            long hours = (result - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
            // Each unit is rendered through its x3_*_time_in string. A count of exactly 1 gets no
            // suffix; any other count has x3_time_unit appended after formatting. For example, 3
            // minutes left formats x3_minutes_time_in with 3 and appends the unit.
            if (days == 0) {
                if (hours == 0) {
                    if (minutes == 0) {
                        //显示秒数 小于1分钟时 显示
                        if (seconds == 1) {
                            return String.format(mContext.getResources().getString(R.string.x3_seconds_time_in), seconds);
                        } else {
                            return String.format(mContext.getResources().getString(R.string.x3_seconds_time_in), seconds) + mContext.getString(R.string.x3_time_unit);
                        }
                    } else if (minutes == 1) {
                        return String.format(mContext.getResources().getString(R.string.x3_minutes_time_in), minutes);
                    } else {
                        return String.format(mContext.getResources().getString(R.string.x3_minutes_time_in), minutes) + mContext.getString(R.string.x3_time_unit);
                    }
                } else {
                    if (hours == 1) {
                        return String.format(mContext.getResources().getString(R.string.x3_hours_time_in), hours);
                    } else {
                        return String.format(mContext.getResources().getString(R.string.x3_hours_time_in), hours) + mContext.getString(R.string.x3_time_unit);
                    }
                }
            }
            if (days == 1) {
                return String.format(mContext.getResources().getString(R.string.x3_days_time_in), days);
            }
            if (days < 7) {
                return String.format(LanguageUtiles.appContext.getApplicationContext().getString(R.string.x3_days_time_in), days) + mContext.getString(R.string.x3_time_unit);
            }
            long weeks = days / 7;
            if (weeks == 1) {
                return String.format(mContext.getResources().getString(R.string.x3_weeks_time_in), weeks);
            }
            if (weeks < 4) {
                return String.format(mContext.getApplicationContext().getString(R.string.x3_weeks_time_in), weeks) + mContext.getString(R.string.x3_time_unit);
            }
            // Months are reached only from 28 days, so days / 30 is 0 for 28 and 29 days. Those
            // cases are shown as 1 without a suffix, the same as an actual single month.
            long months = days / 30;
            if (months == 1 || months == 0) {
                months = 1;
                return String.format(mContext.getApplicationContext().getString(R.string.x3_months_time_in), months);
            }
            if (months < 12) {
                return String.format(mContext.getApplicationContext().getString(R.string.x3_months_time_in), months) + mContext.getString(R.string.x3_time_unit);
            }
            long years = days / 365;
            if (years == 1) {
                return String.format(mContext.getApplicationContext().getString(R.string.x3_years_time_in), years);
            }
            return String.format(mContext.getApplicationContext().getString(R.string.x3_years_time_in), years) + mContext.getString(R.string.x3_time_unit);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 已延误
     *
     * @param targetTime
     * @param mContext
     */
    public static String getHomeTimeDelay(String targetTime, Context mContext) {
        if (X3StringUtils.isEmpty(targetTime)) {
            return "";
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(targetTime, "yyyy-MM-dd HH:mm:ss");
            // Uses the absolute difference, so a target in the future gives the same phrase as one
            // equally far in the past. The unit steps and the singular and suffix handling match
            // getHomeTimeIn, using the *_time_delay strings.
            long result = Math.abs(currentTime - startLong);
            long days = result / (1000 * 60 * 60 * 24);
            long hours = (result - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
            if (days == 0) {
                if (hours == 0) {
                    if (minutes == 0) {
                        if (seconds == 1) {
                            return String.format(mContext.getString(R.string.x3_seconds_time_delay), seconds);
                        } else {
                            return String.format(mContext.getString(R.string.x3_seconds_time_delay), seconds) + mContext.getString(R.string.x3_time_unit);
                        }
                    } else if (minutes == 1) {
                        return String.format(mContext.getString(R.string.x3_minutes_time_delay), minutes);
                    } else {
                        return String.format(mContext.getString(R.string.x3_minutes_time_delay), minutes) + mContext.getString(R.string.x3_time_unit);
                    }
                } else {
                    if (hours == 1) {
                        return String.format(mContext.getString(R.string.x3_hours_time_delay), hours);
                    } else {
                        return String.format(mContext.getString(R.string.x3_hours_time_delay), hours) + mContext.getString(R.string.x3_time_unit);
                    }
                }
            }
            if (days == 1) {
                return String.format(mContext.getString(R.string.x3_days_time_delay), days);
            }
            if (days < 7) {
                return String.format(mContext.getString(R.string.x3_days_time_delay), days) + mContext.getString(R.string.x3_time_unit);
            }
            long weeks = days / 7;
            if (weeks == 1) {
                return String.format(mContext.getString(R.string.x3_weeks_time_delay), weeks);
            }
            if (weeks < 4) {
                return String.format(mContext.getString(R.string.x3_weeks_time_delay), weeks) + mContext.getString(R.string.x3_time_unit);
            }
            long months = days / 30;
            if (months == 1 || months == 0) {
                months = 1;
                return String.format(mContext.getString(R.string.x3_months_time_delay), months);
            }
            if (months < 12) {
                return String.format(mContext.getString(R.string.x3_months_time_delay), months) + mContext.getString(R.string.x3_time_unit);
            }
            long years = days / 365;
            if (years == 1) {
                return String.format(mContext.getString(R.string.x3_years_time_delay), years);
            }
            return String.format(mContext.getString(R.string.x3_years_time_delay), years) + mContext.getString(R.string.x3_time_unit);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 根据一个日期，返回是星期几的字符串
     */
    public static String getWeek(String time) {
        String Week = "";
        //注意月份是MM
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        // Expects yyyy年MM月dd日 in the default locale. If parsing fails, the error is only printed
        // and the calendar keeps the current moment, so the result is today's weekday. DAY_OF_WEEK
        // runs from 1 for Sunday to 7 for Saturday, mapped to 日 and then 一 through 六.
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int wek = c.get(Calendar.DAY_OF_WEEK);
        if (wek == 1) {
            Week += "日";
        }
        if (wek == 2) {
            Week += "一";
        }
        if (wek == 3) {
            Week += "二";
        }
        if (wek == 4) {
            Week += "三";
        }
        if (wek == 5) {
            Week += "四";
        }
        if (wek == 6) {
            Week += "五";
        }
        if (wek == 7) {
            Week += "六";
        }
        return Week;
    }

    //时间比较(早于今天返回true，否则返回false) yyyy-MM-dd
    public static boolean checkDayOrYear(String yearAndDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前时间
        Date currentDate = new Date(System.currentTimeMillis());
        String format = simpleDateFormat.format(currentDate);
        Log.e("SSSS", "计算强提醒时间:" + format + "::" + yearAndDay);
        java.util.Date dt1 = null;
        java.util.Date dt2 = null;
        try {
            // Both sides are reduced to midnight of their yyyy-MM-dd day, so the time of day never
            // matters. A parse failure returns false, the same as for today or a later day.
            dt1 = simpleDateFormat.parse(yearAndDay);
            dt2 = simpleDateFormat.parse(format);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return false;
        }
        if (dt1.getTime() < dt2.getTime()) {
            return true;
        } else if (dt1.getTime() > dt2.getTime()) {
            return false;
        } else if (dt1.getTime() == dt2.getTime()) {
            return false;
        }
        return false;
    }


    /**
     * Today as yyyy-MM-dd in the default locale, the same shape checkDayOrYear compares.
     */
    public static String getCurrentYearAndDay() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前时间
        Date currentDate = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(currentDate);
    }

    /**
     * 获取两个时间的差  具体到天为维度
     *
     * @param startDate
     * @param endDate
     */
    public static int getGapCount(Date startDate, Date endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        // Both calendars are cut to midnight before subtracting. 23:00 on one day to 01:00 the
        // next therefore counts as 1 day, and an end before the start gives a negative count.
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);
        return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * 判断给定字符串时间是否为今日
     *
     * @param sdate yyyy-MM-dd
     * @return boolean
     */
    public static boolean isToday(String sdate) {
        if (X3StringUtils.isEmpty(sdate)) {
            return false;
        }
        // Uses exact string equality: sdate must equal the string X3TimeUtils.dateToString returns
        // for the current moment with pattern yyyy-MM-dd. A value with a trailing time part never
        // matches.
        Date date = new Date(System.currentTimeMillis());
        // 把日期转成字符串
        String current = X3TimeUtils.dateToString(date, "yyyy-MM-dd", Locale.CHINA);
        if (X3StringUtils.isEmpty(current)) {
            return false;
        }
        if (current.equals(sdate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 目标时间到当前时间的差值
     *
     * @param startTime
     * @param mContext
     */
    public static String getTimeToNow(String startTime, Context mContext) {
        if (X3StringUtils.isEmpty(startTime)) {
            return "";
        }
        Calendar instance = Calendar.getInstance();
        long currentTime = instance.getTime().getTime();
        try {
            long startLong = stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
            // Only past times produce text; a start at or after now returns an empty string. Under
            // a minute reads as 1 minute, up to 30 days as a day count, and after that as days /
            // 30 months. Years take over only once month reaches 12 and days reach 365: 40 days
            // gives 1 month and 400 days gives 1 year.
            if (currentTime > startLong) {
                long result = currentTime - startLong;
                long days = result / (1000 * 60 * 60 * 24);
                long hours = (result - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = (result - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                if (days == 0) {
                    if (hours == 0) {
                        if (minutes == 0) {
                            minutes = 1;
                        }
                        return String.format(mContext.getString(R.string.x3_mins_ago), minutes, getCurrentUnit(minutes, mContext, false));
                    } else {
                        return String.format(mContext.getString(R.string.x3_hours_ago), hours, getCurrentUnit(hours, mContext, false));
                    }
                }
                if (days <= 30) {
                    return String.format(mContext.getString(R.string.x3_week_ago), days, getCurrentUnit(days, mContext, true));
                }
                long month = days / 30;
                if (month >= 12 && days >= 365) {
                    return String.format(mContext.getString(R.string.x3_years_ago), days / 365, getCurrentUnit(days / 365, mContext, false));
                } else {
                    return String.format(mContext.getString(R.string.x3_months_ago), month, getCurrentUnit(month, mContext, false));
                }
            }
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 时间戳转换为字符串yyyy-MM-dd HH:mm
     */
    public static String LongToString(Long time) {
        // Formats epoch milliseconds with the default locale. Unlike longToStringForStaff(long),
        // it has no special case for 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Current year and month as yyyy-MM in the default locale.
     */
    public static String getCurrentYm() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        //获取当前时间
        Date currentDate = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(currentDate);
    }


    /**
     * 获取两个时间差的月份
     *
     * @param fromDate 开始时间
     * @param toDate   结束时间
     * @return 月份
     */
    public static int getDifferMonth(Date fromDate, Date toDate) {
        Calendar fromDateCal = Calendar.getInstance();//设置开始时间
        Calendar toDateCal = Calendar.getInstance();//设置结束时间
        fromDateCal.setTime(fromDate);
        toDateCal.setTime(toDate);
        // Days of the month are ignored; only calendar months count. Across years, November of
        // year Y to February of Y + 2 gives fromMonth 12 - 11 = 1, toMonth 2 and (2 - 1) * 12 =
        // 12, for a total of 15. Within one year the absolute difference makes the argument order
        // irrelevant.
        int fromYear = fromDateCal.get(Calendar.YEAR);
        int toYear = toDateCal.get(Calendar.YEAR);
        /*同年比较，月份之差*/
        if (fromYear == toYear) {
            return Math.abs(fromDateCal.get(Calendar.MONTH) - toDateCal.get(Calendar.MONTH));
        } else {
            /*年份之差*/
            int fromMonth = 12 - (fromDateCal.get(Calendar.MONTH) + 1);//开始的月份(计算当前为开始年份的总月数)
            int toMonth = toDateCal.get(Calendar.MONTH) + 1;//结束的月份(计算当前为最后一年的总月数)
            /*相差的年份减一：代表完整查过的年，在加上开始年和最后年的总月数*/
            return Math.abs(toYear - fromYear - 1) * 12 + fromMonth + toMonth;
        }
    }

    /**
     * 给日期添加月份数（早于当前时间则取当前时间），把时间转成 yyyy-MM-dd HH:mm:ss 字符串
     *
     * @param sourceDate 需要添加月份的日期时间
     * @param month      添加的月份数
     */
    public static String addMonth(Date sourceDate, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(sourceDate);
        c.add(Calendar.MONTH, month);
        Date time = c.getTime();
        // A result more than one second before now is replaced by the current time, so a negative
        // month count that lands in the past yields now. The one-second margin lets a result at or
        // just before the current moment through unchanged.
        if (time.getTime() < System.currentTimeMillis() - 1000) {
            time = new Date(System.currentTimeMillis());
        }
        // 把日期转成字符串
        return X3TimeUtils.dateToString(time, "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * 获取当前时间，yyyy-MM-dd HH:mm:ss
     *
     * @return 字符
     */
    public static String getDateString() {
        // Current moment via X3TimeUtils.dateToString with the default locale, unlike
        // getTestCarStartTime, which uses the English locale.
        Date date = new Date(System.currentTimeMillis());
        return X3TimeUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }


    /**
     * Parses yyyy-MM-dd HH:mm:ss in the zone returned by X3TimeUtils.getTimeZone() instead of the
     * device default, so the milliseconds follow that zone. Any failure returns 0.
     */
    public static long getDate2Mil(String wd) {
        long wt = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(X3TimeUtils.getTimeZone());
            wt = sdf.parse(wd).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wt;
    }


    /**
     * Current moment as yyyy-MM-dd HH:mm; an exception leaves the empty string.
     */
    public static String getTestCarStartTime() {
        String newTime = "";
        try {
            Date date = new Date(System.currentTimeMillis());
            // The raw value sent to the back-end, so its digits are Latin in every language.
            newTime = X3TimeUtils.dateToString(date, "yyyy-MM-dd HH:mm", Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * Formats now, then reads it back through X3TimeUtils.getCalenderFromStr to get the hour of
     * day. Any exception returns 0, the same value as midnight.
     */
    public static int getHourTime() {
        int newTime = 0;
        try {
            Date date = new Date(System.currentTimeMillis());
            String dateFormat = X3TimeUtils.dateToString(date, "yyyy-MM-dd HH:mm", Locale.getDefault());
            Calendar calenderFromStr = X3TimeUtils.getCalenderFromStr(dateFormat, "yyyy-MM-dd HH:mm");
            newTime = calenderFromStr.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * Same round trip as getHourTime, reading the minute. An exception returns 0, the same as
     * minute zero.
     */
    public static int getMinTime() {
        int newTime = 0;
        try {
            Date date = new Date(System.currentTimeMillis());
            String dateFormat = X3TimeUtils.dateToString(date, "yyyy-MM-dd HH:mm", Locale.getDefault());
            Calendar calenderFromStr = X3TimeUtils.getCalenderFromStr(dateFormat, "yyyy-MM-dd HH:mm");
            newTime = calenderFromStr.get(Calendar.MINUTE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }


    /**
     * Drops the seconds from a yyyy-MM-dd HH:mm:ss value. Both formatters use the default locale,
     * and a parse failure returns an empty string.
     */
    public static String getPickCarTime(String pickTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatShow = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = "";
        try {
            Date parse = format.parse(pickTime);
            time = formatShow.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * 获取起始年份，失败返回1950
     */
    public static int getPickYear(String startTime) {
        if (X3StringUtils.isEmpty(startTime)) {
            return 1950;
        }
        Calendar instance = Calendar.getInstance();
        try {
            Date date = stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int startYear = calendar.get(Calendar.YEAR);
            return startYear;
        } catch (ParseException e) {
            e.printStackTrace();
            return 1950;
        }
    }

    /**
     * Formats now with a caller-supplied pattern under the English locale, giving Latin digits and
     * English month names whatever the language.
     */
    public static String createDate(String format) {
        if (LanguageUtiles.isRtl()) {
            SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.ENGLISH);
            String dataStr = sdf.format(new Date());
            return dataStr;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.ENGLISH);
        String dataStr = sdf.format(new Date());
        return dataStr;
    }

    //传入多少分钟   获取当前时间之后该分钟数的时间
    public static String createDate(String format,int delayMin) {
        // Example: delayMin 15 adds 60 * 1000 * 15 = 900,000 ms to now before formatting. A
        // negative value gives a time in the past.
        SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis()+(60 * 1000 * delayMin));
        String dataStr = sdf.format(date);
        return dataStr;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转为 yyyy-MM-dd HH:mm
     * @param time1
     */
    public static String longToStringForStaff(String time1) {
        // A parse failure and a value that maps to epoch 0 both return an empty string. Each
        // language branch formats as yyyy-MM-dd HH:mm with the English locale.
        long startLong=0;
        try {
            startLong = stringToLong(time1, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startLong == 0) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        SimpleDateFormat sdf = null;
        if (isChina) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
        } else if (LanguageUtiles.isUk()) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
        }
        Date date = new Date(startLong);
        return sdf.format(date);
    }

    /**
     * 按语言显示日期，解析失败返回空串
     * @param time1
     */
    public static String longTimeFormat(String time1) {
        // Keeps only the date: isUk gets MMM dd, yyyy and every other language yyyy-MM-dd. The
        // input must be a full yyyy-MM-dd HH:mm:ss value, or the result is an empty string.
        long startLong=0;
        try {
            startLong = stringToLong(time1, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startLong == 0) {
            return "";
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        SimpleDateFormat sdf = null;
        if (isChina) {
            sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        } else if (LanguageUtiles.isUk()) {
            sdf = new SimpleDateFormat("MMM dd, yyyy",Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        }
        Date date = new Date(startLong);
        return sdf.format(date);
    }
    /**
     * 按语言显示日期，解析失败返回原字符串
     * @param time1
     */
    public static String longTimeFormat2(String time1) {
        // Gives the same output as longTimeFormat, except that unparsable text comes back
        // unchanged instead of empty.
        long startLong=0;
        try {
            startLong = stringToLong(time1, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startLong == 0) {
            return time1;
        }
        boolean isChina = LanguageUtiles.isZhRCN();
        SimpleDateFormat sdf = null;
        if (isChina) {
            sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        } else if (LanguageUtiles.isUk()) {
            sdf = new SimpleDateFormat("MMM dd, yyyy",Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        }
        Date date = new Date(startLong);
        return sdf.format(date);
    }

    /**
     * Pads partial values to the full yyyy-MM-dd HH:mm:ss shape. yyyy-MM gains -01 00:00:00,
     * yyyy-MM-dd gains 00:00:00, and a full value passes unchanged. Anything else, including other
     * separators or single-digit fields, yields an empty string. Only the digit layout is checked,
     * not whether month or day are in range.
     */
    public static String getFulFormatDateString(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }

        if (input.matches("^\\d{4}-\\d{2}$")) {
            return input + "-01 00:00:00";
        } else if (input.matches("^\\d{4}-\\d{2}-\\d{2}$")) {
            return input + " 00:00:00";
        } else if (input.matches("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}$")) {
            return input;
        } else {
            return "";
        }
    }

    /**
     * 获取当前小时
     * @return 当前小时 0-23
     */
    public static int getCurrentHour(){
        // java.time.LocalDateTime is available only from Android API level 26 (O), so older
        // devices fall back to Calendar. Both read the default time zone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return LocalDateTime.now().getHour();
        }
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
    public static int getCurrentMinute(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return LocalDateTime.now().getMinute();
        }
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MINUTE);
    }
    /**
     * Zero-pads the current hour to two digits; for example, hour 7 becomes 07.
     */
    public static String getCurrentHourString(){
        int hour = getCurrentHour();
        int minute = getCurrentMinute();
        return String.format("%02d", hour);
    }
    /**
     * Rounds the current minute down to its ten-minute slot: 37 gives 30 and 5 gives 00.
     */
    public static String getMinuteSlot(){
        int minute = getCurrentMinute();
        int slot = (minute / 10) * 10;
        return String.format("%02d", slot);
    }
    /**
     * Lists every ten-minute slot from 00 through the current one inclusive, so minute 37 gives
     * 00, 10, 20, 30. The list always holds at least 00.
     */
    public static List<String> getMinuteSlotsBeforeNow() {
        int minute = getCurrentMinute();
        int slot = (minute / 10) * 10;

        List<String> slots = new ArrayList<>();
        for (int i = 0; i <= slot; i += 10) {
            slots.add(String.format("%02d", i));
        }
        return slots;
    }

    // 创建SimpleDateFormat对象，注意HH代表24小时制
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Caps the year at 2049 using the shared static sdf, which getNowYMD also uses. A value up to
     * 2049 is returned as the original string, not reformatted. A later year keeps month, day and
     * time, and only the year becomes 2049. Any failure, including a malformed string, returns
     * today at 00:00:00.
     */
    public static String adjustYearIfTooLarge(String timeStr) {
        try {
            Date date = sdf.parse(timeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            if (year <= 2049) {
                return timeStr;
            } else {
                // 将年份设置为2049
                calendar.set(Calendar.YEAR, 2049);
                return sdf.format(calendar.getTime());
            }
        } catch (Exception e) {
            // 解析失败则返回当天零点
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            return sdf.format(now.getTime());
        }
    }

    /**
     * Returns today at 00:00:00.000, formatted with the shared yyyy-MM-dd HH:mm:ss formatter; this
     * is the same value adjustYearIfTooLarge returns on failure.
     */
    public static String getNowYMD() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return sdf.format(now.getTime());
    }
}
