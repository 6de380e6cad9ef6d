/*
 * Formats and parses dates, creating a new SimpleDateFormat on each call that uses the default
 * time zone and locale. It produces yyyy-MM-dd strings, weekday names and labels relative to
 * today. formatRelativeTime combines todayDate and parseDateToMillis to get today's local
 * midnight, then compares a timestamp against it.
 */
package com.dalrazo.app.sales.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CalendarUtils {

    /**
     * 获取当前的日期时间,yyyy-MM-dd HH:mm格式
     */
    public static String currentDateTime() {
        Date curDate = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return timeFormat.format(curDate);
    }


    /**
     * 日期转字符串,yyyy-MM-dd格式
     */
    public static String formatDate(Date sdate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(sdate);
    }

    /**
     * 把date转换成自定义格式string
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 格式化周几
     * "yyyy-MM-dd"
     */
    public static String weekdayOf(String dateString) {
        String weekString = "";
        // Only strings starting with "20" that parse as yyyy-MM-dd give a weekday; any other string
        // gives "". A null string throws.
        if (!dateString.startsWith("20")) {
            return weekString;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing with a ParsePosition returns null on a bad string instead of throwing. Text
        // after the date, such as a trailing time, is ignored.
        Date dt1 = sdf.parse(dateString, new ParsePosition(0));
        if (dt1 == null) {
            return weekString;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt1);
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
        weekString = sdf2.format(calendar.getTime());
        // The weekday name depends on the default locale. The replacement turns a Chinese name
        // such as 星期一 into 周一 and leaves names in other locales unchanged.
        weekString = weekString.replace("星期", "周");
        return weekString;
    }


    /**
     * 把string转换为毫秒数
     *
     * @param date        格式为"yyyy-MM-dd"
     */

    @SuppressLint("SimpleDateFormat")
    public static long parseDateToMillis(String date) {

        Date d = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Null or empty input returns 0 without parsing, so 0 means "no date" here, just as it
            // does for a failed parse.
            if (TextUtils.isEmpty(date)) {
                return 0;
            }
            d = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 解析失败时按空字符串处理
        return d == null ? 0 : d.getTime();
    }

    @SuppressLint("SimpleDateFormat")
    public static String todayDate() {
        long time = System.currentTimeMillis();
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * 格式化时间戳为  今天xx:xx,昨天xx:xx,xx月xx日 格式
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeTime(long mills) {
        // now is midnight at the start of the current local day, so the "today" branch covers any
        // time from midnight on, including future timestamps.
        long now = parseDateToMillis(todayDate());
        String timeStr;
        long catchTime = mills - now;
        if (catchTime >= 0) {
            timeStr = "今天 " + formatTime(mills);
        } else if (now - mills < 24 * 60 * 60 * 1000) {
            timeStr = "昨天 " + formatTime(mills);
        } else {
            Date date = new Date(mills);
            timeStr = new SimpleDateFormat("MM月dd日").format(date);
        }
        return timeStr;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long mills) {
        Date date = new Date(mills);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * 如果有年份 去掉年份
     */
    public static String stripYearPrefix(String date) {
        // A yyyy-MM-dd string becomes MM-dd, because the first five characters are dropped.
        // Strings that do not start with "20", strings of five characters or fewer, and null are
        // returned unchanged.
        if (date != null && date.startsWith("20") && date.length() > 5) {
            return date.substring(5);
        }
        return date;
    }
}
