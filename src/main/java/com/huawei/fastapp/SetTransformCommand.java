package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for setTransform: replaces the current transform by the matrix (a, b, c, d, e, f).
 */
public class SetTransformCommand extends TransformCommand {
    public SetTransformCommand(float a, float b, float c, float d, float e, float f) {
        super(a, b, c, d, e, f);
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.setMatrix(matrix);
    }
}
