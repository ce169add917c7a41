/*
 * Parses server timestamps in year-month-day hour:minute:second form into a Date; null input or
 * input that does not parse gives null.
 */
package com.dorrevik.mt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期工具类 */
public class DateUtils {
    /** 服务器返回的时间格式 */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 把服务器时间字符串解析为Date
     * @return 解析失败时返回 null
     */
    public static Date parseDate(String str) {
        if (str == null) {
            return null;
        }
        try {
            // A new formatter on each call avoids sharing SimpleDateFormat, which is not
            // thread-safe; parse also accepts text that trails a valid date.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
