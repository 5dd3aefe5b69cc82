/*
 * Snaps a horizontal RecyclerView so an item's leading edge lines up with the padded start,
 * comparing end edges instead for right-to-left layouts. On a fling, findTargetSnapPosition turns
 * the velocity into a density-scaled flingScale and caps the item jump with estimateMaxFling,
 * storing both in fields. The smooth scroller from createSnapScroller later reads those fields to
 * pick a duration from calculateDuration and a Bezier curve whose start speed follows the fling.
 * findSnapView picks the first visible item if more than half of it shows, otherwise the next one.
 * The fields must be written by findTargetSnapPosition before the scroller reaches its target.
 */
package com.huawei.fastapp;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.huawei.appgallery.foundation.global.GlobalizationUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.quickapp.framework.ui.component.animation.CubicBezierInterpolator;

public class SmoothSnapHelper extends SnapHelper {
    /**
     * Upper bound for the first control point's y in createBezierInterpolator, and also the y of
     * the second control point.
     */
    public static final float MAX_CONTROL_Y = 1.0f;
    public static final float DEFAULT_DISTANCE = 1.0f;
    /**
     * Scroll speed of the snap scroller in milliseconds per inch; at 480 dpi one pixel takes
     * 40/480, about 0.083 ms.
     */
    public static final float MILLISECONDS_PER_INCH = 40.0f;
    /**
     * Cap on the step count fed to calculateDuration, which also fixes the last point of its
     * duration curve.
     */
    public static final int MAX_ABS_STEPS = 5;
    public static final float MS_PER_SECOND = 1000.0f;
    /**
     * With MIN_FACTOR_RANGE, bounds the band [0.6, 1.5) in which estimateMaxFling raises a weak
     * fling scale by one.
     */
    public static final double MAX_FACTOR_RANGE = 1.5d;
    /**
     * Coefficients of calculateDuration's curve, 216*d - 34*d*d + 642 ms.
     */
    public static final int DURATION_LINEAR = 216;
    public static final int DURATION_QUAD = 34;
    public static final int DURATION_BASE = 642;
    /**
     * For each unit of flingScale, lowers the first Bezier control x below INITIAL_CONTROL.
     */
    public static final double SCALE_DECREMENT = -0.01d;
    public static final float INITIAL_CONTROL = 0.31f;
    /**
     * computeFlingScale divides by this, so on a 373 dpi screen the scale equals the velocity in
     * px/ms.
     */
    public static final int REFERENCE_DPI = 373;
    public static final float MAX_CONTROL_X = 0.3f;
    public static final double MIN_FACTOR_RANGE = 0.6d;
    /**
     * Set in attachToRecyclerView; the snap scroller and computeFlingScale read its layout manager
     * and context.
     */
    public RecyclerView recyclerView;
    /**
     * Filled lazily by getHorizontalHelper.
     */
    public OrientationHelper horizontalHelper;
    /**
     * Item cap and duration input, written by findTargetSnapPosition on each fling.
     */
    public int maxSnapDistance;
    /**
     * Density-scaled speed of the last fling; createBezierInterpolator reads it.
     */
    public float flingScale;
    /**
     * Read once at construction from the layout direction; it picks which pair of edges
     * distanceFromEdge and findCenterChild compare.
     */
    public boolean isRtl = GlobalizationUtil.isRTL(ApplicationWrapper.getInstance().getContext());

    /**
     * The view is stored before super so the scroller and fling-scale code can reach its context;
     * super then takes over fling handling, and null detaches.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Only the x distance is computed; y stays 0 from the new array, so a snap never moves
     * vertically. Example: a target start of 150 with padding 16 gives {134, 0}.
     */
    @NonNull
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceFromEdge(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        return out;
    }

