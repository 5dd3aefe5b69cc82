package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Paints a canvas radial gradient between two circles (x0, y0, r0) and (x1, y1, r1): for t from 0 to
 * 1 the circle whose centre and radius lie at t between the two is outlined in the colour at t, so a
 * later (larger t) circle covers an earlier one. Only the part between the two circles is painted.
 */
public class TwoCircleRadialGradient {
    private static final int MAX_STEPS = 1024;

    public void drawGradient(float x0, float y0, float r0, float x1, float y1, float r1, int[] colors,
                             float[] positions, Canvas canvas) {
        if (colors == null || positions == null || colors.length == 0 || colors.length != positions.length) {
            throw new IllegalArgumentException("colors and positions must have the same length");
        }
        float distance = (float) Math.hypot(x1 - x0, y1 - y0);
        int steps = (int) Math.min(MAX_STEPS, Math.max(1, Math.ceil(Math.max(Math.abs(r1 - r0), distance))));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // a little wider than one step, so neighbouring rings leave no gap
        paint.setStrokeWidth(Math.max(Math.abs(r1 - r0), distance) / steps + 1);
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            float radius = r0 + (r1 - r0) * t;
            if (radius < 0) {
                continue;
            }
            paint.setColor(colorAt(t, colors, positions));
            canvas.drawCircle(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, radius, paint);
        }
    }

    private int colorAt(float t, int[] colors, float[] positions) {
        if (t <= positions[0]) {
            return colors[0];
        }
        for (int i = 1; i < positions.length; i++) {
            if (t <= positions[i]) {
                float span = positions[i] - positions[i - 1];
                float f = span <= 0 ? 1 : (t - positions[i - 1]) / span;
                return mix(colors[i - 1], colors[i], f);
            }
        }
        return colors[colors.length - 1];
    }

    private int mix(int from, int to, float f) {
        return Color.argb(Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
