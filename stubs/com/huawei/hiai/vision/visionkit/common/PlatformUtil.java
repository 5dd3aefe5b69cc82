// Stand-in for the vision kit's platform probe: this build serves the home region.
package com.huawei.hiai.vision.visionkit.common;

public final class PlatformUtil {
    private PlatformUtil() {
    }

    public static boolean isOversea() {
        return false;
    }
}
