/*
 * Provides static helpers that convert between date strings, Date, Calendar and epoch
 * milliseconds, and that answer day-level questions relative to the current moment. Each call
 * builds its own SimpleDateFormat or Calendar, so no formatter or calendar is shared between
 * calls. The parsing helpers chain together: parseDate feeds parseMillis, convertDateFormat pairs
 * that with formatMillis, and isSameDayAfterDays combines addDays with formatDate. Patterns built
 * without an explicit locale use the device default, while most Calendar factories here ask for
 * the China locale.
 */
package com.gy.jaltenia.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Indexed by digit value, so entry i is the numeral for digit i; getChineseDate looks up each
     * decimal digit of the current year, month and day here.
     */
    private static final String[] CHINESE_DIGITS = new String[]{"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /***
     * 比较日期大小。日期格式为：yyyy-MM-dd HH:mm:ss
     * @return 日期相等或解析失败返回0、日期1小于日期2返回-1、日期1大于日期2返回1
     */
    public static int compareDateTime(String DATE1, String DATE2) {
        // The pattern is fixed, so both arguments must carry a date and a time to the second; a
        // string that fails to parse lands in the catch and yields 0, the same result as equal
        // dates.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else if (dt1.getTime() == dt2.getTime()) {
                return 0;
            } else if (dt1.getTime() > dt2.getTime()) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * @param current 开始时间
     * @param pass    结束时间
     * @param fomart  日期格式
     * @return 相差天数；不足一天返回0；结束时间早于开始时间一天及以上或解析失败返回-1
     */
    public static long getDaysBetween(String current, String pass, String fomart) {
        SimpleDateFormat sdf = new SimpleDateFormat(fomart);
        try {
            long diff = sdf.parse(pass).getTime() - sdf.parse(current).getTime();
            // Whole days by integer division, which truncates toward zero: +36 hours gives 1, +20
            // hours gives 0, -20 hours also gives 0, and -30 hours gives -1.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long s = (diff / 1000 % 60);
            System.out.println("时间：--开始时间：" + current + "---：结束时间" + pass);
            System.out.println("时间相差：" + days + "天" + hours + "小时" + minutes + "分钟" + s + "秒。");
            // Because of that truncation, any difference from just over minus one day to just
            // under plus one day returns 0, and only a pass at least a full day earlier reaches
            // -1.
            if (days >= 1) {
                return days;
            } else if (days == 0) {
                return 0;
            } else {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 计算两个时间相差不足一天时的小时数
     *
     * @return 相差一天及以上返回0，不足一天返回相差的小时数，结束时间早于开始时间一天及以上或解析失败返回-1
     */
    public static long getHoursWithinDay(String current, String pass, String fomart) {
        SimpleDateFormat sdf = new SimpleDateFormat(fomart);
        try {
            long diff = sdf.parse(pass).getTime() - sdf.parse(current).getTime();
            // Same split as getDaysBetween: days truncates toward zero and hours is the remainder
            // within the day, carrying the sign of diff.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long s = (diff / 1000 % 60);
            if (days >= 1) {
                return 0;
            } else if (days == 0) {
                // A pass 5 hours after current returns 5, while a pass 5 hours before still has
                // days 0 and returns -5.
                return hours;
            } else {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 把Date类型转换为毫秒数
     */
    public static long dateToMillis(Date date) {
        return date.getTime();
    }

    /**
     * 在当前日期上加上天数
     */
    public static Calendar addDays(int days) {
        // Calendar.add carries across month and year ends, so adding 3 days to the 30th of a
        // 31-day month gives the 2nd of the next month; the time of day stays the current one.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.add(Calendar.DATE, days);
        return c;

    }

    //在当前月份上加上月数
    public static Calendar addMonths(int month) {
        // Calendar.add clamps the day when the target month is shorter, so the 31st plus one month
        // into a 30-day month gives the 30th.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.add(Calendar.MONTH, month);
        return c;
    }

    /**
     * 得到当前日期的中文格式
     */

    public static String getChineseDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);

        String strYear = String.valueOf(year);
        String strMonth = String.valueOf(month);
        String strDay = String.valueOf(day);


        StringBuilder strYearBuilder = new StringBuilder();
        for (int i = 0; i < strYear.length(); i++) {
            strYearBuilder.append(CHINESE_DIGITS[Integer.valueOf(String.valueOf(strYear.charAt(i)))]);
        }
        strYearBuilder.append("年");
        //月
        StringBuilder strMonthBuilder = new StringBuilder();
        // The month is spelled digit by digit, so month 12 becomes the numerals for 1 and 2 rather
        // than a tens form.
        for (int i = 0; i < strMonth.length(); i++) {
            strMonthBuilder.append(CHINESE_DIGITS[Integer.valueOf(String.valueOf(strMonth.charAt(i)))]);
        }
        strMonthBuilder.append("月");
        //日
        StringBuilder strDayBuilder = new StringBuilder();
        // Only the day uses the tens form: 10 gives 十, 15 gives 十五, 20 gives 二十 and 31 gives 三十一;
        // a leading 1 is dropped and a trailing 0 adds nothing.
        if (strDay.length() == 2) {
            Integer first = Integer.valueOf(String.valueOf(strDay.charAt(0)));
            if (!first.equals(1)) {
                strDayBuilder.append(CHINESE_DIGITS[first]);
            }
            strDayBuilder.append("十");

            if (String.valueOf(strDay.charAt(1)).equals("0")) {

            } else {
                strDayBuilder.append(CHINESE_DIGITS[Integer.valueOf(String.valueOf(strDay.charAt(1)))]);
            }

        } else {
            strDayBuilder.append(CHINESE_DIGITS[Integer.valueOf(String.valueOf(strDay.charAt(0)))]);
        }
        strDayBuilder.append("日");


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strYearBuilder).append(strMonthBuilder).append(strDayBuilder);
        return stringBuilder.toString();
    }

    /**
     * 获取当前日历
     */

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance(Locale.CHINA);
    }

    /**
     * 获取当前年月
     */

    public static String getYearMonth() {
        // Result is the year, a dot and a two-digit month, with a leading zero added below 10.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        if (month < 10) {
            return new StringBuffer().append(String.valueOf(year)).append(".").append(
                    "0").append(String.valueOf(month)).toString();
        } else {
            return new StringBuffer().append(String.valueOf(year)).append(".").append(
                    String.valueOf(month)).toString();
        }
    }

    /**
     * 按照"yyyy-MM-dd"的格式格式化日期
     */
    public static String formatDate(Calendar calendar) {
        return (new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)).format(calendar.getTime());

    }


    /**
     * 通过"yyyy-MM-dd HH:mm:ss"的格式来获取其yyyy-MM-dd的串表达式
     */
    public static String formatDateOnly(String beUsedTime) throws ParseException {

        // The input must match the full date-time pattern; the time part is parsed and then
        // dropped, and a mismatch propagates as ParseException.
        return (new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)).format(parseDate(beUsedTime, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 根据指定的格式将字符串转换成Date 如parse("2006-05-10", "yyyy-MM-dd")
     */
    public static Date parseDate(String dateString, String format) throws ParseException {

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(dateString);
    }

    public static long parseMillis(String dateString, String format) throws ParseException {

        Date date = parseDate(dateString, format);
        if (date == null) {
            return 0;
        } else {
            return dateToMillis(date);
        }
    }

    public static String formatMillis(long millis, String format) {

        return new SimpleDateFormat(format).format(new Date(millis));
    }

    /***
     * 日期格式转换 如：2017-11-14 转 20171114
     */
    public static String convertDateFormat(String time, String inform, String outform) {
        try {
            // Any failure, whether the input does not match inform or outform is not a valid
            // pattern, falls through so the caller gets the original string instead of an
            // exception.
            return formatMillis(parseMillis(time, inform), outform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static int getMaxDayOfMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // clear() resets every field, day and time included; without it the current day of month
        // would be kept, and the 31st set into a 30-day month would roll into the next month
        // before the maximum is read. Here month is 1-based, so month 2 gives 29 in a leap year
        // and 28 otherwise.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Note: the month is starting from 0
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取格式化的当前时间
     */
    public static String getFormattedNow(String dateFormat) {

        // The sentinel value is routed to the numeral spelling; any other value must be a valid
        // SimpleDateFormat pattern or the constructor throws IllegalArgumentException.
        if (TextUtils.equals(dateFormat, "ALL_Chinese")) {
            return getChineseDate();
        } else {
            Date now = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

            return sdf.format(now);

        }

    }

    /**
     * 按照"yyyy-MM-dd HH:mm:ss"的格式获取当前时间
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }


    /**
     * 通过给定的年 月 日构建日历类
     */
    public static Calendar createCalendar(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // Unlike getMaxDayOfMonth, month is passed straight through and is 0-based, so 0 means
        // January; hour, minute, second and millisecond stay those of the current moment.
        cal.set(year, month, day);
        return cal;
    }

    /**
     * 获取n个月前的年月
     */
    public static String getYearMonthBefore(int nMonthBefore) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);

        // Negating the argument means a negative count moves forward; Calendar.add borrows from
        // the year, so going back 3 months from February lands in November of the previous year.
        cal.add(Calendar.MONTH, -nMonthBefore);

        int year = cal.get(Calendar.YEAR);

        int month = cal.get(Calendar.MONTH) + 1;

        if (month < 10) {
            return new StringBuffer().append(String.valueOf(year)).append(".").append("0").append(String.valueOf(month)).toString();
        } else {
            return new StringBuffer().append(String.valueOf(year)).append(".").append(String.valueOf(month)).toString();
        }


    }

    /**
     * 给日期加上天数n
     */
    public static String addDaysToDate(String nowDate, int n) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date myDate = null;
        try {
            myDate = sdf.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return nowDate;
        }
        // The 24L factor makes the product long, so a large n cannot overflow int; the step is a
        // fixed 24 hours per day added to midnight of the parsed date.
        Date newDate = new Date(myDate.getTime() + n * 24L * 60L * 60L * 1000L);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        return dateformat.format(newDate);
    }

    /**
     * 判断日期beforeDate是否早于今天
     */
    public static boolean isBeforeToday(String beforeDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date oldDate = sdf.parse(beforeDate);
            // Formatting now and parsing it back yields midnight today, so the comparison is by
            // day only and a date equal to today is not before today.
            Date currentDate = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
            int result = oldDate.compareTo(currentDate);
            if (result < 0) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * 查询当前日期加上beforeDay天后是否与beforeDateTime为同一天
     * 例如：查询30天前则设置 beforeDay为 -30
     */
    public static boolean isSameDayAfterDays(int beforeDay, String beforeDateTime) throws ParseException {
        String parseBeforeDateTime = formatDate(addDays(beforeDay));
        // Only the first 10 characters, the yyyy-MM-dd part, are compared, so a full date-time
        // string matches its day; shorter or empty strings are compared whole, and
        // TextUtils.equals returns false for null.
        if (!TextUtils.isEmpty(beforeDateTime) && beforeDateTime.length() >= 10) {
            beforeDateTime = beforeDateTime.substring(0, 10);
        }
        return TextUtils.equals(parseBeforeDateTime, beforeDateTime);
    }

    /**
     * @param val1 日期一
     * @param val2 日期二
     * @return 是否是同一天
     * @description:得到比较两个Calendar是否是同一天
     */
    public static boolean isSameDay(Calendar val1, Calendar val2) {
        try {
            // Each field is read in that calendar's own time zone; a null argument throws
            // NullPointerException, which the catch turns into false.
            return val1.get(Calendar.YEAR) == val2.get(Calendar.YEAR) && val1.get(Calendar.MONTH) == val2.get(Calendar.MONTH) && val1.get(Calendar.DATE) == val2.get(Calendar.DATE);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
