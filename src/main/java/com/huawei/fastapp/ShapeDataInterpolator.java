/*
 * A keyframe animator that reuses one ColorGradient for every frame. It is sized from the colour
 * count of the first keyframe's start value, or 0 if that value is null, and the list must not be
 * empty. interpolate fills that same object and returns it, so a caller keeping an earlier result
 * must copy it.
 */
package com.huawei.fastapp;

import java.util.List;

public class ShapeDataInterpolator extends KeyframeAnimator<ColorGradient> {
    public final ColorGradient shapeData;

    public ShapeDataInterpolator(List<Keyframe2<ColorGradient>> list) {
        super(list);
        ColorGradient colorGradient = list.get(0).startValue;
        int colorCount = colorGradient != null ? colorGradient.getColorCount() : 0;
        this.shapeData = new ColorGradient(new float[colorCount], new int[colorCount]);
    }

    @Override // com.huawei.fastapp.KeyframeAnimator
    public ColorGradient interpolate(Keyframe2<ColorGradient> keyframe2, float f) {
        this.shapeData.interpolate(keyframe2.startValue, keyframe2.endValue, f);
        return this.shapeData;
    }
}
