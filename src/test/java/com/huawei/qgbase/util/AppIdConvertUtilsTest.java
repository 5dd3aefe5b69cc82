/*
 * Checks the two directions of app id conversion on small examples, including empty input,
 * prefixes, a non-numeric id and the 1000000 boundary.
 */
package com.huawei.qgbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIdConvertUtilsTest {
    @Test
    public void leagueIdsFollowThePrefixAndRangeRules() {
        assertEquals("", AppIdConvertUtils.toLeagueAppId(""));
        assertEquals("2000123", AppIdConvertUtils.toLeagueAppId("2000123"));
        // An "H" prefix is just stripped.
        assertEquals("100", AppIdConvertUtils.toLeagueAppId("H100"));
        // With a "C" prefix and a value of 2000000 or more, the result is the value minus 2000000:
        // 2000123 gives 123.
        assertEquals("123", AppIdConvertUtils.toLeagueAppId("C2000123"));
        // "SC5" adds 1000000 to 5, giving 1000005.
        assertEquals("1000005", AppIdConvertUtils.toLeagueAppId("SC5"));
        assertEquals("10000000", AppIdConvertUtils.toLeagueAppId("E10000000"));
        // A prefixed id with no number gives the empty string.
        assertEquals("", AppIdConvertUtils.toLeagueAppId("Cabc"));
    }

    @Test
    public void hiSpaceIdsInvertTheLeagueMapping() {
        // Unlike toLeagueAppId, empty input gives null here.
        assertNull(AppIdConvertUtils.toHiSpaceAppId(""));
        assertEquals("C77", AppIdConvertUtils.toHiSpaceAppId("C77"));
        assertEquals("C2000123", AppIdConvertUtils.toHiSpaceAppId("123"));
        assertEquals("C5", AppIdConvertUtils.toHiSpaceAppId("1000005"));
        // 1000005 loses its 1000000 offset and gives C5, but exactly 1000000 is kept whole as
        // C1000000.
        assertEquals("C1000000", AppIdConvertUtils.toHiSpaceAppId("1000000"));
    }
}
