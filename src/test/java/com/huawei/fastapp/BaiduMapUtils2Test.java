/*
 * Checks the marker rotation that BaiduMapUtils2.calculateRotation derives from a movement's x and
 * y deltas.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapUtils2Test {
    @Test
    public void rotationForMovesTowardPositiveXAndYAndTowardNegativeX() {
        // A step of (1, 1) gives 315 degrees and a step of (-1, 0) gives 180, each within a
        // tolerance of 0.001.
        assertEquals(315f, BaiduMapUtils2.calculateRotation(1, 1), 0.001f);
        assertEquals(180f, BaiduMapUtils2.calculateRotation(-1, 0), 0.001f);
    }
}
