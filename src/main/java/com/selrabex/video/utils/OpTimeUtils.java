/*
 * Parses date strings to epoch milliseconds, re-formats them from one pattern into another, and
 * tests whether a string is a signed integer. Each call builds its own SimpleDateFormat with the
 * default locale, so no formatter state is shared between calls.
 */
package com.selrabex.video.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class OpTimeUtils {
    public static final String PATTERN_ISSUE_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String PATTERN_EPISODE_TIME = "yyyy-MM-dd";
    public static final String TIME_FORMAT_YYYY_MM_DD_1 = "yyyyMMdd";

    /**
     * @param formatTime     待转换的时间(要符合pattern格式)<br>举例:2017-02-15T10:50:17+0800
     * @param formatTimePattern    原始时间格式<br>举例:yyyy-MM-dd'T'HH:mm:ssZ
     * @return 成功转换后的时间(timestamp) 失败返回-1
     */
    public static long transformTime(String formatTime, String formatTimePattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatTimePattern, Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(formatTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed parse is only printed, and -1 signals it, e.g. "2017-02-15" with
        // PATTERN_ISSUE_TIME gives -1.
        return date != null ? date.getTime() : -1L;
    }

    /**
     * @param formatTime     待转换的时间(要符合pattern格式)<br>举例:2017-02-15T10:50:17+0800
     * @param originalFormatTimePattern    原始时间格式<br>举例:yyyy-MM-dd'T'HH:mm:ssZ
     * @param transformTimePattern   转换后的时间格式<br/>举例:yyyy-MM-dd
     * @return 成功转换时间格式后的时间 失败返回空串
     */
    public static String transformTime(String formatTime, String originalFormatTimePattern, String transformTimePattern) {
        // Stays empty if parsing or formatting throws, so an empty result means the conversion
        // failed.
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(originalFormatTimePattern, Locale.getDefault());
            Date date = sdf.parse(formatTime);
            if (date != null) {
                SimpleDateFormat formatter = new SimpleDateFormat(transformTimePattern, Locale.getDefault());
                time = formatter.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 判断字符串是否为整数字符串
     * @param str
     * @return true为整数字符串
     */
    public static boolean isInteger(String str) {
        // Matches an optional + or - followed by one or more digits: "-42" and "+7" match, "4.2"
        // and "" do not. There is no range check, so very long digit strings still match, and a
        // null str throws from matcher.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    public OpTimeUtils() {
    }
}
