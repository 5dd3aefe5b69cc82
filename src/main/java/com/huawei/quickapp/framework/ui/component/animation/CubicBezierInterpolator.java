package com.huawei.quickapp.framework.ui.component.animation;

import android.view.animation.PathInterpolator;

/**
 * The CSS cubic-bezier(x1, y1, x2, y2) timing function: a curve from (0, 0) to (1, 1) with the two
 * given control points.
 */
public class CubicBezierInterpolator extends PathInterpolator {
    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
