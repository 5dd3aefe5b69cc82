/*
 * Checks that ContentRestrictManager reports the LEVEL_NONE restriction level for an age when no
 * grade thresholds are loaded.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentRestrictManagerTest {
    @After
    public void tearDown() {
        // The manager is a singleton, so its state is cleared so that it does not carry into later
        // tests.
        ContentRestrictManager.getInstance().clear();
    }

    @Test
    public void restrictInfoWithoutGradeConfigGivesLevelNone() {
        // No grade config asset is shipped, so no age thresholds are loaded.
        String[] info = ContentRestrictManager.getInstance().getRestrictInfo(RuntimeEnvironment.getApplication(), 10);
        // The second element of the returned array holds the level as a string, and for age 10 it
        // is LEVEL_NONE.
        assertEquals(String.valueOf(ContentRestrictManager.LEVEL_NONE), info[1]);
    }
}
