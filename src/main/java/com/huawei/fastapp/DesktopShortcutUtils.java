package com.huawei.fastapp;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's launcher modes (a ROM feature): this device is a plain phone, in
 * normal mode, with no parent-control mode and no desktop ("bloom") mode.
 */
public final class DesktopShortcutUtils {
    private DesktopShortcutUtils() {
    }

    public static boolean isNormalMode() {
        return !isParentControlMode();
    }

    public static boolean isParentControlMode() {
        return false;
    }

    public static boolean isBloomSupported() {
        return false;
    }

    /**
     * Device models that may show the agreement whatever their mode.
     */
    public static List<String> getWhiteListModels() {
        return Collections.emptyList();
    }
}
