/*
 * Decodes an image from a file descriptor in two passes: first only its bounds, then its pixels at
 * the chosen sample size.
 */
package com.baidu.poly.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapUtils {
    /** Decodes the image at a power-of-two scale no smaller than the requested size. */
    public static Bitmap getSmallBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        int sample = 1;
        // Doubles the sample while one more halving still meets both requested sides; e.g.
        // 4000x3000 asked for 1000x700 stops at 4, since 4000/8 is 500, below 1000.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        // Must be turned off again, or the second decode would also return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
