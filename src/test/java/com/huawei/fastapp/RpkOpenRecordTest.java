/*
 * Checks that RpkOpenRecord.checkAndRecord lets the first open of a package pass and reports a
 * second open of that package one second later as limited, under both the "__rdc__" and the
 * "__urc__" marker.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RpkOpenRecordTest {
    @Test
    public void aSecondOpenWithinThreeSecondsIsLimited() {
        RpkOpenRecord record = new RpkOpenRecord();
        long now = System.currentTimeMillis();
        assertFalse(record.checkAndRecord("com.example.app", now, "__rdc__"));
        // The same package 1000 ms after its recorded open, so the call returns true.
        assertTrue(record.checkAndRecord("com.example.app", now + 1000, "__rdc__"));
        assertFalse(record.checkAndRecord("com.example.other", now, "__urc__"));
        assertTrue(record.checkAndRecord("com.example.other", now + 1000, "__urc__"));
    }
}
