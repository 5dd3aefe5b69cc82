package com.huawei.fastapp;

import android.graphics.Paint;
import android.graphics.Shader;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.fastapp.api.view.canvas.LinearGradient;

/**
 * Canvas command that sets a linear gradient as the fill style.
 */
public class SetFillLinearGradientCommand extends DefaultEnabledBase {
    public final LinearGradient gradient;

    public SetFillLinearGradientCommand(LinearGradient gradient) {
        this.gradient = gradient;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        apply(drawer.fillPaint);
    }

    /**
     * Without colours or with unmatched positions the paint keeps its current style.
     */
    public final void apply(Paint paint) {
        if (gradient.mColors == null || gradient.mPositions == null) {
            return;
        }
        try {
            paint.setShader(new android.graphics.LinearGradient(gradient.mX, gradient.mY, gradient.mX1,
                    gradient.mY1, gradient.mColors, gradient.mPositions, Shader.TileMode.CLAMP));
        } catch (IllegalArgumentException e) {
            new StringBuilder().append("Illegal argument : ").append(e.getMessage());
        }
    }
}
