/*
 * Draws an edge as a triangular point at the edge's center, placing three path points derived from
 * the corner radius.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapePath;

public final class TriangleEdgeTreatment extends EdgeTreatment {
    public final float cornerRadius;

    public TriangleEdgeTreatment(float cornerSize) {
        this.cornerRadius = cornerSize - 0.001f;
    }

    @Override
    public boolean forceIntersection() {
        return true;
    }

    @Override
    public void getEdgePath(float length, float center, float interpolation, @NonNull ShapePath shapePath) {
        // Half-width and y are both r·√2/2, since y = √(r² − r²/2). Example r = 10: ends at center
        // ± 7.071 with y ≈ 2.929, apex at center with y ≈ −4.142.
        float leftEndX = (float) ((Math.sqrt(2.0f) / 2.0f) * cornerRadius);
        float y = (float) Math.sqrt(Math.pow((double) this.cornerRadius, 2.0d)
                - Math.pow((double) leftEndX, 2.0d));

        shapePath.p(
                center - leftEndX,
                ((float) (-(Math.sqrt(2.0) * cornerRadius - cornerRadius))) + y
        );

        shapePath.n(
                center,
                (float) (-(Math.sqrt(2.0) * cornerRadius - cornerRadius))
        );

        shapePath.n(
                center + leftEndX,
                ((float) (-(Math.sqrt(2.0) * cornerRadius - cornerRadius))) + y
        );
    }
}
