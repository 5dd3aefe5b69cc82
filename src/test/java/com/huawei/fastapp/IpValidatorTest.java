/*
 * Checks that an eight-group IPv6 address is accepted and that the same text ending in a colon is
 * rejected.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IpValidatorTest {
    @Test
    public void eightGroupsWithATrailingColonAreNotAnAddress() {
        assertTrue(IpValidator.isIpAddress("2001:db8:0:0:0:0:2:1"));
        assertFalse(IpValidator.isIpAddress("2001:db8:0:0:0:0:2:1:"));
    }
}
