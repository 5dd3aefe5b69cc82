/*
 * Builds an AppGalleryShadowFrameLayout from the application context and lays it out only three
 * pixels wide, checking that layout completes and keeps that width.
 */
package com.huawei.appgallery.aguikit.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppGalleryShadowFrameLayoutTest {
    @Test
    public void aThreePixelWideLayoutIsLaidOut() {
        AppGalleryShadowFrameLayout layout =
            new AppGalleryShadowFrameLayout(RuntimeEnvironment.getApplication());

        // Left 0 and right 3 give a width of 3 and a height of 100.
        layout.layout(0, 0, 3, 100);

        assertEquals(3, layout.getWidth());
    }
}
