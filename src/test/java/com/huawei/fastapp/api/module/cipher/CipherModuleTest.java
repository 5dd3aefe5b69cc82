package com.huawei.fastapp.api.module.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * system.cipher getRandomValues: 1..32 random bytes as lowercase hex; a size outside that range
 * answers "".
 */
@RunWith(RobolectricTestRunner.class)
public class CipherModuleTest {
    @Test
    public void getRandomValuesGivesLowercaseHexOfTheSizeAndRefusesOutOfRange() {
        CipherModule cipher = new CipherModule();
        String a = cipher.getRandomValues(16, null);
        assertTrue(a, a.matches("[0-9a-f]{32}"));
        assertNotEquals(a, cipher.getRandomValues(16, null));
        assertEquals(64, cipher.getRandomValues(32, null).length());
        assertEquals("", cipher.getRandomValues(0, null));
        assertEquals("", cipher.getRandomValues(33, null));
    }
}
