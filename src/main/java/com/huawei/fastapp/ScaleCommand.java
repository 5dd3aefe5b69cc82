/*
 * Holds a fixed pair of scale factors and applies them to the drawer's current canvas when the
 * command runs.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for scale.
 */
public class ScaleCommand extends DefaultEnabledBase {
    public final float x;
    public final float y;

    public ScaleCommand(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        // Multiplies into the existing transform: 2 then 0.5 leaves a net scale of 1.
        drawer.currentCanvas.scale(x, y);
    }
}
