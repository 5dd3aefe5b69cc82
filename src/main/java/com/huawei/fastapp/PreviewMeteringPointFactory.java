/*
 * Turns preview coordinates into metering points by mapping them through a matrix built by the
 * previewTransform's c method. updateTransform rebuilds that matrix on the main thread, while a
 * may be called from any thread, so both guard the matrix with this object's lock. Until a matrix
 * exists, or after a zero-sized target clears it, a returns the constant DEFAULT_POINT.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Size;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.UiThread;
import androidx.camera.view.b;

@RequiresApi(21)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PreviewMeteringPointFactory extends a45 {

    /**
     * One shared mutable PointF is returned for every unmapped call, so callers must not change
     * it.
     */
    public static final PointF DEFAULT_POINT = new PointF(2f, 2f);

    @NonNull
    public final b previewTransform;

    @GuardedBy("this")
    @Nullable
    public Matrix transformMatrix;

    public PreviewMeteringPointFactory(@NonNull b previewTransform) {
        this.previewTransform = previewTransform;
    }

    @AnyThread
    @Override
    @NonNull
    public PointF a(float x, float y) {
        float[] points = {x, y};
        synchronized (this) {
            if (transformMatrix == null) {
                return DEFAULT_POINT;
            }
            // mapPoints rewrites the array in place; doing it inside the lock stops
            // updateTransform from swapping the matrix mid-mapping.
            transformMatrix.mapPoints(points);
        }
        return new PointF(points[0], points[1]);
    }

    @UiThread
    public void updateTransform(@NonNull Size targetSize, int targetRotationDegrees) {
        MainThreadUtils.assertMainThread();
        synchronized (this) {
            // A zero width or height clears the matrix, so later calls return DEFAULT_POINT until
            // a real size arrives.
            if (targetSize.getWidth() == 0 || targetSize.getHeight() == 0) {
                transformMatrix = null;
                return;
            }

            transformMatrix = previewTransform.c(targetSize, targetRotationDegrees);
        }
    }
}
