package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Used to set canvas properties and does not perform actual drawing operations.
 */
public class CanvasAttrSetter extends DefaultEnabledBase {
    public final int mode;

    public CanvasAttrSetter(int mode){
        this.mode = mode;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        // The text baseline code that TextDrawOperation reads; nothing is drawn.
        drawer.textAlign = mode;
    }
}
