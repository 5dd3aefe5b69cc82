/*
 * Checks that HexUtils writes each byte as two upper-case hex digits and reads either case back.
 * 0x80 and 0xAB show that negative bytes are not sign-extended. A character outside 0-9 and a-f
 * maps to -1.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilsTest {
    @Test
    public void bytesRoundTripThroughUpperCaseHex() {
        // 0 and 0x0f check that the leading zero is kept, as "00" and "0F".
        byte[] bytes = {0, (byte) 0xAB, 0x7f, (byte) 0x80, 0x0f};
        String hex = HexUtils.bytesToHex(bytes);
        assertEquals("00AB7F800F", hex);
        assertArrayEquals(bytes, HexUtils.hexToBytes(hex));
        assertArrayEquals(bytes, HexUtils.hexToBytes(hex.toLowerCase()));
    }

    @Test
    public void nonHexCharacterIsMinusOne() {
        assertEquals(-1, HexUtils.hexCharToInt('g'));
        assertEquals(15, HexUtils.hexCharToInt('f'));
    }
}
