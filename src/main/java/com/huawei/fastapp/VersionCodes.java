/*
 * Supplies two version codes, each chosen by DeviceUtils3.isSpecialRegion(): legacy codes in that
 * case and current codes otherwise. Each current code is its legacy code plus 1000000, for example
 * 136 and 1000136.
 */
package com.huawei.fastapp;

public class VersionCodes {

    public static final int LEGACY_CODE_BASE = 136;

    public static final int CODE_BASE = 1000136;

    public static final int LEGACY_CODE_ALT = 10025;
    public static final int CODE_ALT = 1010025;

    public static int getPrimaryVersionCode() {
        if (DeviceUtils3.isSpecialRegion()) {
            return LEGACY_CODE_ALT;
        }

        return CODE_ALT;
    }

    public static int getSecondaryVersionCode() {
        if (DeviceUtils3.isSpecialRegion()) {
            return LEGACY_CODE_BASE;
        }

        return CODE_BASE;
    }
}
