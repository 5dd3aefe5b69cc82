/*
 * Maps a descendant's local bounds into an ancestor's coordinates. getDescendantRect starts from
 * the descendant's size, and computeDescendantRect builds a matrix with prependParentMatrix, maps
 * the rect and rounds it back to integers. A Matrix and a RectF are reused per thread through the
 * ThreadLocal fields.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.RestrictTo;

/**
 * Computes the bounds of a descendant view in the coordinates of an ancestor,
 * taking scroll offsets and view transformations into account.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ViewBoundsUtils {

    public static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<Matrix>();

    public static final ThreadLocal<RectF> rectCache = new ThreadLocal<RectF>();

    public static void getDescendantRect(ViewGroup parent, View descendant, Rect out) {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        computeDescendantRect(parent, descendant, out);
    }

    /**
     * Recurses to the outermost parent below viewParent first, so outer transforms are prepended
     * before inner ones; each intermediate parent's scroll is subtracted, but viewParent's own
     * scroll is not.
     */
    public static void prependParentMatrix(ViewParent viewParent, View view,
                                            Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != viewParent) {
            View vp = (View) parent;
            prependParentMatrix(viewParent, vp, matrix);
            matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }

        matrix.preTranslate(view.getLeft(), view.getTop());

        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }

    public static void computeDescendantRect(ViewGroup viewGroup, View view,
                                              Rect rect) {
        Matrix matrix = matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            matrix.reset();
        }

        prependParentMatrix(viewGroup, view, matrix);

        RectF rectF = rectCache.get();
        if (rectF == null) {
            rectF = new RectF();
            rectCache.set(rectF);
        }

        // Adding 0.5 and truncating rounds positive values to nearest, but moves negative ones
        // toward zero: -2.3 gives -1.
        rectF.set(rect);
        matrix.mapRect(rectF);
        rect.set(
                (int) (rectF.left + 0.5f),
                (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f),
                (int) (rectF.bottom + 0.5f));
    }
}
