/*
 * Blurs a bitmap with a separable filter whose weights form a triangle. A horizontal pass writes
 * blurred red, green and blue values into three arrays. A vertical pass then reads those arrays
 * and writes the final colours back into the pixel array, keeping each pixel's original alpha.
 * Each pass slides a window of 2 * radius + 1 samples and updates running sums at every step
 * instead of re-adding the window. Edge pixels are repeated beyond the borders. The result is a
 * new ARGB_4444 bitmap.
 */
package com.huawei.appgallery.aguikit.widget.screenshot;

import android.graphics.Bitmap;

import com.huawei.appgallery.aguikit.AGUiKitLog;

public class BlurUtil {
    private static final String TAG = "BlurUtil";
    private static final int PIXEL = 0xff000000;
    private static final int INDEX_ONE_PIXEL = 0x00ff0000;
    private static final int INDEX_TWO_PIXEL = 0x0000ff00;
    private static final int INDEX_THREE_PIXEL = 0x000000ff;
    private static final int PIXEL_NUM = 256;
    private static final int INDEX_ONE = 0;
    private static final int INDEX_TWO = 1;
    private static final int INDEX_THREE = 2;
    private static final int INDEX_COUNT = 3;
    private static final int NUM_ONE = 1;
    private static final int MOVE_EIGHT = 8;
    private static final int MOVE_SIXTEEN = 16;
    private static final int MOVE_ONE = 1;

    private BlurUtil() {}

