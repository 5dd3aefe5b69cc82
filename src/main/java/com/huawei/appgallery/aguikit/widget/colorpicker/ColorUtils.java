/*
 * Color helpers for the picker. computeContrast blends a translucent color over an opaque one,
 * turns the sRGB channels into relative luminance and returns the lighter-to-darker ratio.
 * getColorType buckets a hue in degrees into a ColorType. isHuesComplementary tests the circular
 * hue gap against 150 degrees.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

public class ColorUtils {
    //判断为互补色的阈值
    private static final float DIFF_HUE_THRESHOLD = 150;

    /**
     * @param color
     *            argb
     * @return argb arr
     */
    private static int[] colorIntToArr(int color) {
        // Unpacks to [alpha, red, green, blue], each masked to 0–255.
        return new int[]{(color>>24)&0xFF, (color>>16)&0xFF,
                (color>>8)&0xFF, color&0xFF};
    }

    /**
     * compute contrast
     */
    public static float computeContrast(int c1, int c2) {
        int[] c1Arr = colorIntToArr(c1);
        int[] c2Arr = colorIntToArr(c2);
        // Returns -1 when neither color is fully opaque, since there is no opaque backdrop to
        // blend onto.
        if (c1Arr[0] < 0xff && c2Arr[0] < 0xff) {
            return -1;
        } else if (c1Arr[0] >= 0xff) {
            // After the swap, c2Arr holds an opaque color and c1Arr holds the other one.
            int[] temp = c1Arr;
            c1Arr = c2Arr;
            c2Arr = temp;
        }
        if (c1Arr[0] < 0xff) {
            for (int i = 1; i < c1Arr.length; i++) {
                // Alpha-blends c1Arr over c2Arr per color channel and leaves index 0 untouched;
                // e.g. white at alpha 128 over black gives (255*128+0*127)/255 = 128.
                c1Arr[i] = (c1Arr[i]*c1Arr[0] + c2Arr[i]*(0xff - c1Arr[0]))/0xff;
            }
        }
        float[] c1A = contrastCal(c2Arr);
        float[] c2A = contrastCal(c1Arr);
        float c1L = rgb2L(c1A);
        float c2L = rgb2L(c2A);
        //相对明度高的在前面，加0.05防止除以零
        if (c1L > c2L) {
            // The ratio runs from 1 to 21; white against black gives (1+0.05)/(0+0.05) = 21.
            return (c1L + 0.05F)/(c2L + 0.05F);
        } else {
            return (c2L + 0.05F)/(c1L + 0.05F);
        }
    }

    private static float[] contrastCal(int[] arr) {
        float[] preArr = new float[arr.length - 1];
        float per;
        for (int i = 1; i < arr.length; i++) {
            per = arr[i]/255f;
            preArr[i-1] = per > 0.03928f ?
                    (float) Math.pow((per + 0.055f)/1.055f, 2.4f) : per/12.92f;
        }
        return preArr;
    }

    private static float rgb2L(float[] rgbArr) {
        return 0.2126f * rgbArr[0] + 0.7152f * rgbArr[1] + 0.0722f * rgbArr[2];
    }

    /**
     * Each bucket's upper bound is inclusive; e.g. 200 is BLUE, and anything above 320 wraps back
     * to RED.
     */
    public static ColorType getColorType(short h) {
        if (h <= 20) {
            return ColorType.RED;
        } else if (h <= 45) {
            return ColorType.ORANGE;
        } else if (h <= 70) {
            return ColorType.YELLOW;
        } else if (h <= 160) {
            return ColorType.GREEN;
        } else if (h <= 195) {
            return ColorType.CYAN;
        } else if (h <= 270) {
            return ColorType.BLUE;
        } else if (h <= 320) {
            return ColorType.PURPLE;
        } else {
            return ColorType.RED;
        }
    }

    /**
     * 判断是否是互补色
     * @param hue1 色相1
     * @param hue2 色相2
     * @return true表示是互补色
     */
    public static boolean isHuesComplementary(float hue1, float hue2) {
        float diffHue = Math.abs(hue1 - hue2);
        // Uses the shorter arc: 10 and 350 differ by 20, so they are not complementary; 30 and 200
        // differ by 170, which is at least 150, so they are.
        diffHue = diffHue > 180 ? 360 - diffHue : diffHue;
        return diffHue >= DIFF_HUE_THRESHOLD;
    }
}
