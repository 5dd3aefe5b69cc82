/*
 * Canvas command that intersects the canvas clip with the context's current path.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasContext;

public class ClipPathOperation extends CanvasCommand {
    @Override
    public void apply(CanvasContext canvasContext) {
        canvasContext.canvas.clipPath(canvasContext.path);
    }
}
