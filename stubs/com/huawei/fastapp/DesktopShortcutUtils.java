// Stand-in for the device's launcher modes (a ROM feature): a plain phone in normal mode.
package com.huawei.fastapp;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's launcher modes (a ROM feature): this device is a plain phone, in
 * normal mode, with no parent-control mode, no desktop ("bloom") mode and no sub-process mode.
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
     * Whether the hosted app runs in the launcher's sub-process mode, where the loader waits for its
     * load latch; this plain phone has no such mode.
     */
    public static boolean isSubProcessMode() {
        return false;
    }

    /**
     * Whether the launcher holds a shortcut of the app being opened; this plain phone's launcher
     * reports none.
     */
    public static boolean hasShortcut() {
        return false;
    }

    /**
     * Whether the launcher supports the orientation hand-over that makes the loader wait for an
     * orientation change; not on this plain phone.
     */
    public static boolean isSupported() {
        return false;
    }

    /**
     * Device models that may show the agreement whatever their mode.
     */
    public static List<String> getWhiteListModels() {
        return Collections.emptyList();
    }
}
