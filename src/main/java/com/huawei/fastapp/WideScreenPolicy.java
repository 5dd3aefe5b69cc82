package com.huawei.fastapp;

/**
 * The orientation rules of a page on wide screens: an "auto" page follows the device, so the
 * loader neither forces the requested orientation on it nor keeps one on a fold-state change.
 */
public final class WideScreenPolicy {
    private WideScreenPolicy() {
    }

    public static boolean isAutoOrientation(String orientation) {
        return "auto".equals(orientation);
    }
}
