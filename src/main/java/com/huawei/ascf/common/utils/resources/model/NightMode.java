/*
 * Night-mode codes that ResKeyParser stores for the "dark" and "light" segments.
 */
package com.huawei.ascf.common.utils.resources.model;

/**
 * NightMode
 */
public enum NightMode {
    DARK(0),
    LIGHT(1);

    private final int code;

    NightMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
