// Stand-in for the ROM's notch query (a device API): a screen with no notch.
package com.hihonor.android.util;

public final class HwNotchSizeUtil {
    private HwNotchSizeUtil() {
    }

    /** Width and height of the notch in pixels. */
    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }

    public static boolean hasNotchInScreen() {
        return false;
    }
}
