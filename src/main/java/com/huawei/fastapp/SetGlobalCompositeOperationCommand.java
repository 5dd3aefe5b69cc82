package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command that sets globalCompositeOperation: the drawer blends later commands with its mode.
 */
public class SetGlobalCompositeOperationCommand extends DefaultEnabledBase {
    private final String type;

    public SetGlobalCompositeOperationCommand(String type) {
        this.type = type;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.setCompositeOperation(type);
    }
}
