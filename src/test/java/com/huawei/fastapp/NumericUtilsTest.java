/*
 * Checks that clampFloat returns the upper bound, 1, when given 5 with bounds 0 and 1.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumericUtilsTest {
    @Test
    public void clampsAValueAboveTheUpperBound() {
        assertEquals(1f, NumericUtils.clampFloat(5f, 0f, 1f), 0f);
    }
}
