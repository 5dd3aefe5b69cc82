package com.huawei.fastapp;

/**
 * The orientation rules of a page on wide screens: an "auto" page follows the device, so the
 * loader neither forces the requested orientation on it nor keeps one on a fold-state change; an
 * orientation is supported where the screen fit applies to it.
 */
public final class WideScreenPolicy {
    private WideScreenPolicy() {
    }

    public static boolean isAutoOrientation(String orientation) {
        return "auto".equals(orientation);
    }

    /**
     * Whether the wide-screen fit supports the orientation (ScreenFitUtil's portrait fit of a
     * running fast app); otherwise the caller falls back to portrait.
     */
    public static boolean isSupportedOrientation(String orientation) {
        return ScreenFitUtil.isPortraitFit(orientation);
    }
}
