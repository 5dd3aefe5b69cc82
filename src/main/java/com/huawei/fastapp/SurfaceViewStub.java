/*
 * Reads SurfaceViewConfig.INSTANCE when the class loads; createSurfaceView returns null whatever
 * width and height it gets.
 */
package com.huawei.fastapp;

import android.view.SurfaceView;

public final class SurfaceViewStub {
    static {
        SurfaceViewConfig instance = SurfaceViewConfig.INSTANCE;
    }

    public static SurfaceView createSurfaceView(int width, int height) {
        SurfaceView surfaceView = null;
        return surfaceView;
    }
}
