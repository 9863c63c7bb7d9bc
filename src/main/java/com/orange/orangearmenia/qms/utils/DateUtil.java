/*
 * Parses server timestamps and formats dates for display. Parsing expects the
 * yyyy-MM-dd'T'HH:mm:ss form, while the formatting helpers take epoch milliseconds or a Calendar
 * and return date, time, month or countdown text. The millisecond-based helpers build their
 * Calendar with Calendar.getInstance(), so results follow the device's default time zone.
 */
package com.orange.orangearmenia.qms.utils;

import com.orange.orangearmenia.utils.LangUtil;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {
    public static Calendar toCalendar(String date) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        // The pattern has no zone, so the text is read as local time; a string that does not match
        // throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        calendar.setTime(sdf.parse(date));
        return calendar;
    }

    public static String getDateFromCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date createdDate = calendar.getTime();
        return new SimpleDateFormat("dd.MM.yyyy").format(createdDate);
    }

    public static String getTimeFromCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date createdDate = calendar.getTime();
        // The hh pattern is a 12-hour clock with no AM/PM marker, so 13:05 and 01:05 both print as
        // 01:05. getTime below uses HOUR_OF_DAY for 24-hour output.
        return new SimpleDateFormat("hh:mm").format(createdDate);
    }

    public static String getTime(long timeInMilliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliseconds);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return String.format("%02d:%02d", hour, minute);
    }

    public static String getDateWithMonthName(Calendar calendar) {
        // Short month names come from the default locale, and Calendar.MONTH is zero-based, so
        // index 0 gives the first month's name. An index outside 0 to 11 returns the literal
        // "wrong".
        String[] monthNames = new DateFormatSymbols().getShortMonths();
        int monthIndex = calendar.get(Calendar.MONTH);
        if (monthIndex >= 0 && monthIndex <= 11) {
            return monthNames[monthIndex];
        }
        return "wrong";
    }

    public static String getDateWithLocalization(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String localization = LangUtil.getLocalization();
        String pattern = "MMM dd, yyyy - HH:mm";
        // Month abbreviations follow the locale built from LangUtil.getLocalization(), while the
        // hour uses the 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, new Locale(localization));
        return sdf.format(calendar.getTime());
    }

    /**
     * For a target 135 minutes ahead, diffMinutes is 135 and diffHours is 2, which leaves 15
     * minutes and gives "02 : 15"; seconds are truncated. For a past time, division truncates
     * toward zero and negative parts are clamped to 0, giving "00 : 00". Hours above 99 print with
     * more digits.
     */
    public static String getTimeLeft(long time) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long duration = time - currentTime;
        long diffMinutes = duration/1000/60;
        long diffHours = diffMinutes / 60;
        diffMinutes = diffMinutes - (diffHours * 60);
        diffMinutes = diffMinutes < 0 ? 0 : diffMinutes;
        diffHours = diffHours < 0 ? 0 : diffHours;
        return String.format("%02d : %02d", diffHours, diffMinutes);
    }

    /**
     * Uses the same computation as the millisecond overload, measured from the current moment to
     * toTime.
     */
    public static String getTimeLeft(Calendar toTime) {
        Calendar fromTime = Calendar.getInstance();
        long duration = toTime.getTimeInMillis() - fromTime.getTimeInMillis();
        long diffMinutes = duration/1000/60;
        long diffHours = diffMinutes / 60;
        diffMinutes = diffMinutes - (diffHours * 60);
        diffMinutes = diffMinutes < 0 ? 0 : diffMinutes;
        diffHours = diffHours < 0 ? 0 : diffHours;
        return String.format("%02d : %02d", diffHours, diffMinutes);
    }
}
