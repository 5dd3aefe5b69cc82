package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.fastapp.api.view.canvas.LinearGradient;

/**
 * Canvas command that sets a linear gradient as the stroke style.
 */
public class SetStrokeLinearGradientCommand extends SetFillLinearGradientCommand {
    public SetStrokeLinearGradientCommand(LinearGradient gradient) {
        super(gradient);
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        apply(drawer.strokePaint);
    }
}
