package com.huawei.fastapp;

import android.graphics.Bitmap;

public abstract class ColorUtils4 {

    /**
     * 判断颜色是否是深色
     * @param color rgb color
     */
    public static boolean isDarkColor(int color) {
        // Alpha is masked off. For example, 0x808080 gives 128, which is below 192, so it counts
        // as dark.
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        int sum = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
        return sum < 192;
    }

    /**
     * The average colour of the image (the image scaled down to one pixel with filtering).
     */
    public static int getBitmapColor(Bitmap bitmap) {
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        return pixel.getPixel(0, 0);
    }
}
