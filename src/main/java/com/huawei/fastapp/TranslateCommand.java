/*
 * Canvas command that shifts the origin of the drawer's current canvas by the stored offsets, so
 * later drawing on that canvas is offset by them.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Translation class, extending the {@link DefaultEnabledBase DefaultEnabledBase} class
 */

public class TranslateCommand extends DefaultEnabledBase {

    public final float offsetX;

    public final float offsetY;

    public TranslateCommand(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.translate(offsetX, offsetY);
    }
}
