package com.orange.orangearmenia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class implements methods which would be used as utility.
 */
public class MGDateManager {

    /**
     * Function to convert date format to another date format
     *
     * @param date
     *            date as string
     * @param fromDateFormat
     *            format of date
     * @param toDateFormat
     *            format which is desired
     * @return formated date as string
     */
    public static String convertDaterFormatTo(String date, String fromDateFormat, String toDateFormat, Locale locale) {
        // Returned unchanged when parsing fails, so callers get "" instead of an exception. An
        // invalid pattern still throws.
        String convertedDate = "";
        try {
            // Formatters are created on every call and never shared, since SimpleDateFormat is not
            // thread-safe. For example, "yyyy-MM-dd" to "dd.MM.yyyy" reorders the same fields.
            SimpleDateFormat fromDateFormatter = new SimpleDateFormat(fromDateFormat, locale);
            Date myDate = fromDateFormatter.parse(date);
            SimpleDateFormat toDateFormatter = new SimpleDateFormat(toDateFormat, locale);
            convertedDate = toDateFormatter.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }
}