    @Nullable
    @Override
    public LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // findTargetSnapPosition requires the same interface, so no scroller is built without it.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }

        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            // Replaces the default timing: the duration comes from the step cap maxSnapDistance,
            // not the pixel distance, so findTargetSnapPosition must already have run for this
            // fling. Example: a cap of 3 gives 216*3 - 34*9 + 642 = 984 ms.
            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                int[] snapDistances = calculateDistanceToFinalSnap(
                        SmoothSnapHelper.this.recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = calculateDuration(SmoothSnapHelper.this.maxSnapDistance);
                if (time > 0) {
                    action.update(dx, dy, time, createBezierInterpolator(time, dx));
                }
            }
        };
    }

    /**
     * Maps a fling scale v to a maximum item jump of |0.33*v| + 0.01*v*v, rounded. Values in [0.6,
     * 1.5) first gain one. Example: v = 1.0 becomes 2.0 and gives 0.66 + 0.04 = 0.7, so 1; v = 10
     * gives 3.3 + 1 = 4.3, so 4.
     */
    public final int estimateMaxFling(float velocity) {
        if (velocity >= MIN_FACTOR_RANGE && velocity < MAX_FACTOR_RANGE) {
            velocity = velocity + DEFAULT_DISTANCE;
        }
        double positive = Math.abs(velocity * 0.33f);
        double widened = velocity;
        double result = positive + 0.01d * widened * widened;
        return (int) Math.round(result);
    }

    /**
     * Converts the fling's x scroll distance from SnapHelper.calculateScrollDistance into whole
     * items, truncating toward zero: 650 px at 200 px per item gives 3, and -650 gives -3.
     */
    public final int estimateNextPositionDiffForFling(
            RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        final float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0) {
            return 0;
        }
        int distance = distances[0];
        return (int) (distance > 0 ? Math.floor(distance / distancePerChild) : Math.ceil(distance / distancePerChild));
    }

    /**
     * Averages item width over the laid-out children: the span from the lowest to the highest
     * adapter position, divided by the number of positions it covers. Example: positions 3 to 6
     * spanning 0 to 800 px give 800 / 4 = 200. It falls back to DEFAULT_DISTANCE when there are no
     * children, no child has a position, or the span is 0.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return DEFAULT_DISTANCE;
        }

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            final int pos = layoutManager.getPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }
        if (minPosView == null || maxPosView == null) {
            return DEFAULT_DISTANCE;
        }
        // Min and max cover either end child lying on the other side, as in a reversed layout.
        final int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
        final int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
        final int span = end - start;
        if (span == 0) {
            return DEFAULT_DISTANCE;
        }
        return ((float) DEFAULT_DISTANCE * span) / ((maxPos - minPos) + 1);
    }

    /**
     * Pixels to scroll so the target's leading edge meets the padded container edge; a positive
     * value means the edge lies past it. In RTL the end edges are compared instead.
     */
    public final int distanceFromEdge(View targetView, OrientationHelper helper) {
        int childStart;
        int containerStart;
        if (isRtl) {
            childStart = helper.getDecoratedEnd(targetView);
            containerStart = helper.getEndAfterPadding();
        } else {
            childStart = helper.getDecoratedStart(targetView);
            containerStart = helper.getStartAfterPadding();
        }
        return childStart - containerStart;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return findCenterChild(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Clamps the estimated jump to plus or minus maxSnapDistance, flips it when the last item lies
     * toward negative x, and clamps the target into [0, count - 1]. Example: current 4, estimate 7
     * and cap 4 give 8, clamped to 5 in a list of 6.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        final int count = layoutManager.getItemCount();
        if (count == 0) {
            return RecyclerView.NO_POSITION;
        }
        final View currentCenterView = findSnapView(layoutManager);
        if (currentCenterView == null) {
            return RecyclerView.NO_POSITION;
        }
        final int currentPosition = layoutManager.getPosition(currentCenterView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        final RecyclerView.SmoothScroller.ScrollVectorProvider provider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        final PointF lastVector = provider.computeScrollVectorForPosition(count - 1);
        if (lastVector == null) {
            return RecyclerView.NO_POSITION;
        }

        // Both fields are refreshed on every fling before the scroll starts, because onTargetFound
        // and createBezierInterpolator read them later.
        flingScale = computeFlingScale(velocityX);
        maxSnapDistance = estimateMaxFling(flingScale);

        int deltaLimit = 0;
        if (layoutManager.canScrollHorizontally()) {
            final OrientationHelper helper = getHorizontalHelper(layoutManager);
            int nextPosDiff = estimateNextPositionDiffForFling(layoutManager, helper, velocityX, 0);
            if (nextPosDiff > maxSnapDistance) {
                nextPosDiff = maxSnapDistance;
            }
            if (nextPosDiff < -maxSnapDistance) {
                nextPosDiff = -maxSnapDistance;
            }
            // When positions grow leftward, the same fling direction must move to lower positions,
            // so the delta is negated.
            if (lastVector.x < 0) {
                nextPosDiff = -nextPosDiff;
            }
            deltaLimit = nextPosDiff;
        }

        // A zero jump returns NO_POSITION, which SnapHelper treats as not handling the fling.
        if (deltaLimit == 0) {
            return RecyclerView.NO_POSITION;
        }

        int targetPosition = currentPosition + deltaLimit;
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        if (targetPosition >= count) {
            targetPosition = count - 1;
        }
        return targetPosition;
    }

    // Fling velocity in px/s normalised to the reference screen density.
    public final float computeFlingScale(final int velocity) {
        // Example: 3000 px/s at 480 dpi gives 3 * 480 / 373, about 3.86.
        return DEFAULT_DISTANCE * (velocity / MS_PER_SECOND) * recyclerView
                .getContext().getResources().getDisplayMetrics().densityDpi / REFERENCE_DPI;
    }

    /**
     * Measures how much of the first visible child shows: size 300 with its end at 200 gives 0.67,
     * so that child is chosen; an end at 120 gives 0.4, so the next child is chosen. In RTL the
     * shown part is the total space minus the child's start.
     */
    public final View findCenterChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        final int firstVisibleChildPosition = llm.findFirstVisibleItemPosition();
        if (firstVisibleChildPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        final int lastVisibleChildPosition = llm.findLastCompletelyVisibleItemPosition();
        // Once the last item is fully visible there is no snap view, so nothing snaps at the end
        // of the list.
        if (lastVisibleChildPosition == layoutManager.getItemCount() - 1) {
            return null;
        }

        final View leftmostChild = layoutManager.findViewByPosition(firstVisibleChildPosition);
        if (leftmostChild == null) {
            return null;
        }

        float startDistance;
        int childSize;
        if (!isRtl) {
            startDistance = helper.getDecoratedEnd(leftmostChild);
            childSize = helper.getDecoratedMeasurement(leftmostChild);
        } else {
            startDistance = helper.getTotalSpace() - (float) helper.getDecoratedStart(leftmostChild);
            childSize = helper.getDecoratedMeasurement(leftmostChild);
        }

        float percentage = startDistance / childSize;
        if (percentage > DEFAULT_DISTANCE / 2) {
            return leftmostChild;
        } else {
            return layoutManager.findViewByPosition(firstVisibleChildPosition + 1);
        }
    }

    /**
     * Built from the first layout manager passed in and reused afterward; later arguments are
     * ignored.
     */
    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * The first control point starts at x = 0.31 - 0.01*flingScale, with y chosen so that y/x =
     * flingScale*time/dx, which makes the curve start near flingScale px per ms. The capped branch
     * keeps that ratio with y = 1. Example: scale 3, time 984 and dx 600 give x 0.28 and y 1.38,
     * so x becomes 600 / 2952, about 0.203, and y becomes 1. The final clamp of x to [0, 0.3] can
     * change the ratio.
     */
    public final CubicBezierInterpolator createBezierInterpolator(final int time, final int dx) {
        float controlX = (float) (INITIAL_CONTROL + SCALE_DECREMENT * flingScale);
        float controlY = controlX * flingScale * time / dx;
        if (controlY > MAX_CONTROL_Y) {
            controlX = dx / (time * flingScale);
            controlY = MAX_CONTROL_Y;
        }
        if (controlX < 0) {
            controlX = 0;
        } else if (controlX > MAX_CONTROL_X) {
            controlX = MAX_CONTROL_X;
        }
        return new CubicBezierInterpolator(controlX, controlY, MAX_CONTROL_X, MAX_CONTROL_Y);
    }

    // Quadratic duration curve over the snap distance, clamped to MAX_ABS_STEPS.
    public final int calculateDuration(int distance) {
        // Example: 2 steps give 432 - 136 + 642 = 938 ms; counts 0 to 5 range from 642 to 984 ms.
        distance = Math.abs(distance);
        if (distance > MAX_ABS_STEPS) {
            distance = MAX_ABS_STEPS;
        }
        return DURATION_LINEAR * distance - DURATION_QUAD * distance * distance + DURATION_BASE;
    }
}
