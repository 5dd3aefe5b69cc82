/*
 * Canvas command that undoes the latest save on the canvas and on the context state together.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasContext;

public class RestoreCanvasOperation extends CanvasCommand {
    @Override
    public void apply(CanvasContext canvasContext) {
        // A save count of 1 is the base level, so a restore with no matching save is skipped, and
        // the context state is left unchanged too.
        if (canvasContext.canvas.getSaveCount() > 1) {
            canvasContext.canvas.restore();
            canvasContext.restoreState();
        }
    }
}
