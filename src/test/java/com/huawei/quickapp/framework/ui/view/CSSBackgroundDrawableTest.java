/*
 * Draws a half-transparent drawable with a 4-pixel red border into a 20 by 20 bitmap, and checks
 * that a border pixel carries the drawable's alpha rather than full opacity.
 */
package com.huawei.quickapp.framework.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A faded drawable (FlexButton's pressed state sets its alpha) fades its square-cornered border with the fill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CSSBackgroundDrawableTest {
    @Test
    public void alphaFadesTheSquareBorder() {
        CSSBackgroundDrawable drawable = new CSSBackgroundDrawable(false);
        drawable.setBorderWidth(8, 4f);
        drawable.setBorderColor(8, Color.RED);
        drawable.setAlpha(128);
        drawable.setBounds(0, 0, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // Pixel (1, 10) sits one column in and halfway down, inside the 4-pixel band, and opaque
        // red scaled by 128/255 leaves alpha 128.
        assertEquals(128, Color.alpha(bitmap.getPixel(1, 10)));
    }
}
