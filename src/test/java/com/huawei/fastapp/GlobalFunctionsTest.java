/*
 * Checks GlobalFunctions against fixed inputs. The inputs cover JavaScript-style parseInt and
 * parseFloat, radix output, rounding by mode name on BigDecimal and double, timestamp formatting
 * and parsing in a named zone, and SHA-256 hex digests in lower and upper case.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The quick-card global methods (the default namespace of the card expression engine).
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalFunctionsTest {
    /**
     * JUnit makes a new test object for each method, so every test gets a fresh instance.
     */
    private final GlobalFunctions functions = new GlobalFunctions();

    @Test
    public void parsesNumbersLikeJavaScript() {
        // The leading space is skipped and reading stops at "p", giving 12. "0x1A" is read as hex
        // 26. In radix 36, "z" is 35, so "-z" gives -35. "px12" has no leading digit, so the
        // result is null, not NaN.
        assertEquals(Long.valueOf(12), functions.parseInt(" 12px"));
        assertEquals(Long.valueOf(26), functions.parseInt("0x1A"));
        assertEquals(Long.valueOf(-35), functions.parseInt("-z", 36));
        assertNull(functions.parseInt("px12"));
        // 3.5e2 is 350, and the trailing letters are ignored.
        assertEquals(350.0, functions.parseFloat("3.5e2abc"), 0);
        assertTrue(Double.isNaN(functions.parseFloat("abc")));
        // 255 in base 16 comes out in lower case.
        assertEquals("ff", functions.toString(255L, 16));
    }

    @Test
    public void roundsByModeName() {
        // ROUND_DOWN cuts 2.345 to 2.34. Without a mode, 2.345 becomes 2.35, a half-up result. The
        // one-argument form rounds 2.5 to the whole number 3 as a Long.
        assertEquals(2.34, functions.format(new BigDecimal("2.345"), 2, "ROUND_DOWN"), 0);
        assertEquals(2.35, functions.format(new BigDecimal("2.345"), 2), 0);
        assertEquals(3L, functions.format(new BigDecimal("2.5")));
    }

    @Test
    public void roundsADecimalDoubleHalfUp() {
        // The double 1.005 is stored as a value just under 1.005, so rounding that exact value
        // half-up would give 1.00. Expecting 1.01 means the decimal form is what gets rounded,
        // with or without the mode name.
        assertEquals(1.01, functions.format(1.005, 2, "ROUND_HALF_UP"), 0);
        assertEquals(1.01, functions.format(1.005, 2), 0);
    }

    @Test
    public void roundsByAModeNameReadFromTheCard() {
        // the name as a card's expression hands it over: text built at run time, not a constant
        String floor = new StringBuilder("ROUND_").append("FLOOR").toString();
        // FLOOR takes 2.5 down to 2 and 2.349 to 2.34.
        assertEquals(2L, functions.format(new BigDecimal("2.5"), floor));
        assertEquals(2.34, functions.format(new BigDecimal("2.349"), 2, floor), 0);
    }

    @Test
    public void printsAndParsesTimestampsInTheGivenZone() {
        // 86,400,000 ms is one day after the epoch, which is midnight of 1970-01-02 in UTC.
        // Parsing that date gives the same number back, text that does not parse gives -1, and an
        // empty pattern prints an empty string.
        assertEquals("1970-01-02 00:00", functions.timestamp2String("yyyy-MM-dd HH:mm", 86_400_000L, "UTC"));
        assertEquals(86_400_000L, functions.string2Timestamp("yyyy-MM-dd", "1970-01-02", "UTC"));
        assertEquals(-1L, functions.string2Timestamp("yyyy-MM-dd", "not a date", "UTC"));
        assertEquals("", functions.timestamp2String("", 0L));
    }

    @Test
    public void hashesWithSha256() {
        // Lower-case hex by default; passing true gives the same digest in upper case.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", functions.sha256("abc"));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                functions.sha256("abc", true));
    }
}
