/*
 * Bitmap helpers for decoding, cropping, compressing, tinting and blurring Android images. The
 * blur path starts with scaleDown, which shrinks the source by a factor. drawScaled then paints it
 * onto a smaller ARGB_8888 canvas, and stackBlur with stackBlurPixels blurs that copy in place.
 * newBlur builds a mirrored-edge composite before this chain and runs changeSaturation after it.
 * decodeSampledBitmap combines computeTargetSize and computeSampleSize to decode a file near a
 * requested size. Most methods return null instead of throwing when the input is null, recycled or
 * has a non-positive size, checked through isValidSize.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils4 {
    public static final String TAG = "Bitmaps";

    public static final int COLOR_LEVELS = 256;

    // RGB color mask
    public static final int RED_MASK = 0x00ff0000;

    public static final int GREEN_MASK = 0x0000ff00;

    public static final int BLUE_MASK = 0x000000ff;

    public static final int ALPHA_MASK = 0xff000000;

    public static final int KILOBYTE = 1024;

    public static final int RGB_MASK = 0xffffff;

    // height ratio
    public static final double HEIGHT_RATIO = 0.2;

    // percent scale
    public static final double PERCENT_SCALE = 100;

    public static final int BLUR_SIZE_X = 16;

    public static final int BLUR_SIZE_Y = 16;

    public static final int BYTE_BITS = 8;

    public static final int DECIMAL_BASE = 10;

    // max channel value
    public static final int MAX_CHANNEL = 0xff;

    /**
     * Defaults for blur: shrink the image by 20, then blur with radius 4.
     */
    public static final float DEFAULT_BLUR_RADIUS = 4;

    public static final float DEFAULT_SCALE = 20f;

    /**
     * Example: a 400x300 image yields a new blurred 20x15 bitmap, and sentBitmap itself is left
     * unchanged.
     */
    public static Bitmap blur(Bitmap sentBitmap) {
        return scaleDown(sentBitmap, DEFAULT_BLUR_RADIUS, DEFAULT_SCALE);
    }

    /**
     * Dimensions are divided by mScale and truncated, so 400x300 at 20 gives 20x15. A side shorter
     * than mScale truncates to 0, which makes the method return null.
     */
    public static Bitmap scaleDown(Bitmap sentBitmap, float radius, float mScale) {
        if (sentBitmap != null && !sentBitmap.isRecycled() && (sentBitmap.getWidth() != 0)
                && (sentBitmap.getHeight() != 0)) {
            int width = (int) (sentBitmap.getWidth() / mScale);
            int height = (int) (sentBitmap.getHeight() / mScale);
            if (!isValidSize(width, height)) {
                return null;
            }

            Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return drawScaled(overlay, sentBitmap, radius, mScale);
        }

        return null;
    }

    /**
     * Draws sentBitmap into bitmap at 1/mScale so it fills the smaller target, then blurs the
     * target in place. A zero scale is rejected before the division.
     */
    public static Bitmap drawScaled(Bitmap bitmap, Bitmap sentBitmap, float radius, float mScale) {
        if (bitmap == null || sentBitmap == null || NumericUtils.equalsFloat(mScale, 0)) {
            return null;
        }

        // Set its density to match the destination, in case it isn't already:
        bitmap.setDensity(sentBitmap.getDensity());

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, 0);

        // Scale it to fit
        float scale = 1 / mScale;
        canvas.scale(scale, scale);

        // Do the drawing
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of sampling single source pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(sentBitmap, 0, 0, paint);
        // The radius is truncated, so any radius below 1, such as 0.5, makes stackBlur return
        // null.
        return stackBlur(bitmap, (int) radius);
    }

    /**
     * saturation is a percentage: 100 keeps the colors and 0 gives grayscale. The result is a new
     * ARGB_8888 bitmap and the input is not modified.
     */
    public static Bitmap changeSaturation(Bitmap bmp, int saturation, float darkAlpha) {
        Logger3.debug(TAG, "changeSaturation start");
        if (bmp == null) {
            Logger3.warn(TAG, "changeSaturation bmp is null");
            return null;
        }

        if (!isValidSize(bmp.getWidth(), bmp.getHeight())) {
            return null;
        }

        Bitmap outBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        if (outBitmap == null) {
            return bmp;
        }
        // Set its density to match the destination, in case it isn't already:
        outBitmap.setDensity(bmp.getDensity());
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation((float) (saturation / 100.0));
        // ColorMatrix holds 20 floats in 4 rows of 5. The first 16 include the whole red, green
        // and blue rows, so scaling them by 1 - darkAlpha darkens the output; darkAlpha 0.3 keeps
        // 70% of each channel.
        if (darkAlpha > 0) {
            float[] array = cm.getArray();
            float darkRatio = 1 - darkAlpha;
            for (int i = 0; i < 16; i++) {
                array[i] *= darkRatio;
            }
        }

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        Canvas canvas = new Canvas(outBitmap);
        canvas.drawBitmap(bmp, 0, 0, paint);
        Logger3.debug(TAG, "changeSaturation end");
        return outBitmap;
    }

    /**
     * Encodes as JPEG at quality 100, then lowers the quality by bitPcs until the result fits
     * maxSize kilobytes or another step would go below 0. The final bytes are written to os, which
     * is flushed but left open for the caller.
     */
    public static void compressToStream(Bitmap bitmap, int maxSize, int bitPcs, OutputStream os) {
        if (bitmap == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);

        // Kilobytes come from integer division, so with maxSize 50 any result up to 52223 bytes is
        // accepted. With bitPcs 10 the qualities tried are 100, 90 and so on, down to 0 at most.
        while (baos.toByteArray().length / KILOBYTE > maxSize && i - bitPcs >= 0) {
            i -= bitPcs;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
        }

        try {
            os.write(baos.toByteArray());
            os.flush();
        } catch (FileNotFoundException e) {
            Logger3.warn(TAG, "compressBitmap file invalid!");
        } catch (IOException e) {
            Logger3.error(TAG, "compressBitmap", e);
        } finally {
            FileUtils6.closeQuietly(baos);
        }
    }

    @Nullable
    public static Bitmap createEmptyBitmap(int destWidthPx, int destHeightPx, Bitmap.Config config) {
        if (config == null) {
            return null;
        }
        if (!isValidSize(destWidthPx, destHeightPx)) {
            return null;
        }
        return Bitmap.createBitmap(destWidthPx, destHeightPx, config);
    }

    /**
     * Blurs sentBitmap in place and returns that same object rather than a copy, so the bitmap
     * must be mutable for setPixels to succeed.
     */
    public static Bitmap stackBlur(Bitmap sentBitmap, int radius) {
        if (sentBitmap == null || sentBitmap.isRecycled() || radius < 1) {
            return null;
        }
        return stackBlurPixels(sentBitmap, radius);
    }

    // Blurs the bitmap in place: a horizontal pass into r/g/b, then a vertical pass back into the pixels.
    public static Bitmap stackBlurPixels(Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window width; radius 4 spans 9 pixels.
        int div = radius * 2 + 1;

        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum;
        int gsum;
        int bsum;
        int stackPointer;
        int stackStart;
        int[] vmin = new int[Math.max(w, h)];

        // divsum is (radius + 1) squared, the sum of the triangular weights radius + 1 - abs(i)
        // across the window, so radius 4 gives 25. dv maps each weighted sum to its average, and
        // its 25 * 256 = 6400 entries cover the largest possible sum, 255 * 25 = 6375.
        int divsum = (div + 2) >> 1;
        divsum *= divsum;
        int dv256Len = divsum * COLOR_LEVELS;
        int[] dv = new int[dv256Len];
        for (int i = 0; i < dv256Len; i++) {
            dv[i] = (i / divsum);
        }

        // Circular buffer holding one RGB triple for each of the div pixels currently inside the
        // window.
        int[][] stack = new int[div][3];
        int yi;
        int yw;
        int rbs;
        int r1 = radius + 1;
        int rOutSum;
        int gOutSum;
        int bOutSum;
        int rInSum;
        int gInSum;
        int bInSum;

        yw = yi = 0;

        for (int y = 0; y < h; y++) {
            // The sums restart for each row. OutSum holds the left half including the centre,
            // InSum holds the right half, and rsum holds the weighted total.
            rsum = gsum = bsum = rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = 0;
            int i;
            int p;
            for (i = -radius; i <= radius; i++) {
                // Indices before the row start clamp to its first pixel and indices past the end
                // clamp to its last, so edge pixels are repeated.
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & RED_MASK) >> 16;
                sir[1] = (p & GREEN_MASK) >> 8;
                sir[2] = p & BLUE_MASK;
                rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }

            stackPointer = radius;

            // Moves the window one pixel right per step. Subtracting OutSum lowers every left
            // weight by one, and the oldest slot is overwritten with the incoming pixel. Adding
            // InSum raises every right weight by one, and the new centre then moves from InSum to
            // OutSum.
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= rOutSum;
                gsum -= gOutSum;
                bsum -= bOutSum;
                stackStart = stackPointer - radius + div;
                int[] sir = stack[stackStart % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                // The clamped incoming index depends only on x, so it is cached on the first row
                // and reused for every later row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yw + vmin[x]];
                sir[0] = (p & RED_MASK) >> 16;
                sir[1] = (p & GREEN_MASK) >> 8;
                sir[2] = p & BLUE_MASK;
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rsum += rInSum;
                gsum += gInSum;
                bsum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[(stackPointer) % div];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi++;
            }
            yw += w;
        }
        // Vertical pass over the horizontally blurred r, g and b arrays, using the same
        // sliding-window steps along each column.
        for (int x = 0; x < w; x++) {
            int yp;
            rInSum = gInSum = bInSum = rOutSum = gOutSum = bOutSum = rsum = gsum = bsum = 0;
            yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;

                int[] sir = stack[i + radius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;

                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }

                // Stepping stops at the last row, so prefill rows past the bottom repeat it. Rows
                // above the top are clamped to row 0 by the max above.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackPointer = radius;
            for (int y = 0; y < h; y++) {
                // Keeps each pixel's original alpha and replaces only its RGB with the blurred
                // values.
                pix[yi] = (pix[yi] & ALPHA_MASK) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= rOutSum;
                gsum -= gOutSum;
                bsum -= bOutSum;

                stackStart = stackPointer - radius + div;
                int[] sir = stack[stackStart % div];

                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];

                // vmin is reused from the horizontal pass. Here it caches the row offset of the
                // incoming pixel, computed on the first column only.
                if (x == 0) {
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];

                rsum += rInSum;
                gsum += gInSum;
                bsum += bInSum;

                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];

                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];

                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];

                yi += w;
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return bitmap;
    }

    /**
     * Returns the largest power of two that does not exceed the smaller of the two size ratios.
     * Example: 4000x3000 to 1000x1000 gives ratios 4 and 3, so the result is 2.
     */
    public static int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        double findRatio = Math.min((double) srcWidth / dstWidth, (double) srcHeight / dstHeight);
        float mInSampleSize = 1;
        while (mInSampleSize * 2 <= findRatio) {
            mInSampleSize *= 2;
        }
        return (int) mInSampleSize;
    }

    /**
     * Crops a region of at most width by height, centred horizontally but taken from the top edge;
     * note that height comes before width. Returns null for an invalid size or when createBitmap
     * rejects the arguments.
     */
    public static Bitmap getCenterCropBitmap(Bitmap bitmap, int height, int width) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Bitmap newbit = null;
        try {
            int h = Math.min(height, bitmap.getHeight());
            int w = Math.min(width, bitmap.getWidth());
            if (isValidSize(w, h)) {
                newbit = Bitmap.createBitmap(bitmap,
                    Math.max((bitmap.getWidth() - w) / 2, 0), 0, w, h, null, false);
            }
        } catch (IllegalArgumentException e) {
            Logger3.error(TAG, "getCenterBitmap", e);
        }
        return newbit;
    }

    /**
     * Returns the width that fits the bitmap's aspect ratio into the target box, where a 0 target
     * side means unconstrained. Example: 800x600 into 400x100 has ratio 0.75, and 400 * 0.75 = 300
     * exceeds 100, so the width is 100 / 0.75 = 133.
     */
    public static int computeTargetSize(int targetWidth, int targetHeight,
                                        int bitmapWidth, int bitmapHeight) {
        if (targetWidth == 0 && targetHeight == 0) {
            return bitmapWidth;
        }

        if (targetWidth == 0) {
            return (int) (bitmapWidth * (1.0 * targetHeight / bitmapHeight));
        } else if (targetHeight == 0) {
            return targetWidth;
        } else {
            double sourceScale = bitmapHeight * 1.0 / bitmapWidth;
            return targetWidth * sourceScale > targetHeight
                ? (int) (targetHeight / sourceScale) : targetWidth;
        }
    }

    /**
     * Decodes the file at src to fit within targetWidth by targetHeight, keeping the aspect ratio
     * and never enlarging the image.
     */
    public static Bitmap decodeSampledBitmap(String src, int targetWidth, int targetHeight) {
        if (src == null) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);

        final int sourceWidth = options.outWidth;
        final int sourceHeight = options.outHeight;

        // Calling computeTargetSize with the axes swapped yields the height. The width waits in
        // newWidth because the second call still needs the original targetWidth. Continuing the
        // 800x600 into 400x100 example, this gives 133x100.
        int newWidth = computeTargetSize(targetWidth, targetHeight, sourceWidth, sourceHeight);
        targetHeight = computeTargetSize(targetHeight, targetWidth, sourceHeight, sourceWidth);
        targetWidth = newWidth;
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(sourceWidth, sourceHeight, targetWidth,
            targetHeight);
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(src, options);
        Bitmap scaledBitmap;

        if (unscaledBitmap == null) {
            return null;
        }

        // A sampled decode that already fits is returned as is. Otherwise it is scaled to exactly
        // the target size and the intermediate bitmap is recycled.
        if (unscaledBitmap.getWidth() <= targetWidth
            && unscaledBitmap.getHeight() <= targetHeight) {
            scaledBitmap = unscaledBitmap;
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, targetWidth,
                targetHeight,
                true);
            unscaledBitmap.recycle();
        }

        return scaledBitmap;
    }

    /**
     * Clamps darkAlpha to 0..1, turns it into the alpha byte and keeps color's RGB. Example: 0.5
     * with 0x123456 gives 0x7F123456, because 255 * 0.5 truncates to 127.
     */
    public static int alphaColor(float darkAlpha, int color) {
        float alpha = darkAlpha;
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        int newColor = (int) (MAX_CHANNEL * alpha) << 24;
        newColor += (color & RGB_MASK);
        return newColor;
    }

    public static boolean isValidSize(int destWidthPx, int destHeightPx) {
        return destWidthPx > 0 && destHeightPx > 0;
    }

    /**
     * Builds a canvas the size of inputSrc in three layers: a vertically mirrored band of the top
     * rows, the input shifted down by that band, and from y = band + width a mirrored band of the
     * bottom rows. The composite is shrunk by preScale, blurred with radius level, then passed to
     * changeSaturation. Returns null on bad input or OutOfMemoryError.
     */
    public static Bitmap newBlur(Bitmap inputSrc, int level, int saturation, float darkAlpha,
                                 float preScale) {
        Bitmap outBitmap = inputSrc;
        if (inputSrc == null || !isValidSize(inputSrc.getWidth(), inputSrc.getHeight())) {
            Logger3.warn(TAG, "newBlur error");
            return null;
        }

        try {
            int imageHeight1st = (int) (inputSrc.getHeight() * HEIGHT_RATIO);
            if (imageHeight1st == 0) {
                // E.g. a height under 5 px gives 0 and falls back to 10, capped at the height.
                imageHeight1st = Math.min(DECIMAL_BASE, inputSrc.getHeight());
            }

            // These are the rows left under a width-tall square placed after the top band.
            // Example: for 300x400 the top band is 80 and the bottom band is 400 - 80 - 300 = 20,
            // drawn at y 380 to fill the canvas.
            int imageHeight3st = inputSrc.getHeight() - imageHeight1st - inputSrc.getWidth();
            if (imageHeight3st <= 0) {
                imageHeight3st = Math.min(DECIMAL_BASE, inputSrc.getHeight());
            }

            Matrix matrix = new Matrix();
            // A y scale of -1 turns each band upside down.
            matrix.preScale(1, -1);
            Bitmap bitmap1st;
            Bitmap bitmap3st;
            bitmap1st = Bitmap.createBitmap(inputSrc, 0, 0, inputSrc.getWidth(), imageHeight1st,
                matrix,
                false);
            // If the bottom band would be at least as tall as the image is wide, the whole
            // unflipped input is drawn there instead; 100x500 gives 300, which is at least 100.
            if (imageHeight3st >= inputSrc.getWidth()) {
                bitmap3st = outBitmap;
            } else {
                bitmap3st = Bitmap.createBitmap(inputSrc, 0, inputSrc.getHeight() - imageHeight3st,
                    inputSrc.getWidth(), imageHeight3st, matrix,
                    false);
            }

            // RGB_565 has no alpha channel, so any transparency in the input is lost from this
            // point on.
            Bitmap mixedBitmap = Bitmap.createBitmap(inputSrc.getWidth(), inputSrc.getHeight(),
                Bitmap.Config.RGB_565);
            mixedBitmap.setDensity(inputSrc.getDensity());
            Canvas canvas = new Canvas(mixedBitmap);
            canvas.drawBitmap(bitmap1st, 0, 0, null);
            canvas.drawBitmap(inputSrc, 0, imageHeight1st, null);
            canvas.drawBitmap(bitmap3st, 0, imageHeight1st + inputSrc.getWidth(), null);
            outBitmap = scaleDown(mixedBitmap, level, preScale);
            if (outBitmap != null) {
                outBitmap = changeSaturation(outBitmap, saturation, darkAlpha);
            }
            Logger3.debug(TAG, "newBlur end");
        } catch (OutOfMemoryError ooe) {
            Logger3.warn(TAG, "newblur OutOfMemoryError");
            return null;
        }

        return outBitmap;
    }

    /**
     * Scales source to cover the destination while keeping its aspect ratio and centres it, so the
     * overflow is clipped; note that height comes before width.
     */
    public static Bitmap cropCenter(Bitmap source, int destHeightPx, int destWidthPx) {
        if (source == null || !isValidSize(destWidthPx, destHeightPx)) {
            return null;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Compute the scaling factors to fit the new height and width respectively.
        float xScale = (float) destWidthPx / sourceWidth;
        float yScale = (float) destHeightPx / sourceHeight;
        // The larger factor makes both sides reach the destination. Example: 200x100 into 50x50
        // picks 0.5, giving 100x50 placed at left -25.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centred in the new size give by the parameters
        float left = (destWidthPx - scaledWidth) / 2;
        float top = (destHeightPx - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our
        // new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(destWidthPx, destHeightPx, source.getConfig());
        if (dest == null) {
            return null;
        }
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);
        return dest;
    }

    /**
     * Paints a translucent overlayColor over source in place and returns it, so the bitmap must be
     * mutable for the Canvas. A null source is returned unchanged.
     */
    public static Bitmap applyColorOverlay(Bitmap source, float darkAlpha, int overlayColor) {
        if (source != null) {
            int overlay = alphaColor(darkAlpha, overlayColor);
            new Canvas(source).drawColor(overlay);
        }
        return source;
    }
}
