package com.huawei.fastapp;

import java.util.Arrays;

/**
 * Class that describes gradient interpolation rule.
 */
public class ColorGradient {
    public final int[] colors;
    public final float[] positions;

    /**
     * Creating gradient definition where colors at the specified positions.
     *
     * @param positions percentage position of the colors, [0, 1]
     * @param colors colors for a given positions
     */
    public ColorGradient(final float[] positions, final int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    /**
     * Sample a colors given a collection of positions.
     *
     * @param p Positions to sample the gradient at, range [0, 1]
     * @return GradientColor with a color for each position in <code>p</code>
     */
    public ColorGradient sampleAt(final float[] p) {
        int[] c = new int[p.length];
        for (int i = 0; i < p.length; ++i) {
            c[i] = colorAt(p[i]);
        }

        return new ColorGradient(p, c);
    }

    public final int colorAt(final float p) {

        // On a miss, binarySearch returns -(insertion point) - 1.
        int idx = Arrays.binarySearch(positions, p);
        if (idx >= 0) {
            // exact match
            return colors[idx];
        }

        // the real position is -(idx+1)
        idx = -(idx + 1);
        // A p below the first position clamps to the first color.
        if (idx == 0) {
            // left extrapolate
            return colors[0];
        }

        if (idx == positions.length) {
            // right extrapolate
            return colors[colors.length - 1];
        }

        // p is between idx-1, and idx
        float tt = (p - positions[idx - 1]) / (positions[idx] - positions[idx - 1]);
        return ColorMath.evaluate(tt, colors[idx - 1], colors[idx]);
    }

    public int[] getColors() {
        return colors;
    }

    public float[] getPositions() {
        return positions;
    }

    public int getColorCount() {
        return colors.length;
    }

    /**
     * Copies interpolated between `g1` and `g2` into this gradient.
     *
     * @param g1 Gradient #1
     * @param g2 Gradient #2
     * @param p Interpolation value
     */
    public void interpolate(final ColorGradient g1, final ColorGradient g2, final float p) {
        // Writes into this gradient's arrays in place. They need at least g1's length; only the
        // color lengths of g1 and g2 are compared.
        if (g1.colors.length != g2.colors.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary ("
                + g1.colors.length + " vs " + g2.colors.length + ")");
        }

        for (int i = 0; i < g1.colors.length; i++) {
            this.positions[i] = MiscUtils.lerpFloat(g1.positions[i], g2.positions[i], p);
            this.colors[i] = ColorMath.evaluate(p, g1.colors[i], g2.colors[i]);
        }
    }
}
