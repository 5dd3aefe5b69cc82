package com.huawei.fastapp;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    @Test
    public void dataUriWithoutCommaGivesNoBitmap() {
        assertNull(BitmapLoader.decodeBitmap("data:image/png;base64"));
    }
}
