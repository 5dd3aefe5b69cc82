/*
 * Lets a view take a canvas drawer and report hardware acceleration.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public interface CanvasHost {
    void setCanvasCallback(CanvasDrawer callback);

    boolean supportsHardwareAcceleration();
}
