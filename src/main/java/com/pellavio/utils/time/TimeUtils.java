/*
 * Gives the current time as text in a caller-supplied DateFormat, or as whole seconds since the
 * epoch.
 */
package com.pellavio.utils.time;

import java.text.DateFormat;
import java.util.Date;

/**
 * 当前时间的格式化与时间戳。
 */
public class TimeUtils {

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    public static long getNowSec() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
