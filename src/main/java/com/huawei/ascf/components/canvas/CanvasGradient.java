/*
 * Describes a canvas linear or radial gradient: its geometry, color stops kept sorted by offset,
 * and a global alpha. createShader turns that state into an Android Shader each time it is called,
 * folding the alpha into every stop color. For radial gradients it uses the two-circle form on
 * Android 12 and later, and a single circle otherwise. equals, hashCode and copy cover every
 * field.
 */
package com.huawei.ascf.components.canvas;

import android.util.Pair;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CanvasGradient {

    private final GradientType type;

    private final float x0;

    private final float y0;

    private final float startRadius;

    private final float x1;

    private final float y1;

    private final float endRadius;

    /**
     * Global alpha in 0..255; 255 or more leaves stop colors unchanged, and negative values make
     * them transparent.
     */
    private int alpha = 255;

    /**
     * Each pair holds an offset in [0, 1] and an ARGB color; addColorStop keeps the list in
     * ascending offset order.
     */
    private final List<Pair<Float, Integer>> colorStops = new ArrayList<>();

    public CanvasGradient(float x0, float y0, float x1, float y1) {
        type = GradientType.LINEAR;
        this.x0 = x0;
        this.y0 = y0;
        startRadius = 0;
        this.x1 = x1;
        this.y1 = y1;
        endRadius = 0;
    }

    public CanvasGradient(float x0, float y0, float startRadius, float x1, float y1, float endRadius) {
        // Only the start radius is checked; endRadius is stored as given.
        if (startRadius < 0 || Float.isNaN(startRadius) || Float.isInfinite(startRadius)) {
            throw new IllegalArgumentException("illegal r");
        }

        type = GradientType.RADIAL;
        this.x0 = x0;
        this.y0 = y0;
        this.startRadius = startRadius;
        this.x1 = x1;
        this.y1 = y1;
        this.endRadius = endRadius;
    }

    private int applyAlpha(int color, int alpha) {
        if (alpha >= 0xFF) {
            return color;
        }

        // The stop's own alpha is scaled by the global alpha. Example: color 0x80FF0000 (alpha
        // 128) with alpha 51 gives 51 * 128 / 255 = 25, so the result is 0x19FF0000.
        return (color & 0xFFFFFF) | ((((alpha < 0 ? 0 : alpha) * (color >>> 24) / 255 << 24)));
    }

    private static Shader createRadialShader(float x0, float y0, float startRadius, float x1, float y1,
        float endRadius, int[] colors, float[] offsets) {
        // built in api for Android 12 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            long[] colorString = new long[colors.length];
            for (int i = 0; i < colors.length; ++i) {
                // Splits the ARGB int into red, green, blue and alpha floats in 0..1, which is the
                // form Color.pack expects.
                colorString[i] = Color
                    .pack(((colors[i] >> 16) & 255) / 255.f, ((colors[i] >> 8) & 255) / 255.f, (colors[i] & 255)
                        / 255.f, (colors[i] >> 24 & 255) / 255.f);
            }
            return new RadialGradient(x0, y0, startRadius, x1, y1, endRadius, colorString, offsets, Shader.TileMode.CLAMP);
        }

        // Older APIs have only a single-circle radial gradient. Example: circles at (0,0) r10 and
        // (20,0) r30 become one circle centered at (10,0) with radius 30.
        float maxRadius = Math.max(startRadius, endRadius);
        return new RadialGradient((x0 + x1) / 2, (y0 + y1) / 2, maxRadius, colors, offsets, Shader.TileMode.CLAMP);
    }


    public void addColorStop(float offset, String color) {
        // Offsets outside [0, 1] or NaN are silently ignored.
        if (Float.isNaN(offset) || offset < 0 || offset > 1) {
            return;
        }

        int colorInt = ColorUtil.parseColorOrZero(color);
        // Stops are kept sorted by offset, and equal offsets keep call order.
        int index = colorStops.size();
        // Example: with stops at 0, 0.5 and 1, adding 0.5 steps back past 1 only, so the new stop
        // lands after the existing 0.5.
        while (index > 0 && colorStops.get(index - 1).first > offset) {
            --index;
        }
        colorStops.add(index, Pair.create(offset, colorInt));
    }

    private int[] toColorArray() {
        int[] colors = new int[colorStops.size()];
        for (int i = 0; i < colorStops.size(); ++i) {
            // Alpha is applied when the shader is built, so setAlpha affects shaders created
            // afterwards.
            colors[i] = applyAlpha(colorStops.get(i).second, alpha);
        }
        return colors;
    }

    private float[] toOffsetArray() {
        float[] offsets = new float[colorStops.size()];
        for (int i = 0; i < colorStops.size(); ++i) {
            offsets[i] = colorStops.get(i).first;
        }
        return offsets;
    }

    @Nullable
    public Shader createShader() {
        try {
            // Without stops there is nothing to draw, so the caller gets null.
            if (colorStops.isEmpty()) {
                AscfTrace.w("CanvasGradient", "createShader failed: colors is empty");
                return null;
            }
            int[] colors = toColorArray();
            float[] offsets = toOffsetArray();
            if (colorStops.size() == 1) {
                // create shader when colors size == 1
                AscfTrace.w("CanvasGradient", "createShader: colors size is 1");
                // Android gradients need at least two colors; repeating the single color gives a
                // solid fill. A null offsets array makes the platform spread the colors evenly.
                colors = new int[]{colors[0], colors[0]};
                offsets = null;
            }
            switch (type) {
                case LINEAR:
                    return new LinearGradient(x0, y0, x1, y1, colors, offsets, Shader.TileMode.CLAMP);
                case RADIAL:
                    return createRadialShader(x0, y0, startRadius, x1, y1, endRadius, colors, offsets);
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            // Shader constructors can reject arguments, such as offsets that do not match the
            // colors; that is reported as a null shader instead of an exception.
            AscfTrace.w("CanvasGradient", "createShader failed: " + e);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Only exact same-class instances can be equal; floats are compared with Float.compare, so
        // NaN equals NaN.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CanvasGradient gradient = (CanvasGradient) o;
        return Float.compare(x0, gradient.x0) == 0 && Float.compare(y0, gradient.y0) == 0 && Float
            .compare(startRadius, gradient.startRadius) == 0 && Float.compare(x1, gradient.x1) == 0 && Float
            .compare(y1, gradient.y1) == 0 && Float.compare(endRadius, gradient.endRadius) == 0 && alpha == gradient.alpha
            && type == gradient.type && Objects.equals(colorStops, gradient.colorStops);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so gradients that are equal also hash equally.
        return Objects.hash(x0, y0, startRadius, x1, y1, endRadius, alpha, type, colorStops);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @NonNull
    public CanvasGradient copy() {
        CanvasGradient newGradient;
        switch (type) {
            case RADIAL:
                newGradient = new CanvasGradient(x0, y0, startRadius, x1, y1, endRadius);
                break;
            case LINEAR:
            default:
                newGradient = new CanvasGradient(x0, y0, x1, y1);
        }
        newGradient.alpha = alpha;
        // The copy gets its own list, so stops added later to either gradient do not show in the
        // other.
        newGradient.colorStops.addAll(colorStops);
        return newGradient;
    }

    private enum GradientType {
        LINEAR, RADIAL
    }
}
