package com.huawei.fastapp;

public enum RenderMode {
    /**
     * Automatically determine the renderer to use.
     */
    AUTOMATIC,

    /**
     * Force the platform to use hardware rendering.
     */
    HARDWARE,

    /**
     * Force the platform to use software rendering.
     */
    SOFTWARE;

    /**
     * A new array is built on each call, so callers may change it.
     */
    public static RenderMode[] getAllModes() {
        return new RenderMode[] {AUTOMATIC, HARDWARE, SOFTWARE};
    }

    /**
     * Returns true if the passed render mode indicates that software rendering
     * should be used.
     */
    public boolean shouldUseSoftwareRendering(int sdkVersion, boolean supportsRequestHint,
        int vectorSupportLevel) {
        switch (this) {
            case HARDWARE:
                return false;
            case SOFTWARE:
                return true;
            default:
                // AUTOMATIC uses software when the hint is supported below SDK 28, when the level
                // exceeds 4, or at SDK 25 or lower. For example, SDK 27 with the hint gives
                // software, and SDK 26 without it at level 4 gives hardware.
                if (supportsRequestHint && sdkVersion < 28) {
                    return true;
                } else if (vectorSupportLevel > 4) {
                    return true;
                } else {
                    return sdkVersion <= 25;
                }
        }
    }

}
