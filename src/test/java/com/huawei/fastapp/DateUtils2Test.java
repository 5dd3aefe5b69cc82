/*
 * Checks that DateUtils2.parseDate reads an eight-digit year-month-day string with
 * DEFAULT_DATE_PATTERN.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtils2Test {
    @Test
    public void parseDateReadsDateInTheDefaultCompactPattern() {
        // The result is expected to equal a GregorianCalendar built in the default time zone, that
        // is, local midnight of the parsed day.
        Date date = DateUtils2.parseDate("20240105", DateUtils2.DEFAULT_DATE_PATTERN, Locale.US);
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 5).getTime(), date);
    }
}
