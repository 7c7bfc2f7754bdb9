/*
 * Converts between the app's UTC timestamp strings, epoch milliseconds and display strings, and
 * formats durations. Input strings are parsed with the pattern from initSimpleFormat and then
 * reformatted with an output pattern in the default locale and time zone. Failures come back as
 * "Unknown", 0 or null rather than as exceptions. A new SimpleDateFormat is built on every call,
 * because that class holds mutable state between parses.
 */
package com.belrolio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Sentinel returned by findTimeElapsed when the start time is 0.
     */
    public static final double INVALID_DURATION = -1000000;

    private TimeUtil() {
    }

    private static String formatDateString(String regularDateTime, String outputPattern) {
        String dateStr;
        SimpleDateFormat simpleFormat = initSimpleFormat();
        try {
            Date date = simpleFormat.parse(regularDateTime);
            // The output formatter uses the device's default time zone, so the UTC instant is
            // shown in local time.
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            dateStr = outputFormat.format(date);
        } catch (Exception e) {
            dateStr = "Unknown";
            e.printStackTrace();
        }
        return dateStr;
    }

    private static String formatTimestamp(long timestamp, String outputPattern) {
        String dateStr;
        try {
            Date date = new Date(timestamp);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            dateStr = outputFormat.format(date);
        } catch (Exception e) {
            dateStr = "Unknown";
            e.printStackTrace();
        }

        return dateStr;
    }

    public static String convertLongToCalendarShort(long dateMS) {
        return formatTimestamp(dateMS, "MM/dd/yy");
    }

    public static long convertToLongTS(String updatedStr) {
        // Returns 0 when parsing fails, which is the same value as the epoch itself.
        long ts = 0;
        SimpleDateFormat simpleFormat = initSimpleFormat();
        try {
            Date date = simpleFormat.parse(updatedStr);
            ts = date.getTime();
        } catch (Exception ignored) {
        }
        return ts;
    }

    /**
     * Convert millis to seconds, rounded to a number with two decimal places of accuracy.
     *
     * @param millis input value
     * @return output value
     */
    public static double convertToSeconds(double millis) {
        // Example: 1234.5 ms becomes 1.2345 s, times 100 is 123.45, which rounds to 123, giving
        // 1.23.
        double seconds = (millis / 1000);
        seconds = Math.round(seconds * 100);
        return seconds / 100;
    }

    public static String convertToStringDateCalendarFull(String regularDateTime) {
        return formatDateString(regularDateTime, "MM/dd/yyyy");
    }

    public static String convertToStringDateCalendarShort(String regularDateTime) {
        return formatDateString(regularDateTime, "MM/dd/yy");
    }

    public static String convertToStringDateFull(String regularDateTime) {
        return formatDateString(regularDateTime, "MM/dd/yy   hh:mm a");
    }

    public static String convertToStringDateTimeAM_PM(String regularDateTime) {
        return formatDateString(regularDateTime, "hh:mm:ss a");
    }

    public static String convertToStringDateTimePlain(String regularDateTime) {
        return formatDateString(regularDateTime, "HH:mm:ss");
    }

    /**
     * Returns null if the string does not match the caller's format.
     */
    public static Date convertUpdated(String updatedStr, SimpleDateFormat simpleFormat) {
        Date rawTime = null;
        try {
            rawTime = simpleFormat.parse(updatedStr);
        } catch (Exception ignored) {
        }
        return rawTime;
    }

    /////////////////////////////////////////////////////////////
    // duration methods

    /**
     * String format should be like "%02d:%02d:%02d" for hh:mm:ss.
     */
    public static String determinieDurationStr(
            int durationMS,
            String pattern
    ) {
        // Rounds to the nearest whole second first. For example, 3,725,600 ms becomes 3726 s,
        // giving hh 1, mm 126 / 60 = 2 and sec 6, so the pattern in the comment above yields
        // 01:02:06. The pattern must accept three int arguments.
        int sec = (int) Math.round(durationMS / 1000.0);

        int hh = sec / 3600;
        int mm = sec % 3600 / 60;
        sec = sec % 60;

        return String.format(pattern, hh, mm, sec);
    }

    public static long getCurrentTimeMs() {
        Date now = new Date();
        return now.getTime();
    }

    public static SimpleDateFormat initSimpleFormat() {
        SimpleDateFormat simpleFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        // Input strings are read as UTC, and Locale.US keeps parsing independent of the device
        // language.
        simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleFormat;
    }

    public static boolean timeStampIsOutdated(long elapsedMS, long timestamp) {
        Date current = new Date();
        long diffMS = current.getTime() - timestamp;
        // A timestamp in the future, which gives a negative difference, counts as outdated.
        if (diffMS < 0) {
            return true;
        }
        return diffMS >= elapsedMS;
    }

    public static double findTimeElapsed(long startTimeMS, long endTimeMS) {
        // A start of 0 is treated as unset. Otherwise the result is end minus start, which can be
        // negative.
        if (startTimeMS == 0) {
            return TimeUtil.INVALID_DURATION;
        }
        return endTimeMS - startTimeMS;
    }

}
