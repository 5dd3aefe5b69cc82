/*
 * Checks that ShareUtils2.appendShareTo adds shareTo as a query parameter: after "?" on a URL
 * without a query, and after "&" when the URL already has one.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtils2Test {
    @Test
    public void theShareTargetIsAddedAsAQueryParameter() {
        assertEquals("https://example.com/app?shareTo=com.example.chat",
            ShareUtils2.appendShareTo("https://example.com/app", "com.example.chat"));
        assertEquals("https://example.com/app?id=1&shareTo=com.example.chat",
            ShareUtils2.appendShareTo("https://example.com/app?id=1", "com.example.chat"));
    }
}
