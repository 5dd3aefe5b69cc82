package com.huawei.fastapp;

import android.graphics.Matrix;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for transform(a, b, c, d, e, f): multiplies the current transform by that matrix.
 */
public class TransformCommand extends DefaultEnabledBase {
    public final Matrix matrix = new Matrix();

    public TransformCommand(float a, float b, float c, float d, float e, float f) {
        matrix.setValues(new float[] {a, c, e, b, d, f, 0, 0, 1});
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.concat(matrix);
    }
}
