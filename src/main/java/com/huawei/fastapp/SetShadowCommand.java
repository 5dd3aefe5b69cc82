package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

/**
 * Canvas command for the shadow (offset, blur and colour) of later fills and strokes. A blur of 0
 * keeps a sharp shadow (Paint drops the layer only for radius 0).
 */
public class SetShadowCommand extends DefaultEnabledBase {
    public final float offsetX;
    public final float offsetY;
    public final float blur;
    public final int color;

    public SetShadowCommand(float offsetX, float offsetY, float blur, String color) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.blur = blur;
        this.color = QAResourceUtils.getColor(color, 0);
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        float radius = Math.max(blur, 0.01f);
        drawer.fillPaint.setShadowLayer(radius, offsetX, offsetY, color);
        drawer.strokePaint.setShadowLayer(radius, offsetX, offsetY, color);
    }
}
