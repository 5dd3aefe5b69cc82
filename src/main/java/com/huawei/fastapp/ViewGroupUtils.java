/*
 * Maps a descendant view's rectangle into an ancestor's coordinates. It builds one matrix from the
 * descendant's offsets, the parents' scrolls and every view's own transform, then maps the
 * rectangle through it.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ViewGroupUtils {

    /**
     * Scratch objects are kept per thread, so each thread reuses its own without allocating.
     */
    public static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();
    public static final ThreadLocal<RectF> rectFCache = new ThreadLocal<>();

    public static void getDescendantRect(@NonNull ViewGroup parent, @NonNull View descendant,
                                  @NonNull Rect out) {
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        mapRectToAncestor(parent, descendant, out);
    }

    /**
     * The method recurses up to the child of ancestorParent, so each pre-multiplication applies
     * nearer transforms first. Example: a child at (20,30) inside a parent scrolled by (0,10) that
     * sits at (5,5) in the ancestor maps (0,0) to (25,25).
     */
    public static void prepareMatrixForAncestor(ViewParent ancestorParent, @NonNull View child,
                                                 @NonNull Matrix m) {
        ViewParent parent = child.getParent();
        if (parent instanceof View && parent != ancestorParent) {
            View vp = (View) parent;
            prepareMatrixForAncestor(ancestorParent, vp, m);
            m.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }

        m.preTranslate(child.getLeft(), child.getTop());

        final Matrix childMatrix = child.getMatrix();
        if (!childMatrix.isIdentity()) {
            m.preConcat(childMatrix);
        }
    }

    public static void mapRectToAncestor(@NonNull ViewGroup ancestor, @NonNull View descendant,
                                          @NonNull  Rect r) {
        Matrix matrix = matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            // A reused matrix must be reset because the walk only concatenates onto it.
            matrix.reset();
        }
        prepareMatrixForAncestor(ancestor, descendant, matrix);
        RectF rectF = rectFCache.get();
        if (rectF == null) {
            rectF = new RectF();
            rectFCache.set(rectF);
        }
        rectF.set(r);
        matrix.mapRect(rectF);
        // Adding 0.5 before the int cast rounds positive edges, for example 10.6 to 11.
        r.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }
}
