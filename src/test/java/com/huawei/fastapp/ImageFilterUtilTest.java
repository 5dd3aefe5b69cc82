/*
 * Checks that "GIF" still maps to the gif filter under a Turkish default locale. In that locale,
 * lower-casing "I" gives a dotless "ı", so a lookup that converted case with the default locale
 * would miss.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ImageFilterUtilTest {
    @Test
    public void upperCaseFormatsMatchUnderATurkishLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertSame(ImageFilterUtil.gifFilter, ImageFilterUtil.createImageFilter("GIF"));
        } finally {
            // Restored so that later tests run under the original locale.
            Locale.setDefault(saved);
        }
    }
}
