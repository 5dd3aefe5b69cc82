/*
 * Contract for content that draws itself on a Canvas under a Matrix and alpha, and writes its
 * bounds into a RectF.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface CanvasShapeDrawer extends ContentModel {
    void drawOnCanvas(Canvas canvas, Matrix matrix, int alpha);

    void applyBounds(RectF output, Matrix matrix, boolean applyStroke);
}
