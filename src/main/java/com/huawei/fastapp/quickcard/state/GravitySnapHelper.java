/*
 * Snaps a horizontal RecyclerView after a fling so one item lines up with the padded start edge,
 * offset by forcePadding and mirrored for right-to-left. findTargetSnapPosition turns the velocity
 * into a density-scaled speed, derives maxSnapDistance from it, converts the predicted fling
 * distance into an item count, clamps it and rounds the target to a column boundary. The snap
 * scroller later reads maxSnapDistance to choose its duration, so that field carries state from
 * the fling into the scroll. Only the x axis is ever moved.
 */
package com.huawei.fastapp.quickcard.state;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

/**
 * 快应台卡片滑动吸附逻辑
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private static final float UNIT_SCALE = 1.0f;
    /**
     * Divided by densityDpi this gives milliseconds per pixel, e.g. 40 / 480 ≈ 0.083 ms, so 1000
     * px take about 83 ms.
     */
    private static final float MILLISECONDS_PER_INCH = 40f;
    private static final int MAX_STEPS = 5;
    private static final float MILLIS_PER_SECOND = 1000f;
    private static final double LOW_THRESHOLD = 0.6;
    private static final double HIGH_THRESHOLD = 1.5;
    private static final int LINEAR_FACTOR = 216;
    private static final int QUADRATIC_FACTOR = 34;
    private static final int BASE_DISTANCE = 642;
    private static final double SCALE_COEFFICIENT = -0.01;
    private static final float DISTANCE_SCALE = 0.31f;
    private static final float VELOCITY_SCALE = 0.3f;
    private static final float MIN_SCALE = 1.0f;
    private static final int DENSITY_BASE = 373;

    private OrientationHelper orientationHelper;
    private RecyclerView recyclerView;
    private float flingScale;
    /**
     * Written on each fling and read afterwards by the scroller's onTargetFound, so
     * findTargetSnapPosition must run before the target is found.
     */
    private int maxSnapDistance;
    private boolean isRtl;
    private int columns = 1;
    private int forcePadding;

    /**
     * Maps a scaled speed to the item limit of a fling; speeds in [0.6, 1.5) are raised by 1. E.g.
     * 0.5 gives round(0.165 + 0.0025) = 0, 0.6 becomes 1.6 and gives round(0.528 + 0.0256) = 1,
     * 3.0 gives round(0.99 + 0.09) = 1.
     */
    private int calculateSnapDistance(float velocityX) {
        velocityX = Math.abs(velocityX);
        if (velocityX >= LOW_THRESHOLD && velocityX < HIGH_THRESHOLD) {
            velocityX += MIN_SCALE;
        }
        double linearDist = Math.abs(0.33F * velocityX);
        double quadraticDist = 0.01 * velocityX * velocityX;
        return (int) Math.round(linearDist + quadraticDist);
    }

    /**
     * The step count is clamped to 0..5 and the result is used as the snap duration in
     * milliseconds: 0 gives 642, 1 gives 824, 2 gives 938, 5 gives 872.
     */
    private int calculateDecelerationDistance(int speed) {
        int clampedSpeed = Math.abs(speed);
        if (clampedSpeed > MAX_STEPS) {
            clampedSpeed = MAX_STEPS;
        }
        return LINEAR_FACTOR * clampedSpeed - QUADRATIC_FACTOR * clampedSpeed * clampedSpeed + BASE_DISTANCE;
    }

    /**
     * Signed pixels to scroll; in RTL the view's end is measured against the padded end and the
     * padding sign flips. E.g. LTR start 120, padding start 16, forcePadding 24 gives 80, leaving
     * the view at 40.
     */
    private int distanceToView(View targetView, OrientationHelper helper) {
        int viewStart = isRtl ? helper.getDecoratedEnd(targetView) : helper.getDecoratedStart(targetView);
        int containerEnd = isRtl ? helper.getEndAfterPadding() : helper.getStartAfterPadding();
        return isRtl ? viewStart - containerEnd + forcePadding : viewStart - containerEnd - forcePadding;
    }

    private float calculatePixelsPerMillisecond(int velocity) {
        float millisPerSecond = MILLIS_PER_SECOND;
        DisplayMetrics metrics = recyclerView.getContext().getResources().getDisplayMetrics();
        // Velocity arrives in pixels per second with its sign kept; e.g. 1500 at 480 dpi gives 1.5
        // × 480 / 373 ≈ 1.93, which calculateSnapDistance turns into 1.
        return velocity / millisPerSecond * UNIT_SCALE * metrics.densityDpi / DENSITY_BASE;
    }

    private int computeScrollSteps(RecyclerView.LayoutManager layout, OrientationHelper helper, int velocityX, int velocityY) {
        // The base SnapHelper predicts the fling's travel in pixels; dividing by the average item
        // width and rounding toward zero gives whole items, e.g. 900 / 400 gives 2 and -900 gives
        // -2.
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layout, helper);
        if (distancePerChild <= 0) {
            return 0;
        }

        int primaryDistance = distances[0];
        return (int) (primaryDistance > 0
                ? Math.floor(primaryDistance / distancePerChild)
                : Math.ceil(primaryDistance / distancePerChild));
    }

    /**
     * Average item width from the attached children with the smallest and largest adapter
     * positions: e.g. positions 3 to 5 spanning 0 to 1200 px give 1200 / 3 = 400. Falls back to
     * 1.0 with no children, no valid position or no span.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layout, OrientationHelper helper) {
        int childCount = layout.getChildCount();
        if (childCount == 0) {
            return UNIT_SCALE;
        }

        View leftBoundaryView = null;
        View rightBoundaryView = null;
        int leftBoundaryPos = Integer.MAX_VALUE;
        int rightBoundaryPos = Integer.MIN_VALUE;

        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            int position = layout.getPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            if (position < leftBoundaryPos) {
                leftBoundaryPos = position;
                leftBoundaryView = child;
            }

            if (position > rightBoundaryPos) {
                rightBoundaryPos = position;
                rightBoundaryView = child;
            }
        }

        if (leftBoundaryView == null || rightBoundaryView == null) {
            return UNIT_SCALE;
        }

        int startBoundary = Math.min(helper.getDecoratedStart(leftBoundaryView), helper.getDecoratedStart(rightBoundaryView));
        int endBoundary = Math.max(helper.getDecoratedEnd(leftBoundaryView), helper.getDecoratedEnd(rightBoundaryView));
        int span = endBoundary - startBoundary;
        if (span == 0) {
            return UNIT_SCALE;
        }

        return (UNIT_SCALE * span) / (rightBoundaryPos - leftBoundaryPos + 1);
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layout) {
        // Built once, always horizontal, from the first layout manager passed in, and reused
        // afterwards.
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layout);
        }
        return orientationHelper;
    }

    private View findFirstSnappableView(RecyclerView.LayoutManager layout, OrientationHelper helper) {
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayout = (LinearLayoutManager) layout;
            int firstPos = linearLayout.findFirstVisibleItemPosition();
            if (firstPos == RecyclerView.NO_POSITION) {
                return null;
            }

            int lastCompletelyVisiblePos = linearLayout.findLastCompletelyVisibleItemPosition();
            // Once the last item is fully visible no snap view is offered, so the list rests at
            // its end instead of being pulled back.
            boolean isEnd = lastCompletelyVisiblePos == layout.getItemCount() - 1;
            if (isEnd) {
                return null;
            }

            View firstView = layout.findViewByPosition(firstPos);
            if (firstView == null) {
                return null;
            }

            // E.g. a 300 px view ending at 180 shows 0.6 of itself and is kept; one ending at 120
            // shows 0.4 and the next item is chosen.
            float visibleSize = isRtl
                    ? (float) helper.getTotalSpace() - helper.getDecoratedStart(firstView)
                    : helper.getDecoratedEnd(firstView);
            float viewSize = helper.getDecoratedMeasurement(firstView);

            // Snap to the first view when more than half of it is visible, else to the next one.
            if (visibleSize / viewSize > 0.5F) {
                return firstView;
            }

            // May be null if the next item is not laid out, which findTargetSnapPosition treats as
            // no target.
            View nextView = linearLayout.findViewByPosition(firstPos + 1);
            return nextView;
        }
        return null;
    }

    public void setLayoutDirection(String dir) {
        // Only the exact string rtl selects right-to-left; null or any other value means
        // left-to-right.
        isRtl = dir != null && dir.equals("rtl");
    }

    /**
     * Items per column of a grid list (its span count): a fling moves by whole columns.
     */
    public void setColumns(int columns) {
        // Keeps the multiplication and the modulo in findTargetSnapPosition valid.
        this.columns = Math.max(1, columns);
    }

    /**
     * Space in px kept between the snapped item and the list's start edge.
     */
    public void setForcePadding(int forcePadding) {
        this.forcePadding = forcePadding;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView view) throws IllegalStateException {
        // Set before super so the field is ready when the base class starts using this helper.
        recyclerView = view;
        super.attachToRecyclerView(view);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layout, @NonNull View target) {
        int[] distances = new int[2];
        distances[0] = layout.canScrollHorizontally()
                ? distanceToView(target, getOrientationHelper(layout))
                : 0;
        return distances;
    }

    @Nullable
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layout) {
        if (!(layout instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }

        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics metrics) {
                return MILLISECONDS_PER_INCH / metrics.densityDpi;
            }

            @Override
            protected void onTargetFound(View target, RecyclerView.State state, RecyclerView.SmoothScroller.Action
                                                 action) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int[] distances = calculateDistanceToFinalSnap(layoutManager, target);
                int dx = distances[0];
                int dy = distances[1];

                // E.g. maxSnapDistance 1 gives 824 ms.
                int decelTime = calculateDecelerationDistance(maxSnapDistance);
                if (decelTime > 0) {
                    action.update(dx, dy, decelTime, mDecelerateInterpolator);
                }
            }
        };
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layout) {
        return layout instanceof LinearLayoutManager
                ? findFirstSnappableView(layout, getOrientationHelper(layout))
                : null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentSnapView = findSnapView(layoutManager);
        if (currentSnapView == null) {
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentSnapView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider scrollableLayout =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // A negative x in the vector toward the last item flips the step sign below.
        PointF scrollVector = scrollableLayout.computeScrollVectorForPosition(itemCount - 1);
        if (scrollVector == null) {
            return RecyclerView.NO_POSITION;
        }

        flingScale = calculatePixelsPerMillisecond(velocityX);
        maxSnapDistance = calculateSnapDistance(flingScale);

        int steps = !layoutManager.canScrollHorizontally()
                ? 0
                : computeScrollSteps(layoutManager, getOrientationHelper(layoutManager), velocityX, 0);

        // Clamps steps to ±maxSnapDistance columns, so a slow fling ends up with 0 steps.
        steps = Math.min(steps, maxSnapDistance * columns);
        steps = Math.max(steps, -maxSnapDistance * columns);
        if (scrollVector.x < 0) {
            steps = -steps;
        }

        if (steps == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Clamped to the list range, then rounded down to its column's first item, e.g. current 3
        // plus 2 steps gives 5, which with 2 columns becomes 4.
        int targetPosition = currentPosition + steps;
        if (targetPosition < 0) {
            targetPosition = 0;
        }

        if (targetPosition >= itemCount) {
            targetPosition = itemCount - 1;
        }
        targetPosition -= targetPosition % columns;

        return targetPosition;
    }
}
