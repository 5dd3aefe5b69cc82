package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for lineJoin; CanvasModule codes it 1 bevel, 2 round, 3 miter.
 */
public class SetLineJoinCommand extends DefaultEnabledBase {
    public final int join;

    public SetLineJoinCommand(int join) {
        this.join = join;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.strokePaint.setStrokeJoin(join == 1 ? Paint.Join.BEVEL : join == 2 ? Paint.Join.ROUND : Paint.Join.MITER);
    }
}
