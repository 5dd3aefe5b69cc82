package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for closePath: a line back to the start of the current sub-path.
 */
public class ClosePathCommand extends DefaultEnabledBase {
    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.path.close();
    }
}
