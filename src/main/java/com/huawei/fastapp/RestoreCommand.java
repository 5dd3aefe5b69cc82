package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for restore: pops what save pushed; a restore without a save does nothing.
 */
public class RestoreCommand extends DefaultEnabledBase {
    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        if (drawer.stateStack.isEmpty()) {
            return;
        }
        drawer.currentCanvas.restore();
        drawer.restore();
    }
}
