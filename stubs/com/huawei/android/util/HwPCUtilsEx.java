// Stand-in for the ROM's PC projection query (a device API): never projecting to a PC.
package com.huawei.android.util;

public final class HwPCUtilsEx {
    private HwPCUtilsEx() {
    }

    public static boolean isPcCastMode() {
        return false;
    }
}
