package com.huawei.fastapp;

/**
 * The screen orientation that PageOrientationManager resolved for a request, and whether the page
 * activity must be recreated so that its layout follows it.
 */
public final class OrientationResult {
    private final int orientation;

    private final boolean recreateNeeded;

    public OrientationResult(int orientation, boolean recreateNeeded) {
        this.orientation = orientation;
        this.recreateNeeded = recreateNeeded;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isRecreateNeeded() {
        return recreateNeeded;
    }
}
