/*
 * Builds android.view.animation.PathInterpolator instances from a quadratic control point, two
 * cubic control points or an arbitrary Path. Every public factory forwards straight to the nested
 * API 21 class, which constructs the interpolator.
 */
package com.huawei.fastapp;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class InterpolatorCompat {

    @NonNull
    public static Interpolator createQuadratic(float controlX, float controlY) {
        return PathInterpolatorApi21.createQuadratic(controlX,controlY);
    }

    @NonNull
    public static Interpolator createCubic(float controlX1, float controlY1, float controlX2, float controlY2) {
        return PathInterpolatorApi21.createCubic(controlX1, controlY1, controlX2, controlY2);
    }

    @NonNull
    public static Interpolator createFromPath(@NonNull Path path) {
        return PathInterpolatorApi21.createFromPath(path);
    }

    /**
     * Kept as a separate class marked DoNotInline, so the PathInterpolator constructors stay in
     * methods tied to API level 21 and are not inlined into their callers. The curves run from
     * (0,0) to (1,1); PathInterpolator rejects a Path that does not start and end there.
     */
    @RequiresApi(21)
    public static class PathInterpolatorApi21 {
        @DoNotInline
        public static PathInterpolator createQuadratic(float controlX, float controlY) {
            return new PathInterpolator(controlX, controlY);
        }

        @DoNotInline
        public static PathInterpolator createCubic(float controlX1, float controlY1, float controlX2, float controlY2) {
            return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        }

        @DoNotInline
        public static PathInterpolator createFromPath(Path path) {
            return new PathInterpolator(path);
        }
    }
}
