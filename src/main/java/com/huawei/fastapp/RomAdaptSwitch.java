package com.huawei.fastapp;

/**
 * Whether package names and class paths are adapted to the ROM: always, never, or (AUTO) only on
 * the builds that need it, which BrandPackageUtils decides. No setting forces it here, so the mode
 * is AUTO.
 */
public enum RomAdaptSwitch {
    ENABLE,
    DISABLE,
    AUTO;

    public static RomAdaptSwitch getMode() {
        return AUTO;
    }
}
