/*
 * Blends two ARGB colour ints for animation. Each colour channel is converted from gamma-encoded
 * sRGB to linear light with exponent 2.2, interpolated there, and encoded back, while alpha is
 * interpolated directly. One shared, stateless instance serves all callers.
 */
package com.huawei.fastapp;

import android.animation.TypeEvaluator;

import androidx.annotation.RestrictTo;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class GammaArgbEvaluator implements TypeEvaluator {
    public static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

    public static GammaArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        float startA = (((startInt >> 24) & 0xff) / 255f);
        // Channel bytes are scaled to 0..1 before the power so the result stays in 0..1.
        float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255f, 2.2);
        float startG = (float) Math.pow(((startInt >>  8) & 0xff) / 255f, 2.2);
        float startB = (float) Math.pow(((startInt      ) & 0xff) / 255f, 2.2);

        int endInt = (Integer) endValue;
        float endA = (((endInt >> 24) & 0xff) / 255f);
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255f, 2.2);
        float endG = (float) Math.pow(((endInt >>  8) & 0xff) / 255f, 2.2);
        float endB = (float) Math.pow(((endInt      ) & 0xff) / 255f, 2.2);

        // compute the interpolated color in linear space
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        // convert back to sRGB in the [0..255] range
        a = a * 255.0f;
        r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
        g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
        b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

        // Example: black 0xFF000000 to white 0xFFFFFFFF at fraction 0.5 gives linear 0.5 per
        // channel, which encodes to about 186 (0xBA). The result is 0xFFBABABA rather than the
        // plain midpoint 0xFF808080.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
