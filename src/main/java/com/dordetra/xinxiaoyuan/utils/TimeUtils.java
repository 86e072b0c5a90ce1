/*
 * Formats and parses local-time dates with SimpleDateFormat in the Chinese locale, and reads
 * today's year, month and day from Calendar. Every formatting method goes through format, which
 * builds a fresh formatter on each call.
 */
package com.dordetra.xinxiaoyuan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。Times are milliseconds unless a name says otherwise; callers holding server times in
 * seconds multiply by 1000 first.
 */
public class TimeUtils {

    private static final String YYMMDD = "yyyy-MM-dd";
    private static final String HHMMSS = "HH:mm:ss";
    private static final String HHMM = "HH:mm";
    private static final String YYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new formatter per call means no SimpleDateFormat instance is shared between threads. The
     * device's default time zone applies.
     */
    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /**
     * 当前时间，毫秒
     */
    public static long getCureentTime() {
        // Wall-clock time, which moves if the user changes the device clock.
        return System.currentTimeMillis();
    }

    /**
     * 当前时间 "HH:mm:ss"
     */
    public static String getCureentTimeToString() {
        return format(HHMMSS, getCureentTime());
    }

    /**
     * 今天的日期 "yyyy-MM-dd"
     */
    public static String getDateToYYMMDD() {
        return format(YYMMDD, getCureentTime());
    }

    /**
     * "yyyy-MM-dd"，与getDateToYYMMDD()相同的格式
     */
    public static String getDateYYMMDD(long ms) {
        return format(YYMMDD, ms);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateYYMMDDHHMMSS(long ms) {
        return format(YYMMDDHHMMSS, ms);
    }

    /**
     * "HH:mm"
     */
    public static String getDateToHHMM(long ms) {
        return format(HHMM, ms);
    }

    /**
     * "yyyy-MM-dd" to milliseconds at the start of that day (local time); 0 if it cannot be read.
     */
    public static long dateToStampByYYMMDD(String date) {
        try {
            // Parsing is lenient by default, so an out-of-range month rolls into the next year
            // instead of failing, and text after the date is ignored. A null date throws
            // NullPointerException, which is caught and gives 0.
            return new SimpleDateFormat(YYMMDD, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January and 12 for December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 当前是本月的第几天
     */
    public static int getCurrentDate() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
