/*
 * Canvas command that only resets the drawer's shared path; nothing is drawn.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class ResetPaintCommand extends DefaultEnabledBase {
    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        canvasDrawer.path.reset();
    }
}
