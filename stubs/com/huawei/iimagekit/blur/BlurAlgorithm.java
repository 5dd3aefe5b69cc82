// Stand-in for the maker's image kit blur (outside code): a two-pass box blur on the CPU.
package com.huawei.iimagekit.blur;

import android.graphics.Bitmap;

public class BlurAlgorithm {
    /**
     * Blurs src into dst (they may be the same bitmap; both must have src's size and dst must be
     * mutable) with a horizontal and a vertical box of the given radius.
     */
    public void blur(Bitmap src, Bitmap dst, int radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxPass(pixels, buffer, width, height, radius, true);
        boxPass(buffer, pixels, width, height, radius, false);
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static void boxPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = in[horizontal ? line * width + k : k * width + line];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] =
                    (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
