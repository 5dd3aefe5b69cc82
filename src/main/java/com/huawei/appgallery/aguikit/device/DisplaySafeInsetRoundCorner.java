/*
 * Holds one process-wide Rect for the rounded-corner safe inset behind a lazily created singleton.
 * The Rect lives in a static field, so every caller of set, get and release shares one value.
 * release stores null, so the getter returns null until a Rect is set again.
 */
package com.huawei.appgallery.aguikit.device;

import android.graphics.Rect;

public class DisplaySafeInsetRoundCorner {
    private static final Object LOCK = new Object();
    private static DisplaySafeInsetRoundCorner instance;
    private static Rect rectRound;

    public static DisplaySafeInsetRoundCorner getInstance() {
        DisplaySafeInsetRoundCorner displaySafeInsetRoundCorner;
        synchronized (LOCK) {
            // Creation happens under LOCK, so concurrent first calls receive the same instance.
            if (instance == null) {
                instance = new DisplaySafeInsetRoundCorner();
            }
            displaySafeInsetRoundCorner = instance;
        }
        return displaySafeInsetRoundCorner;
    }

    public Rect getSafeInsetRoundCorner() {
        return rectRound;
    }

    public void release() {
        setSafeInsetValue(null);
    }

    public void setSafeInsetRoundCorner(Rect rect) {
        setSafeInsetValue(rect);
    }

    private static void setSafeInsetValue(Rect rect) {
        // The caller's Rect is stored by reference, so later changes the caller makes to it show
        // through the getter.
        rectRound = rect;
    }
}
