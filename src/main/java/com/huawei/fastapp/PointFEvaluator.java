/*
 * Interpolates between two PointF values, combining x and y separately through MiscUtils.lerpFloat
 * with the given progress.
 */
package com.huawei.fastapp;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class PointFEvaluator extends InterpolatedValue<PointF> {
    public final PointF tmpPoint = new PointF();

    public PointFEvaluator(PointF startValue, PointF endValue) {
        super(startValue, endValue);
    }

    public PointFEvaluator(PointF startValue, PointF endValue, Interpolator interpolator) {
        super(startValue, endValue, interpolator);
    }

    @Override
    public PointF interpolate(PointF startValue, PointF endValue, float progress) {
        float x = MiscUtils.lerpFloat(startValue.x, endValue.x, progress);
        float y = MiscUtils.lerpFloat(startValue.y, endValue.y, progress);
        // The same tmpPoint is returned and overwritten on every call, so callers must copy it
        // before interpolating again.
        this.tmpPoint.set(x, y);
        return this.tmpPoint;
    }
}
