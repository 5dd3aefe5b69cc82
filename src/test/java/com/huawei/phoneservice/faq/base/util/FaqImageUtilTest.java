package com.huawei.phoneservice.faq.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

/**
 * The feedback kit's picture compression: a picture over 32 KB as JPEG is scaled down by its longer side / 200
 * and re-encoded at a lower quality; a small one is kept as it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaqImageUtilTest {
    @Test
    public void largePictureIsScaledAndReencoded() {
        byte[] jpeg = FaqImageUtil.compressImage(noise(800, 600));
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, decoded.getWidth());
        assertEquals(150, decoded.getHeight());
        assertTrue(jpeg.length / 1024 <= 32);
    }

    @Test
    public void smallPictureIsKept() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        assertSame(picture, FaqImageUtil.compressScale(picture));
    }

    private static Bitmap noise(int width, int height) {
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
