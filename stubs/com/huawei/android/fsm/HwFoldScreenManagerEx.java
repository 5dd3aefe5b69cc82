// Stand-in for the ROM's fold screen manager (a device API): a device that does not fold.
package com.huawei.android.fsm;

import java.util.ArrayList;
import java.util.List;

public final class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    private static final List<FoldDisplayModeListener> LISTENERS = new ArrayList<>();

    private HwFoldScreenManagerEx() {
    }

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    /**
     * Always false in this stub, unlike the ROM's manager, which answers true on a foldable
     * device.
     */
    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    public static synchronized void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        LISTENERS.remove(listener);
    }
}
