/*
 * Date helpers that format the current time and turn second-based timestamp strings into formatted
 * dates. They also express the gap between now and a date as Chinese relative phrases or countdown
 * parts. Relative methods work in whole seconds with fixed units, where a month is 30 days and a
 * year is 360 days. String timestamps are seconds and are multiplied by 1000 before building a
 * Date, while getStringToDate returns milliseconds. Every SimpleDateFormat is created per call,
 * with the default locale and time zone.
 */
package com.pellavio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 时间工具类
 * 拼凑时间
 */

public class DateUtils {

    /**
     * The calendar captured when the class loads. getDate(), getYear() and the other getters read
     * a new one each time, so they give the current time.
     */
    public static Calendar calendar = Calendar.getInstance();//获取日历对象

    /**
     * 获取当前日期
     *
     * @return 当前日期
     */
    public static String getDate() {
        // Month and day are not zero-padded, so the seventh of March ends in "-3-7";
        // getDate(pattern) pads only if its pattern asks.
        StringBuilder builder = new StringBuilder();
        builder.append(getYear()).append("-").append(getMonth()).append("-").append(getDay());
        return builder.toString();
    }

    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }

    /**
     * 获取当前日期和时间
     *
     * @return 当前日期和时间
     */
    public static String getDateAndMinute() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());
    }

    /**
     * 获取当前准确年月日 时分秒
     *
     * @return 当前日期和时间
     */
    public static String getFullDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    /**
     * Values are counts of seconds: ONE_MONTH is 30 × ONE_DAY and ONE_YEAR is 360 × ONE_DAY, not
     * calendar lengths.
     */
    private static final long ONE_MINUTE = 60L;
    private static final long ONE_HOUR = 3600L;
    private static final long ONE_DAY = 86400L;
    private static final long ONE_MONTH = 2592000L;
    private static final long ONE_YEAR = 31104000L;

    /**
     * 返回文字描述的日期
     */
    public static String fromToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        long timestamp = date.getTime() / 1000;
        long curTimestamp = new Date().getTime() / 1000;
        long timestampDiff = curTimestamp - timestamp;

        // For example, 1500 s gives 25, so the result is "25分钟前", and anything under 600 s gives
        // "刚刚". A future date makes the diff negative, so it also lands here and yields "刚刚".
        if (timestampDiff <= ONE_HOUR) {
            // 一小时内
            long m = timestampDiff / ONE_MINUTE;
            if (m < 10)
                return "刚刚";
            return m + "分钟前";
        }

        // Whole hours, truncated: 7199 s gives "1小时前".
        if (timestampDiff <= ONE_DAY) {
            // 一天内
            long m = timestampDiff / ONE_HOUR;
            return m + "小时前";
        }

        // From one day up to a year, every branch returns only the month and day, and past a year
        // the year is added.
        if (timestampDiff <= ONE_DAY * 2) {
            // 二天内(昨天,今天，明天)
            return getMDDate("" + date.getTime() / 1000);
        }

        if (timestampDiff <= ONE_DAY * 3) {
            // 3天内
            return getMDDate("" + date.getTime() / 1000);
        }

        if (timestampDiff <= ONE_MONTH) {
            // 月内
            long d = timestampDiff / ONE_DAY;
            return getMDDate("" + date.getTime() / 1000);
        }

        if (timestampDiff <= ONE_YEAR) {
            // 一年内
            long m = timestampDiff / ONE_MONTH;
            long d = timestampDiff % ONE_MONTH / ONE_DAY;
            return getMDDate("" + date.getTime() / 1000);
        } else {
            // 年
            long d = timestampDiff / ONE_YEAR;

            int month = calendar.get(Calendar.MONTH) + 1;
            return getYMDDate("" + date.getTime() / 1000);
        }
    }

    /**
     * 返回距离日期
     */
    public static String fromDeadline(Date date) {
        // The count runs toward a later date: 90061 s ahead gives d=1, h=1, m=1, which is
        // "只剩下1天1小时1分钟". A past date makes the diff negative and takes this first branch with a
        // zero or negative minute count.
        long timestamp = date.getTime() / 1000;
        long curTimestamp = new Date().getTime() / 1000;
        long timestampDiff = timestamp - curTimestamp;

        if (timestampDiff <= ONE_HOUR) {
            // 一小时内
            long m = timestampDiff / ONE_MINUTE;
            return "只剩下" + m + "分钟";
        }

        if (timestampDiff <= ONE_DAY) {
            // 一天内
            long h = timestampDiff / ONE_HOUR;
            long m = timestampDiff % ONE_HOUR / ONE_MINUTE;
            return "只剩下" + h + "小时" + m + "分钟";
        } else {
            // 一天以上
            long d = timestampDiff / ONE_DAY;
            long h = timestampDiff % ONE_DAY / ONE_HOUR;
            // Minutes come from the remainder within the hour, and the leftover seconds are
            // dropped.
            long m = timestampDiff % ONE_HOUR / ONE_MINUTE;
            return "只剩下" + d + "天" + h + "小时" + m + "分钟";
        }

    }

    /**
     * 返回到日期
     */
    public static String toToday(Date date) {
        long timestamp = date.getTime() / 1000;
        long curTimestamp = new Date().getTime() / 1000;
        long timestampDiff = curTimestamp - timestamp;

        // A future date also lands here, with a zero or negative minute count.
        if (timestampDiff <= ONE_HOUR) {
            // 一小时内
            long m = timestampDiff / ONE_MINUTE;
            return m + "分钟";
        }

        if (timestampDiff <= ONE_DAY) {
            // 一天内
            long m = timestampDiff / ONE_HOUR;
            return m + "小时" + timestampDiff % ONE_HOUR / ONE_MINUTE + "分钟";
        }

        // The date's own clock time is appended without padding, so 9:05 shows as "9点5分".
        if (timestampDiff <= ONE_DAY * 2) {
            // 二天内(昨天,今天，明天)，时分为该时刻的钟点
            return "昨天" + new SimpleDateFormat("H点m分").format(date);
        }

        if (timestampDiff <= ONE_DAY * 3) {
            // 3天内
            return "前天" + new SimpleDateFormat("H点m分").format(date);
        }

        if (timestampDiff <= ONE_MONTH) {
            // 月内
            long d = timestampDiff / ONE_DAY;
            return d + "天前" + new SimpleDateFormat("H点m分").format(date);
        }

        // Example: 40 days 3 h 5 min is 3467100 s. That gives m=1 and a 875100 s remainder, so
        // d=10, h=3, mn=5, and the result is "1个月10天3点5分前".
        if (timestampDiff <= ONE_YEAR) {
            // 一年内
            long m = timestampDiff / ONE_MONTH;
            long d1 = timestampDiff % ONE_MONTH;
            long d = d1 / ONE_DAY;
            long h = d1 % ONE_DAY / ONE_HOUR;
            long mn = d1 % ONE_DAY % ONE_HOUR / ONE_MINUTE;
            return m + "个月" + d + "天" + h + "点" + mn + "分前";
        } else {
            // 年
            long y = timestampDiff / ONE_YEAR;
            long m1 = timestampDiff % ONE_YEAR;
            long m = m1 / ONE_MONTH;
            long d = m1 % ONE_MONTH / ONE_DAY;

            return y + "年前" + m + "月" + d + "天";
        }
    }

    /**
     * 时间戳转换成具体时间
     *
     * @param formatStr 格式
     * @param timeStamp 时间戳
     * @return
     */
    public static String stampToString(String formatStr, String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        // Long.parseLong throws NumberFormatException for non-numeric text, and the value is read
        // as seconds.
        long lt = Long.parseLong(timeStamp);
        Date date = new Date(lt * 1000);
        return format.format(date);
    }

    /**
     * 获取两个时间戳之间相差的天数
     *
     * @param createtime 开始时间戳
     * @param punchtime  结束时间戳
     * @return
     */
    public static String timediff(int createtime, int punchtime) {
        // Integer division truncates, so 172799 s gives "1天", and a negative or sub-day gap gives
        // "0天".
        int lenth = (punchtime - createtime) / 86400;
        if (lenth >= 1) {
            return lenth + "天";
        }
        return "0天";
    }

    public static HashMap<String, String> activitiesCountdownTime(long actual_ent_time) {
        HashMap<String, String> countDown = new HashMap<>();
        // actual_ent_time is in seconds. With 93784 s left, the map holds day "1", hour "02",
        // minute "03" and second "04".
        long long_second = actual_ent_time - System.currentTimeMillis() / 1000;
        if (long_second > 0) {
            long day = long_second / (ONE_DAY);
            long h = long_second % (ONE_DAY) / (ONE_HOUR);
            long m = long_second % (ONE_DAY) % (ONE_HOUR) / (ONE_MINUTE);
            long s = long_second % (ONE_DAY) % (ONE_HOUR) % (ONE_MINUTE);

            countDown.put("day", day + "");

            if (h < 10) {
                countDown.put("hour", "0" + h);
            } else {
                countDown.put("hour", h + "");
            }

            if (m < 10) {
                countDown.put("minute", "0" + m);
            } else {
                countDown.put("minute", m + "");
            }

            if (s < 10) {
                countDown.put("second", "0" + s);
            } else {
                countDown.put("second", s + "");
            }

        } else {
            // Once time is up, no "day" key is put, so a lookup of "day" gets null.
            countDown.put("hour", "00");
            countDown.put("minute", "00");
            countDown.put("second", "00");

        }
        return countDown;
    }


    /**
     * 时间字符串转Long
     *
     * @param time
     * @param format
     * @return
     */
    public static long getStringToDate(String time, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        // If parsing fails, the stack trace is printed and this current-time Date is used instead.
        Date date = new Date();
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns milliseconds, unlike the second-based strings the other methods take.
        return date.getTime();
    }

    /**
     * 把long转换成日期 精确到时分
     * <p>
     * 因为时间戳是10位数的,在转换时必须在后面拼3个0
     *
     * @param timeStamp
     * @return
     */
    public static String getYMDHMDate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Integer.parseInt limits input to the int range and throws beyond it. The 1000L factor
        // makes the product a long, so it does not overflow.
        return sdf.format(new Date(Integer.parseInt(timeStamp) * 1000L));
    }

    /**
     * 把long转换成日期 精确到日
     * <p>
     * 因为时间戳是10位数的,在转换时必须在后面拼3个0
     *
     * @param timeStamp
     * @return
     */
    public static String getYMDDate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(Integer.parseInt(timeStamp) * 1000L));
    }

    public static String getMDDate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(new Date(Integer.parseInt(timeStamp) * 1000L));
    }

    public static String getYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    public static String getMonth() {
        // Calendar.MONTH is zero-based, hence the +1.
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "";
    }

    public static String getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
    }

    /**
     * 获取小时 24小时制
     *
     * @return
     */
    public static String get24Hour() {
        // HOUR_OF_DAY ranges over 0–23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
    }

    public static String getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE) + "";
    }

    public static String getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND) + "";
    }
}
