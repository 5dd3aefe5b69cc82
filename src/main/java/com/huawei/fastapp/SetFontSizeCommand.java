package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command that sets the text size (in pixels) of both paints.
 */
public class SetFontSizeCommand extends DefaultEnabledBase {
    public final float size;

    public SetFontSizeCommand(float size) {
        this.size = size;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.fillPaint.setTextSize(size);
        drawer.strokePaint.setTextSize(size);
    }
}
