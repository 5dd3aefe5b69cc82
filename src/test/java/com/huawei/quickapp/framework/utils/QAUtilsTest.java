/*
 * Checks how the utilities parse loose style strings: color channels, angles, and numbers that
 * fall back to a default.
 */
package com.huawei.quickapp.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QAUtilsTest {
    @Test
    public void colorChannelsClampAndRejectGarbage() {
        // Half of 255 is 127.5, and it comes back as 128.
        assertEquals(128, QAUtils.convertUnitOrPercent("50%", 255));
        // Out-of-range values clamp to 0..255, while text that is no number gives -1.
        assertEquals(255, QAUtils.convertUnitOrPercent("300", 255));
        assertEquals(0, QAUtils.convertUnitOrPercent("-5", 255));
        assertEquals(-1, QAUtils.convertUnitOrPercent("abc", 255));
        assertTrue(Float.isNaN(QAUtils.parsePercent("x%")));
    }

    @Test
    public void anglesInEveryUnitBecomeDegrees() {
        assertEquals(90f, QAUtils.transformRotate("90deg"), 0.001f);
        // 3.14159265 rad is pi, which is 180 degrees, and 0.25 turn is a quarter of 360, which is
        // 90.
        assertEquals(180f, QAUtils.transformRotate("3.14159265rad"), 0.001f);
        assertEquals(90f, QAUtils.transformRotate("0.25turn"), 0.001f);
        assertEquals(0f, QAUtils.transformRotate("left"), 0f);
    }

    @Test
    public void looseValuesUseTheDefaultWhenTheyDoNotParse() {
        assertEquals(12, QAUtils.getInt("12px"));
        // The fraction is cut off, so 3.7 gives 3.
        assertEquals(3, QAUtils.getInt("3.7"));
        assertNull(QAUtils.getBoolean("yes", null));
        assertEquals(2.5f, QAUtils.getFloat("x", 2.5f), 0f);
    }
}
