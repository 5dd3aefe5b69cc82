/*
 * Draws one edge of a Material shape with a cradle dipped into it around a centre point. The path
 * is a straight line, a small rounding arc, then either one circular arc or two arcs joined by a
 * line, then a mirrored rounding arc and a line to the end. The interpolation argument scales the
 * rounding and the depth from flat to full. The cradle geometry comes from fields set by the
 * setters.
 */
package com.huawei.fastapp;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public class CradleEdgeTreatment extends EdgeTreatment implements Cloneable {
    public static final int ANGLE_180 = 180;
    public static final int ANGLE_270 = 270;
    public static final int ANGLE_90 = 90;
    public static final int ANGLE_HALF_TURN = 180;
    public static final float FAB_SCALE = 1.75f;
    /**
     * -1 means no angle was set, which selects the single-arc cradle.
     */
    public float cradleAngle = -1.0f;
    public float cradleRadius;
    public float cradleWidth;
    public float horizontalOffset;
    public float offsetShift;
    public float verticalOffset;

    public CradleEdgeTreatment(float cradleRadius, float horizontalOffset, float verticalOffset) {
        this.cradleRadius = cradleRadius;
        this.horizontalOffset = horizontalOffset;
        // Goes through the setter, so a negative vertical offset makes the constructor throw
        // IllegalArgumentException.
        setVerticalOffset(verticalOffset);
        this.offsetShift = 0.0f;
    }

    @Override // com.huawei.fastapp.EdgeTreatment
    public void getEdgePath(float length, float center, float interpolation, @NonNull ShapePath shapePath) {
        float cradleWidth = this.cradleWidth;
        // With zero width there is no cradle, and the edge is a plain line to its end.
        if (cradleWidth == 0.0f) {
            shapePath.lineTo(length, 0.0f);
            return;
        }
        // f4 is the cradle's half-extent, radius plus half the width. For example, radius 10 and
        // width 20 give 20.
        float f4 = ((this.cradleRadius * 2.0f) + cradleWidth) / 2.0f;
        // Corner rounding is scaled by interpolation, so it vanishes at interpolation = 0.
        float f5 = interpolation * this.horizontalOffset;
        float f6 = center + this.offsetShift;
        // Depth moves from f4 at interpolation = 0 to verticalOffset at interpolation = 1. For example, interpolation 0.5, offset 0
        // and f4 36 give 18.
        float f7 = (this.verticalOffset * interpolation) + ((1.0f - interpolation) * f4);
        // When the depth is not less than f4, the cradle would not dip below the edge, so it is
        // drawn flat. With f4 20 and interpolation 1, this happens for any verticalOffset of 20 or
        // more.
        if (f7 / f4 >= 1.0f) {
            shapePath.lineTo(length, 0.0f);
            return;
        }
        float cradleAngle = this.cradleAngle;
        // Only the two-arc shape uses f9, the angle scaled by interpolation; it sets the size of
        // the corner arcs.
        float f9 = cradleAngle * interpolation;
        // An unset angle (-1) or one matching half the width draws the cradle as a single arc
        boolean singleArc = cradleAngle == -1.0f || Math.abs((cradleAngle * 2.0f) - cradleWidth) < 0.1f;
        float f11;
        // The two-arc shape adds 1.75 degrees to the sweep and draws at depth 0.
        if (!singleArc) {
            f11 = FAB_SCALE;
            f7 = 0.0f;
        } else {
            f11 = 0.0f;
        }
        float f12 = f4 + f5;
        float f13 = f7 + f5;
        // Pythagoras gives f14 from hypotenuse f12 and leg f13: half the gap between where the
        // rounding arcs meet the edge. For example, f12 25 and f13 15 give 20, so the edge leaves
        // at f6 - 20 and returns at f6 + 20.
        float f14 = (float) Math.sqrt((f12 * f12) - (f13 * f13));
        float f15 = f6 - f14;
        float f16 = f6 + f14;
        float degrees = (float) Math.toDegrees(Math.atan(f14 / f13));
        float f17 = (90.0f - degrees) + f11;
        shapePath.lineTo(f15, 0.0f);
        float f18 = f5 * 2.0f;
        // The left rounding arc has radius f5 and starts at the top (270 degrees), sweeping by the
        // tangent angle.
        shapePath.addArc(f15 - f5, 0.0f, f15 + f5, f18, 270.0f, degrees);
        if (singleArc) {
            // One circle of radius f4 centred at (f6, -f7); its sweep is symmetric about the
            // bottom.
            shapePath.addArc(f6 - f4, (-f4) - f7, f6 + f4, f4 - f7, 180.0f - f17, (f17 * 2.0f) - 180.0f);
        } else {
            float f19 = this.cradleRadius;
            float f20 = f9 * 2.0f;
            float f21 = f6 - f4;
            // In the two-arc shape, the left arc takes half the sweep, a line crosses the bottom,
            // and the right arc starts at 90 degrees.
            shapePath.addArc(f21, -(f9 + f19), f21 + (f19 + f20), f19 + f9, 180.0f - f17, ((f17 * 2.0f) - 180.0f) / 2.0f);
            float f22 = f6 + f4;
            float f23 = this.cradleRadius;
            shapePath.lineTo(f22 - ((f23 / 2.0f) + f9), f23 + f9);
            float f24 = this.cradleRadius;
            shapePath.addArc(f22 - (f20 + f24), -(f9 + f24), f22, f24 + f9, 90.0f, f17 + (-90.0f));
        }
        // Mirrors the left rounding arc, ending where the edge rejoins the baseline.
        shapePath.addArc(f16 - f5, 0.0f, f16 + f5, f18, 270.0f - degrees, degrees);
        shapePath.lineTo(length, 0.0f);
    }

    public void setCradleAngle(float cradleAngle) {
        this.cradleAngle = cradleAngle;
    }

    public void setCradleRadius(float cradleRadius) {
        this.cradleRadius = cradleRadius;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setCradleWidth(float cradleWidth) {
        this.cradleWidth = cradleWidth;
    }

    public void setOffsetShift(float offsetShift) {
        this.offsetShift = offsetShift;
    }

    public float getVerticalOffset() {
        return this.verticalOffset;
    }

    public void setVerticalOffset(@FloatRange(from = 0.0d) float verticalOffset) {
        // Zero is accepted, despite the wording of the message.
        if (verticalOffset >= 0.0f) {
            this.verticalOffset = verticalOffset;
            return;
        }
        throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
    }

    public float getCradleAngle() {
        return this.cradleAngle;
    }

    public float getCradleRadius() {
        return this.cradleRadius;
    }

    public float getHorizontalOffset() {
        return this.horizontalOffset;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getCradleWidth() {
        return this.cradleWidth;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getOffsetShift() {
        return this.offsetShift;
    }
}
