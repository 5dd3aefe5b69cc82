package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for save: pushes the transform and clip and the drawer's paints.
 */
public class SaveCommand extends DefaultEnabledBase {
    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.save();
        drawer.save();
    }
}
