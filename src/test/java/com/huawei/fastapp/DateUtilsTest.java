/*
 * Checks DateUtils. reformatDate gives an empty string when the text does not match the given
 * year-first form, and parseDate reads a compact yyyyMMdd string.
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
public class DateUtilsTest {
    @Test
    public void reformatDateOfTextNotInYearMonthDayFormGivesEmpty() {
        // The text is day-first with slashes while the pattern is year-first, and the outcome is
        // an empty string rather than an exception.
        assertEquals("", DateUtils.reformatDate("05/01/2024", "yyyy/MM/dd", Locale.US));
    }

    @Test
    public void parseDateReadsCompactDate() {
        // Parsing gives local midnight, which is what the GregorianCalendar comparison assumes.
        Date date = DateUtils.parseDate("20240105", "yyyyMMdd", Locale.US);
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 5).getTime(), date);
    }
}
