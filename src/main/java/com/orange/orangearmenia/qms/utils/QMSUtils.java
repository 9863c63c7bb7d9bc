/*
 * Converts between Calendar and the yyyy-MM-dd'T'HH:mm:ss text form, and maps a two-letter app
 * locale to language codes. Unlike DateUtil.toCalendar, these date helpers log failures and return
 * null instead of throwing.
 */
package com.orange.orangearmenia.qms.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QMSUtils {
    /**
     * Returns null when the text does not match the pattern. A null dateString makes parse throw a
     * NullPointerException, which the ParseException catch does not handle.
     */
    public static Calendar convertStringToDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        Calendar calendar = null;
        try {
            date = format.parse(dateString);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * A null Calendar throws inside the try block and is caught, so the result is null;
     * milliseconds are dropped from the output.
     */
    public static String convertDateToString(Calendar date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dateString = null;
        try {
            dateString = format.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * For example, "hy" gives "hy-AM" and "en" gives "en-US". A null locale throws a
     * NullPointerException from the string switch.
     */
    public static String getLanguageCode(String locale) {
        // anything other than "en" or "hy" falls back to Russian
        String language = "ru-RU";
        switch (locale) {
            case "en":
                language = "en-US";
                break;
            case "hy":
                language = "hy-AM";
                break;
        }
        return language;
    }

    /**
     * Uses the same mapping as getLanguageCode but returns only the two-letter code, so "hy" stays
     * "hy" and any other value gives "ru".
     */
    public static String getLanguage(String locale) {
        // anything other than "en" or "hy" falls back to Russian
        String language = "ru";
        switch (locale) {
            case "en":
                language = "en";
                break;
            case "hy":
                language = "hy";
                break;
        }
        return language;
    }
}
