/*
 * Snaps a horizontal RecyclerView so an item lines up with the start edge, or the end edge in
 * right-to-left layouts, instead of centering as LinearSnapHelper does. findSnapView picks the
 * first visible item when more than half of it shows, otherwise the next item, and returns nothing
 * once the last item is fully visible. calculateDistanceToFinalSnap then measures that item's
 * offset from the padded edge. On a fling, findTargetSnapPosition converts the fling distance into
 * a count of items using the average child width, capped relative to how many items fit, and the
 * custom smooth scroller animates there.
 */
package com.huawei.fastapp.app.management.view;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.LayoutDirectionUtils;

/**
 * 用于最近使用界面对其的帮助类
 *
 */
public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * Serves as the fallback average size and forces float arithmetic in the divisions below.
     */
    private static final float DEFAULT_SCALE = 1.0f;

    /**
     * The fraction of the whole items fitting in the width that a single fling may jump.
     */
    private static final float MAX_SNAP_RATIO = 0.67f;

    /**
     * Snap scroll speed, 40 ms per inch, converted to a per-pixel value using densityDpi.
     */
    private static final float MILLISECONDS_PER_INCH = 40f;

    /**
     * Created once, from the first layout manager passed in, and reused for every later call; it
     * is always horizontal.
     */
    private OrientationHelper orientationHelper;

    private RecyclerView recyclerView;

    /**
     * Set from the attached view's context in attachToRecyclerView; it stays false if null is
     * attached.
     */
    private boolean isRtl;

    /**
     * Signed pixel distance from the view's decorated start to the padded start edge, or in RTL
     * from its decorated end to the padded end edge. The snap scroller scrolls by this value
     * directly.
     */
    private int getScrollOffset(View targetView, OrientationHelper helper) {
        if (isRtl) {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        } else {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    /**
     * Converts fling velocity into whole items by dividing the horizontal fling distance by the
     * average child size, rounding toward zero. For example, 950 px over 300 px gives 3, and -950
     * gives -3.
     */
    private int getSnapScrollSteps(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX,
                                   int velocityY) {
        int[] distance = calculateScrollDistance(velocityX, velocityY);
        float distanceSteps = distance[0];
        float averageItemSize = getAverageChildSize(layoutManager, helper);
        return averageItemSize <= 0 ? 0 : (int) (distanceSteps > 0 ? Math.floor(distanceSteps / averageItemSize)
            : Math.ceil(distanceSteps / averageItemSize));
    }

    /**
     * Averages the decorated size of attached children: the span from the lowest-position child to
     * the highest divides by the inclusive position count. For example, positions 4..7 spanning
     * 0..1200 px give 1200 / 4 = 300. Children with NO_POSITION are skipped. The result is 1 when
     * nothing is attached, no child has a position, or the span is 0.
     */
    private float getAverageChildSize(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int itemCount = layoutManager.getChildCount();
        if (itemCount == 0) {
            return DEFAULT_SCALE;
        }

        View maxPositionView = null;
        int maxPosition = Integer.MIN_VALUE;
        View minPositionView = null;
        int minPosition = Integer.MAX_VALUE;

        for (int i = 0; i < itemCount; i++) {
            View currentView = layoutManager.getChildAt(i);
            int currentPosition = layoutManager.getPosition(currentView);
            if (currentPosition == RecyclerView.NO_POSITION) {
                continue;
            } else {
                if (currentPosition < minPosition) {
                    minPosition = currentPosition;
                    minPositionView = currentView;
                }
                if (currentPosition > maxPosition) {
                    maxPosition = currentPosition;
                    maxPositionView = currentView;
                }
            }
        }

        if (minPositionView == null || maxPositionView == null) {
            return DEFAULT_SCALE;
        }

        // Taking min and max covers both layout directions, because in RTL the higher position
        // lies to the left.
        int start = Math.min(helper.getDecoratedStart(minPositionView), helper.getDecoratedStart(maxPositionView));
        int end = Math.max(helper.getDecoratedEnd(minPositionView), helper.getDecoratedEnd(maxPositionView));
        int totalSize = end - start;
        if (totalSize == 0) {
            return DEFAULT_SCALE;
        }

        // 因为默认的要减一，所以最后加一
        int itemPos = maxPosition - minPosition + 1;
        return DEFAULT_SCALE * totalSize / itemPos;
    }

    @NonNull
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }

    /**
     * Returns null, meaning no snap, when nothing is visible, when the last adapter item is
     * already fully visible, or when the first visible position has no view.
     */
    private View findStartSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int visibleItemPositionBegin = linearLayoutManager.findFirstVisibleItemPosition();
            if (visibleItemPositionBegin == RecyclerView.NO_POSITION) {
                return null;
            }

            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1)) {
                return null;
            }

            View visibleSnapView = layoutManager.findViewByPosition(visibleItemPositionBegin);
            if (visibleSnapView == null) {
                return null;
            }

            // 首个可见项露出超过一半时吸附到它，否则吸附到下一项
            int start = !isRtl ? helper.getDecoratedEnd(visibleSnapView)
                : helper.getEnd() - helper.getDecoratedStart(visibleSnapView);
            // start is how much of the item shows inside the container. For example, an item 300
            // px wide whose end is at 120 shows 0.4, so the next item is chosen.
            float visibleSnapViewScale = start * DEFAULT_SCALE / helper.getDecoratedMeasurement(visibleSnapView);
            if (visibleSnapViewScale > 0.5F) {
                return visibleSnapView;
            } else {
                // This can be null if the next position is not laid out.
                return layoutManager.findViewByPosition(visibleItemPositionBegin + 1);
            }
        }

        return null;
    }

    /**
     * The view and the RTL flag are stored before the parent attaches, because the parent can snap
     * to an existing view right away, and that reads isRtl.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            isRtl = LayoutDirectionUtils.isRtl(this.recyclerView.getContext());
        }
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Only horizontal snapping happens: y is always 0 from the array's default, and x is also 0
     * when the manager cannot scroll horizontally.
     */
    @NonNull
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getScrollOffset(targetView, getOrientationHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    @Nullable
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }

        if (recyclerView == null) {
            return null;
        }

        return new LinearSmoothScroller(recyclerView.getContext()) {

            /**
             * 计算滑动每个像素所需的时间
             *
             * @param displayMetrics DisplayMetrics
             * @return float
             */
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // For example, at 480 dpi this is 40 / 480, about 0.083 ms per pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            // Once the target is laid out, the remaining scroll is replaced with the exact snap
            // distance, decelerating over the time for the larger axis. A time of 0 leaves the
            // action unchanged.
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                // 计算自己到自己最终的距离
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                int dx = snapDistances[0];
                int dy = snapDistances[1];
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }
        };
    }

    /**
     * Only LinearLayoutManager is handled; any other manager gets no snap view.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return findStartSnapView(layoutManager, getOrientationHelper(layoutManager));
        }
        return null;
    }

    /**
     * Returns NO_POSITION when there are no items, no current snap view, no scroll vector or a
     * zero jump; in that case the fling is not turned into a snap scroll.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                      int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
            (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // 确认一下还有没有
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        // The vector toward the last item gives the scroll direction; a negative x flips the sign
        // of the jump below.
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        int hDeltaJump;

        // Because of integer division, a 1080 px width and a 300 px item give 1080/300 = 3, and 3
        // * 0.67 rounds to 2, so one fling moves at most 2 items.
        final int maxStep = Math
            .round(layoutManager.getWidth() / getOrientationHelper(layoutManager).getDecoratedMeasurement(currentView)
                * MAX_SNAP_RATIO);

        if (layoutManager.canScrollHorizontally()) {
            hDeltaJump = getSnapScrollSteps(layoutManager, getOrientationHelper(layoutManager), velocityX, 0);
            if (hDeltaJump > maxStep) {
                hDeltaJump = maxStep;
            }
            if (hDeltaJump < -maxStep) {
                hDeltaJump = -maxStep;
            }
            if (vectorForEnd.x < 0) {
                hDeltaJump = -hDeltaJump;
            }
        } else {
            hDeltaJump = 0;
        }


        if (hDeltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        int deltaJump = hDeltaJump;
        // The target is clamped to 0..itemCount-1; for example, current 8 with a jump of 2 and 9
        // items gives 10, which clamps to 8.
        int targetPosition = currentPosition + deltaJump;

        if (targetPosition < 0) {
            targetPosition = 0;
        }

        if (targetPosition >= itemCount) {
            targetPosition = itemCount - 1;
        }

        return targetPosition;
    }
}
