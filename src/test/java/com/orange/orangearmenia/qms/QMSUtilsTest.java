/*
 * Checks that QMSUtils turns app language codes into the queue service's locale tags and turns
 * ticket times into Calendars and back.
 */
package com.orange.orangearmenia.qms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.orange.orangearmenia.qms.utils.QMSUtils;

import java.util.Calendar;

import org.junit.Test;

/** The language codes and ticket times that the queue-ticket API is sent and answers. */
public class QMSUtilsTest {
    @Test
    public void languageCodesFallBackToRussian() {
        assertEquals("en-US", QMSUtils.getLanguageCode("en"));
        assertEquals("hy-AM", QMSUtils.getLanguageCode("hy"));
        // The match is case-sensitive: "EN" is not recognised and falls back to "ru-RU".
        assertEquals("ru-RU", QMSUtils.getLanguageCode("EN"));
        assertEquals("ru", QMSUtils.getLanguage("ru"));
    }

    @Test
    public void ticketTimeRoundTripsAndBadTextIsNull() {
        // Only text in the yyyy-MM-dd'T'HH:mm:ss form parses; formatting gives back the same text,
        // and any other form yields null.
        Calendar c = QMSUtils.convertStringToDate("2026-12-17T09:30:00");
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertEquals("2026-12-17T09:30:00", QMSUtils.convertDateToString(c));
        assertNull(QMSUtils.convertStringToDate("17.12.2026"));
    }
}
