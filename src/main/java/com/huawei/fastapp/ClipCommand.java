package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for clip: later drawing is limited to the current path, until restore.
 */
public class ClipCommand extends DefaultEnabledBase {
    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.clipPath(drawer.path);
    }
}
