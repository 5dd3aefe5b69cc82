package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push token's report rule: the token is reported again when no record of the last report is kept (or it is
 * malformed), when another user is signed in, or when the last report is older than fifteen days.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenManagerTest {
    @Test
    public void theTokenIsReportedAgainWhenTheRecordIsMissingForeignOrStale() {
        assertFalse(PushTokenManager.shouldReportToken(PushTokenManager.generateTokenRecord()));

        assertTrue(PushTokenManager.shouldReportToken(""));
        assertTrue(PushTokenManager.shouldReportToken("UNLOGINED"));
        assertTrue(PushTokenManager.shouldReportToken("UNLOGINED|yesterday"));
        assertTrue(PushTokenManager.shouldReportToken("another user|" + System.currentTimeMillis()));
        long sixteenDaysAgo = System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000;
        assertTrue(PushTokenManager.shouldReportToken("UNLOGINED|" + sixteenDaysAgo));
    }
}
