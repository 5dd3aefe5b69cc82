package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for textAlign; CanvasModule codes it 1 left, 2 center, 3 right (start and end
 * already turned by the direction).
 */
public class SetTextAlignCommand extends DefaultEnabledBase {
    public final int align;

    public SetTextAlignCommand(int align) {
        this.align = align;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        Paint.Align paintAlign = align == 2 ? Paint.Align.CENTER : align == 3 ? Paint.Align.RIGHT : Paint.Align.LEFT;
        drawer.fillPaint.setTextAlign(paintAlign);
        drawer.strokePaint.setTextAlign(paintAlign);
    }
}
