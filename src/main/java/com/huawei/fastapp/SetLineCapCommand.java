package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for lineCap; CanvasModule codes it 1 butt, 2 round, 3 square.
 */
public class SetLineCapCommand extends DefaultEnabledBase {
    public final int cap;

    public SetLineCapCommand(int cap) {
        this.cap = cap;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.strokePaint.setStrokeCap(cap == 2 ? Paint.Cap.ROUND : cap == 3 ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
    }
}
