package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Used to set canvas properties and does not perform actual drawing operations.
 */
public class CanvasAttrSetter extends CanvasDrawable {
    public final int mode;

    public CanvasAttrSetter(int mode){
        this.mode = mode;
    }

    @Override
    public void apply(CanvasDrawer drawer) {
        // The mode value is written as the drawer's lineWidth, and nothing is drawn.
        drawer.lineWidth = mode;
    }
}
