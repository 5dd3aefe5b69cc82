/*
 * Draws the context's current path with its paint on its canvas, then recycles the path.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasContext;

public class CanvasDrawPathCommand extends CanvasCommand {

    @Override
    public void drawPath(CanvasContext canvas) {
        canvas.canvas.drawPath(canvas.path, canvas.paint);
        canvas.recyclePath();
    }
}