    /**
     * 模糊算法类
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius) {
        if (sentBitmap == null) {
            AGUiKitLog.LOG.e(TAG, "sentBitmap is null");
            return null;
        }
        // Pixels are read from a mutable copy, so sentBitmap itself is never written.
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < NUM_ONE) {
            AGUiKitLog.LOG.e(TAG, "radius is invalid");
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if ((w == 0) || (h == 0)) {
            AGUiKitLog.LOG.e(TAG, "bitmapWidth or bitmapHeight is invalid");
            return bitmap;
        }
        // pix holds packed ARGB ints in row-major order, at index y * w + x.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - NUM_ONE;
        int hm = h - NUM_ONE;
        int wh = w * h;
        int div = radius + radius + NUM_ONE;

        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum;
        int gsum;
        int bsum;
        int x;
        int y;
        int i;
        int p;
        int yw = 0;
        int yi = 0;
        // divsum is radius + 1, the peak weight, and dvNum = (radius + 1)^2 equals the sum of all
        // weights. dv turns a weighted channel sum into its average by table lookup. With radius
        // 2, the weights are 1,2,3,2,1 for a total of 9, so dv has 256 * 9 entries and a sum of
        // 1800 maps to 200. The largest possible sum, 255 * dvNum, stays in range.
        int divsum = (div + NUM_ONE) >> MOVE_ONE;
        int dvNum = divsum * divsum;
        int[] dv = new int[PIXEL_NUM * dvNum];
        for (i = 0; i < PIXEL_NUM * dvNum; i++) {
            if (dvNum != 0) {
                dv[i] = (i / dvNum);
            }
        }

        // stack is a ring of div slots holding the channels of each sample in the window.
        // stackpointer marks the centre sample.
        int[][] stack = new int[div][INDEX_COUNT];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int radiusPlus = radius + NUM_ONE;
        int routsum;
        int goutsum;
        int boutsum;
        int rinsum;
        int ginsum;
        int binsum;

        // vmin is shared by both passes. It caches clamped column indices during the first row and
        // clamped row offsets during the first column, so it needs max(w, h) entries.
        int widthMax = Math.max(w, h);
        int[] vmin = new int[widthMax];

        for (y = 0; y < h; y++) {
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            rsum = 0;
            gsum = 0;
            bsum = 0;
            // Primes the window for this row. Sample i reads column max(i, 0) clamped to wm, so
            // the left edge repeats column 0, and it gets weight radius + 1 - |i|. Samples with i
            // <= 0 (the centre and the left side) go into the out sums, and those with i > 0 go
            // into the in sums.
            for (i = -radius; i <= radius; i++) {
                int pixIndex = yi + Math.min(wm, Math.max(i, 0));
                if ((pixIndex >= 0) && (pixIndex < wh)) {
                    p = pix[pixIndex];
                    sir = stack[i + radius];
                    if ((sir != null) && (sir.length >= INDEX_COUNT)) {
                        sir[INDEX_ONE] = (p & INDEX_ONE_PIXEL) >> MOVE_SIXTEEN;
                        sir[INDEX_TWO] = (p & INDEX_TWO_PIXEL) >> MOVE_EIGHT;
                        sir[INDEX_THREE] = (p & INDEX_THREE_PIXEL);
                        rbs = radiusPlus - Math.abs(i);
                        rsum += sir[INDEX_ONE] * rbs;
                        gsum += sir[INDEX_TWO] * rbs;
                        bsum += sir[INDEX_THREE] * rbs;
                        if (i > 0) {
                            rinsum += sir[INDEX_ONE];
                            ginsum += sir[INDEX_TWO];
                            binsum += sir[INDEX_THREE];
                        } else {
                            routsum += sir[INDEX_ONE];
                            goutsum += sir[INDEX_TWO];
                            boutsum += sir[INDEX_THREE];
                        }
                    }
                }
            }
            stackpointer = radius;
            // Each step emits the average for column x, then slides right by one. It subtracts the
            // out sums, drops the oldest sample, and loads the incoming sample into the freed slot
            // and the in sums. It then adds the in sums and moves the new centre from the in sums
            // to the out sums.
            for (x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                routsum -= sir[INDEX_ONE];
                goutsum -= sir[INDEX_TWO];
                boutsum -= sir[INDEX_THREE];
                if (y == 0) {
                    // With radius 2 and w 10, column 8 reads min(11, 9) = 9, so the right edge
                    // repeats the last pixel.
                    vmin[x] = Math.min(x + radius + NUM_ONE, wm);
                }
                p = pix[yw + vmin[x]];
                sir[INDEX_ONE] = (p & INDEX_ONE_PIXEL) >> MOVE_SIXTEEN;
                sir[INDEX_TWO] = (p & INDEX_TWO_PIXEL) >> MOVE_EIGHT;
                sir[INDEX_THREE] = (p & INDEX_THREE_PIXEL);
                rinsum += sir[INDEX_ONE];
                ginsum += sir[INDEX_TWO];
                binsum += sir[INDEX_THREE];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + MOVE_ONE) % div;
                sir = stack[stackpointer % div];
                routsum += sir[INDEX_ONE];
                goutsum += sir[INDEX_TWO];
                boutsum += sir[INDEX_THREE];
                rinsum -= sir[INDEX_ONE];
                ginsum -= sir[INDEX_TWO];
                binsum -= sir[INDEX_THREE];
                yi++;
            }
            yw += w;
        }
        // The vertical pass uses the same sliding scheme per column, but reads the horizontally
        // blurred r, g and b arrays instead of pix.
        for (x = 0; x < w; x++) {
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            rsum = 0;
            gsum = 0;
            bsum = 0;
            // yps starts above the image and is clamped to row 0 by Math.max. It stops advancing
            // once i reaches hm, so a radius larger than the height repeats the bottom row.
            int yps = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yps) + x;
                sir = stack[i + radius];
                sir[INDEX_ONE] = r[yi];
                sir[INDEX_TWO] = g[yi];
                sir[INDEX_THREE] = b[yi];
                rbs = radiusPlus - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[INDEX_ONE];
                    ginsum += sir[INDEX_TWO];
                    binsum += sir[INDEX_THREE];
                } else {
                    routsum += sir[INDEX_ONE];
                    goutsum += sir[INDEX_TWO];
                    boutsum += sir[INDEX_THREE];
                }
                if (i < hm) {
                    yps += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (y = 0; y < h; y++) {
                // The alpha byte comes from the original pixel, which is still intact because the
                // horizontal pass wrote only to r, g and b.
                pix[yi] = (PIXEL & pix[yi]) | (dv[rsum] << MOVE_SIXTEEN) | (dv[gsum] << MOVE_EIGHT) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                routsum -= sir[INDEX_ONE];
                goutsum -= sir[INDEX_TWO];
                boutsum -= sir[INDEX_THREE];
                if (x == 0) {
                    // Stored as a row offset (row * w), so adding x gives the array index
                    // directly.
                    vmin[y] = Math.min(y + radiusPlus, hm) * w;
                }
                p = x + vmin[y];
                sir[INDEX_ONE] = r[p];
                sir[INDEX_TWO] = g[p];
                sir[INDEX_THREE] = b[p];
                rinsum += sir[INDEX_ONE];
                ginsum += sir[INDEX_TWO];
                binsum += sir[INDEX_THREE];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + MOVE_ONE) % div;
                sir = stack[stackpointer];
                routsum += sir[INDEX_ONE];
                goutsum += sir[INDEX_TWO];
                boutsum += sir[INDEX_THREE];
                rinsum -= sir[INDEX_ONE];
                ginsum -= sir[INDEX_TWO];
                binsum -= sir[INDEX_THREE];
                yi += w;
            }
        }
        // ARGB_4444 keeps 4 bits per channel, so the blurred colours are quantised in the returned
        // bitmap.
        Bitmap bitmapNew = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        if (bitmapNew == null) {
            AGUiKitLog.LOG.e(TAG, "bitmapNew is null");
            return null;
        }
        bitmapNew.setPixels(pix, 0, bitmapNew.getWidth(), 0, 0, bitmapNew.getWidth(), bitmapNew.getHeight());
        return bitmapNew;
    }
}
