package com.huawei.fastapp;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Utility class for {@link LinearLayoutManager}.
 */
public final class ChildLayoutChecker {
    /**
     * Shared zero-margin params for children whose layout params carry no margins; must not be
     * modified.
     */
    public static final ViewGroup.MarginLayoutParams EMPTY_MARGIN_PARAMS = new ViewGroup.MarginLayoutParams(-1, -1);

    static {
        EMPTY_MARGIN_PARAMS.setMargins(0, 0, 0, 0);
    }

    public LinearLayoutManager layoutManager;

    /**
     * Constructs an instance.
     *
     * @param layoutManager the {@link LinearLayoutManager} to be evaluated
     */
    public ChildLayoutChecker(@NonNull LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Determines whether there is any ongoing layout change in the view tree rooted at given view.
     *
     * @param view the target view to be evaluated
     * @return {@code true} if any ongoing layout change is found, {@code false} otherwise
     */
    public static boolean hasChangingLayout(View view) {
        // Non-ViewGroup views, including null, never count as changing.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) view;
        LayoutTransition transition = vg.getLayoutTransition();
        if (transition != null && transition.isChangingLayout()) {
            return true;
        }
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Walks the whole subtree depth-first and stops at the first changing layout.
            if (hasChangingLayout(vg.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    public final boolean isChildrenContiguous() {
        int n = layoutManager.getChildCount();
        // No children counts as contiguous.
        if (n == 0) {
            return true;
        }
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int[][] spans = new int[n][2];
        for (int i = 0; i < n; ++i) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                throw new IllegalStateException("null view contained in the view hierarchy");
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                mlp = EMPTY_MARGIN_PARAMS;
            }
            // Each span runs along the layout axis and includes margins, e.g. top 100, bottom 200,
            // margins 10 give 90..210.
            spans[i][0] = horizontal ? (child.getLeft() - mlp.leftMargin) : (child.getTop() - mlp.topMargin);
            spans[i][1] = horizontal ? (child.getRight() + mlp.rightMargin) : (child.getBottom() + mlp.bottomMargin);
        }
        // Sort 2D array by first column
        Arrays.sort(spans, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                return lhs[0] - rhs[0];
            }
        });
        // Looking for non-contiguous part
        for (int i = 1; i < n; ++i) {
            // Contiguous means each end equals the next start exactly; any gap or overlap fails.
            if (spans[i - 1][1] != spans[i][0]) {
                return false;
            }
        }
        // The border part
        int borderSpace = spans[0][1] - spans[0][0];
        if (spans[0][0] > 0 || spans[n - 1][1] < borderSpace) {
            return false;
        }
        return true;
    }

    public final boolean hasAnimatingChild() {
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            if (hasChangingLayout(layoutManager.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether some child has an ongoing layout change while the children are not laid out
     * contiguously or there is at most one child.
     *
     * @return {@code true} if the child layout is in unstable state, false otherwise
     */
    public boolean isChildLayoutUnstable() {
        // Unstable only while some child is animating and the children are either not contiguous
        // or at most one.
        return (!isChildrenContiguous() || layoutManager.getChildCount() <= 1) && hasAnimatingChild();
    }
}
