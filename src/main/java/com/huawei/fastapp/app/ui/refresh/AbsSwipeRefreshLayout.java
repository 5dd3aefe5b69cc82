/*
 * Vertical pull-to-refresh container that acts as a nested-scrolling parent for one content view
 * and moves itself with scrollTo; a negative scrollY means pulled down and reveals an indicator
 * laid out above the top edge. Downward scroll that the content leaves over drives moveSpinner,
 * which steps the offset through the OffsetCalculator and tells the indicator its pull state. On
 * release, dispatchTouchEvent or onStopNestedScroll compares the pull with the indicator's refresh
 * distance and either animates to that distance and fires the refresh callbacks, or animates back
 * to zero. stopRefresh and restoreAfterDrag return the layout to rest later, and an optional
 * timeout does the same, checked against an animation generation counter. Nested scroll it does
 * not use is passed on to its own nested-scrolling parent.
 */
package com.huawei.fastapp.app.ui.refresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;

import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.Logger2;

import java.lang.ref.WeakReference;

/**
 * 下拉刷新抽象类
 */
public abstract class AbsSwipeRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild {
    private static final String LOG_TAG = "SwipeRefreshLayout";

    /**
     * Marks mRefreshViewIndex as unknown until onMeasure finds the indicator among the children;
     * getChildDrawingOrder then keeps the default order.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Initial maximum pull in dp, converted to pixels in the constructor (65 dp at density 3 is
     * 195 px); onLayout later replaces it with the indicator's measured height.
     */
    private static final int DRAG_DISTANCE_DP = 65;

    /**
     * 缓动时间
     */
    private static final int RETURN_DURATION_MILLIS = 300;

    // 系统动效插值器系数
    private static final float INTERPOLATOR_X1 = 0.3f;

    private static final float INTERPOLATOR_Y1 = 0.15f;

    private static final float INTERPOLATOR_X2 = 0.1f;

    private static final float INTERPOLATOR_Y2 = 0.85f;

    private static final int SDK_INT_LOLLIPOP = 21;

    private static final float DECELERATE_FACTOR = 2f;

    /**
     * 是否处于刷新状态
     */
    private boolean mRefreshing;

    /**
     * 刷新图标
     */
    private BaseRefreshView mRefreshView;

    /**
     * 移动距离阈值
     */
    private float mRefreshDistance;

    /**
     * 最大下拉距离
     */
    private float mTotalDragDistance;

    /**
     * 当前偏移量
     */
    private int mScrollOffset;

    /**
     * 动画的起始偏移
     */
    private int mStartOffset;

    private RefreshListeners.PullToRefreshListener mPullToRefreshListener;

    /**
     * Notified at most once per nested scroll, when the content has scroll left over at its
     * bottom.
     */
    private RefreshListeners.OverScrollUpListener mOverScrollUpListener;

    /**
     * 刷新回调
     */
    private RefreshListeners.SwipeRefreshListener mRefreshListener;

    /**
     * 下拉返回接口
     */
    private RefreshListeners.RefreshOverListener mRefreshOverListener;

    /**
     * Called when the move to the refresh position starts, before onRefresh runs at its end.
     */
    private RefreshListeners.StartRefreshListener mStartRefreshListener;

    /**
     * Receives every vertical scroll change of this layout, including the pull moves it makes
     * itself.
     */
    private RefreshListeners.ScrollListener mScrollListener;

    /**
     * 是否触发过overScrollUp
     */
    private boolean mOverScrollTriggered = false;

    /**
     * Prefix for log lines; setLogTag appends a caller tag after a separator.
     */
    private String mLogTag = "SwipeRefreshLayout";

    /**
     * Reused out-array so no array is allocated per scroll event; onNestedPreScroll reads the
     * parent's consumed amounts from it, and onNestedScroll hands it to the child helper's
     * dispatch and reads its second entry.
     */
    private final int[] mParentScrollConsumed = new int[2];

    private final NestedScrollingParentHelper mNestedScrollingParentHelper;

    private final NestedScrollingChildHelper mNestedScrollingChildHelper;

    /**
     * Used for the move to the refresh position; the constructor assigns it the same instance as
     * mDecelerateInterpolator.
     */
    private final Interpolator mInterpolator;

    /** 惯性插值器 */
    private final Interpolator mDecelerateInterpolator;

    /**
     * 目标控件
     */
    private View mTarget;

    /**
     * 刷新图标View在 ViewGroup 中的序号
     */
    private int mRefreshViewIndex = INVALID_INDEX;

    /**
     * 动画的代，用于冲突控制
     */
    private int mAnimationGeneration = 0;

    /**
     * 如果设置，控件会在超时后强制停止刷新并恢复
     */
    private boolean mForceResetWhenOverTime = false;

    /**
     * 超时强制恢复的时间
     */
    private int mOverTimeMillis = 1000 * 30;

    /**
     * Turns the remaining gap to the requested pull position into the step that moveSpinner
     * applies; the constructor sets it to a DefaultOffsetCalculator.
     */
    private OffsetCalculator mOffsetCalculator;

    /**
     * Posted on the indicator by animateScrollTo when a delay is given, and removed again when a
     * new nested scroll starts; it animates from the current pull back to zero.
     */
    private final Runnable mReturnToStartRunnable = new Runnable() {
        @Override
        public void run() {
            animateToOffset(-getScrollY());
        }
    };

    /**
     * Held by both animateOffsetToStart and OverTimeResetTask while they change or compare
     * mAnimationGeneration.
     */
    private final Object mLock = new Object();

    /**
     * One instance serves every return move; animateScrollTo resets it and sets a new range and
     * listener on each call.
     */
    private final ReturnToStartAnimation mReturnToStartAnimation = new ReturnToStartAnimation();
    /**
     * One listener serves every move to the refresh position, so its allowed flag carries over
     * between calls until restoreAfterDrag or forceRefresh sets it.
     */
    private final RefreshAnimationListener mRefreshAnimationListener = new RefreshAnimationListener();

    /**
     * 通过平滑动画移动到刷新位置
     */
    private final Animation mToStartAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Moves from mStartOffset to the refresh distance: with start 200 and distance 186 it
            // gives 200 at interpolated time 0, 193 at 0.5 and 186 at the end, applied as scroll
            // -186.
            int targetTop = (int) mRefreshDistance;
            int endTarget = (int) (mStartOffset + (targetTop - mStartOffset) * interpolatedTime);

            setScrollOffset(-endTarget);
        }
    };

    /**
     * 构造方法
     *
     * @param context  上下文
     */
    public AbsSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param attrs    attrs
     */
    public AbsSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        mNestedScrollingChildHelper = new NestedScrollingChildHelper(this);

        setWillNotDraw(false);

        // This runs during the base constructor, so a subclass override executes before the
        // subclass's own field initializers and constructor body; the indicator is added first, at
        // child index 0, so the content view added from XML or by addView comes after it.
        mRefreshView = getRefreshView();
        addView(mRefreshView, new RefreshLayoutParams(RefreshLayoutParams.MATCH_PARENT,
            RefreshLayoutParams.WRAP_CONTENT));

        initOffsetCalculator();

        // 允许作为 nested scrolling 的子类
        this.setNestedScrollingEnabled(true);

        // 在 API21 以上采用系统动效插值器
        if (Build.VERSION.SDK_INT >= SDK_INT_LOLLIPOP) {
            // On API 21 and above both interpolators are the same cubic path with control points
            // (0.3, 0.15) and (0.1, 0.85); below that both are a decelerate curve with factor 2.
            mDecelerateInterpolator =
                new PathInterpolator(INTERPOLATOR_X1, INTERPOLATOR_Y1, INTERPOLATOR_X2, INTERPOLATOR_Y2);
            mInterpolator = mDecelerateInterpolator;
        } else {
            // 兼容API21以下 Interpolator样式
            mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_FACTOR);
            mInterpolator = mDecelerateInterpolator;
        }

        final float density = getResources().getDisplayMetrics().density;
        mTotalDragDistance = DRAG_DISTANCE_DP * density;

        // Required for getChildDrawingOrder to be consulted, which places the indicator beneath
        // the content.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    /**
     * yDiff is the pull distance, positive when pulled down; above the refresh distance it starts
     * refreshing, otherwise it returns to zero, e.g. with a distance of 186 a pull of 200
     * refreshes and one of 150 goes back.
     */
    private void onPullReleased(float yDiff) {
        setRefreshing(yDiff > mRefreshDistance);
    }

    /**
     * Moves the pull from mRangeStart to mRangeEnd, both given as positive pull distances, and
     * applies each frame as the negated scroll offset.
     */
    private class ReturnToStartAnimation extends Animation {
        int mRangeStart = 0;

        int mRangeEnd = 0;

        void setRange(int rangeStart, int rangeEnd) {
            mRangeEnd = rangeEnd;
            mRangeStart = rangeStart;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For range 150 to 0 this gives 150 at interpolated time 0, 75 at 0.5 and 0 at the
            // end, where setScrollOffset(0) also resets the indicator and clears mRefreshing.
            int target = (int) (mRangeStart + (mRangeEnd - mRangeStart) * interpolatedTime);

            setScrollOffset(-target);
        }
    }

    /**
     * Drives the callbacks around the move to the refresh position: the start listener and the
     * indicator's refreshing state when it begins, and onRefresh when it ends.
     */
    private class RefreshAnimationListener implements Animation.AnimationListener {
        /**
         * Lets onAnimationEnd call onRefresh once, until restoreAfterDrag sets it again;
         * forceRefresh(false) clears it so that refresh skips the callback.
         */
        boolean mRefreshAllowed = true;

        private void setRefreshAllowed(boolean refreshAllowed) {
            mRefreshAllowed = refreshAllowed;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (mStartRefreshListener != null) {
                Logger2.info(mLogTag, "Start to call listener to refresh!");
                mStartRefreshListener.onStartRefresh();
            }
            mRefreshView.onRefreshing();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRefreshAllowed && mRefreshListener != null) {
                Logger2.info(mLogTag, "Ready to call listener to refresh!");
                // Cleared before the callback, so a later refresh animation that ends before the
                // layout is restored does not call onRefresh again.
                mRefreshAllowed = false;
                mRefreshListener.onRefresh();
            }
        }
    }

    /**
     * Animates from the given positive pull distance back to zero, with no follow-up return.
     */
    private void animateToOffset(int offset) {
        animateScrollTo(offset, 0, 0);
    }

    /**
     * 设置播放缓动动画
     *
     * @param start 起始偏移
     * @param end 目标偏移
     * @param delay 再次恢复到初始位置前的延时，0为不延时
     */
    private void animateScrollTo(int start, final int end, final int delay) {
        // reset lets the shared animation start again from its first frame even if it is still
        // running.
        mReturnToStartAnimation.reset();
        mReturnToStartAnimation.setRange(start, end);
        Logger2.debug(mLogTag, "set mReturningToStart ");
        mReturnToStartAnimation.setDuration(RETURN_DURATION_MILLIS);
        mReturnToStartAnimation.setInterpolator(mDecelerateInterpolator);
        // A new listener replaces the previous one on each call; its end notifies the refresh-over
        // listener.
        mReturnToStartAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRefreshOverListener != null) {
                    mRefreshOverListener.onRefreshOver();
                }
            }
        });
        // Cancels any running move, including one toward the refresh position, before the
        // indicator is told it is returning.
        clearAnimation();
        mRefreshView.onReturnToStart();

        // When already at rest no animation runs, so onRefreshOver is not called for this call.
        if (getScrollY() != 0) {
            startAnimation(mReturnToStartAnimation);
        }

        // 延时后再次恢复到初始位置
        if (delay != 0) {
            mRefreshView.removeCallbacks(mReturnToStartRunnable);
            mRefreshView.postDelayed(mReturnToStartRunnable, delay);
        }
    }

    /**
     * Starts the move from start, a positive pull distance, to the refresh distance, and
     * increments the generation so a timeout task posted for an earlier refresh finds a stale
     * number and does nothing.
     */
    private void animateOffsetToStart(int start, Animation.AnimationListener listener) {
        synchronized (mLock) {
            ++mAnimationGeneration;
            mStartOffset = start;
            Logger2.debug(mLogTag, "set mReturningToStart ");
            mToStartAnimation.reset();
            mToStartAnimation.setDuration(RETURN_DURATION_MILLIS);
            mToStartAnimation.setInterpolator(mInterpolator);
            // A null listener keeps whichever listener was set before.
            if (listener != null) {
                mToStartAnimation.setAnimationListener(listener);
            }
            clearAnimation();
            startAnimation(mToStartAnimation);

            // The task captures the current generation; if no newer refresh starts within
            // mOverTimeMillis, it calls stopRefresh.
            if (mForceResetWhenOverTime) {
                postDelayed(new OverTimeResetTask(this, mAnimationGeneration), mOverTimeMillis);
            }
        }
    }

    /**
     * Sets the flag first, then animates from the current pull (-mScrollOffset); on the return
     * path the second argument becomes the end offset of the move and the third the delay before
     * the follow-up return to zero.
     */
    private void updateRefreshState(boolean refresh, int delay, int timeDiff) {
        mRefreshing = refresh;
        if (refresh) {
            animateOffsetToStart(-mScrollOffset, mRefreshAnimationListener);
        } else {
            animateScrollTo(-mScrollOffset, delay, timeDiff);
        }
    }

    /**
     * Keeps the current target while it is still a child; otherwise takes the first child that is
     * not the indicator, and leaves mTarget unchanged when there is none.
     */
    private void findTargetView() {
        if (hasTargetView()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child != mRefreshView) {
                mTarget = child;
                return;
            }
        }
    }

    /**
     * 滑动图标
     *
     * @param yDiff 需要到达的偏移量
     */
    private void moveSpinner(float yDiff) {
        // 按阻尼计算本次移动量
        float moveDecrement = mOffsetCalculator.calculateOffset(yDiff - getScrollY(), mTotalDragDistance);

        // Steps from the current scroll by the calculator's result, so repeated calls move toward
        // yDiff; setScrollOffset then clamps the result between -mTotalDragDistance and zero.
        setScrollOffset((int) (getScrollY() + moveDecrement));

        if (mRefreshView.getVisibility() != VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }

        // The state follows the requested position, not the clamped one: past the refresh distance
        // the indicator shows ready (or refreshing); within it, pull start is shown and the pull
        // listener is notified on each such move.
        if (Math.abs(yDiff) > mRefreshDistance) {
            if (!mRefreshing) {
                mRefreshView.onPullReady();
            } else {
                mRefreshView.onRefreshing();
            }
        } else if (Math.abs(yDiff) <= mRefreshDistance) {
            if (!mRefreshing) {
                mRefreshView.onPullStart();
                if (mPullToRefreshListener != null) {
                    mPullToRefreshListener.onPullToRefresh();
                }
            } else {
                mRefreshView.onRefreshing();
            }
        } else {
            Logger2.debug(LOG_TAG, "Other cases.");
        }
    }

    /**
     * A MATCH_PARENT side gets exactly this layout's size minus padding and margins, floored at
     * zero, and other sizes use the standard child spec; e.g. width 1080, no padding and 20 px
     * side margins give exactly 1040.
     */
    private void measureRefreshView(int widthMeasureSpec, int heightMeasureSpec) {
        final ViewGroup.LayoutParams layoutParams = mRefreshView.getLayoutParams();
        // The indicator is added with RefreshLayoutParams, a MarginLayoutParams; with any other
        // params it is left unmeasured.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
        final int childWidthSpec;
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            final int width = Math.max(0, getMeasuredWidth()
                    - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin);
            childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        }

        final int childHeightSpec;
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            final int height = Math.max(0, getMeasuredHeight()
                    - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        }

        mRefreshView.measure(childWidthSpec, childHeightSpec);
    }

    private void initOffsetCalculator() {
        mOffsetCalculator = new DefaultOffsetCalculator();
    }

    /**
     * 设置滚动偏移量，负值为下拉, 并更改Spinner的显示
     *
     * @param target  偏移量
     */
    private void setScrollOffset(int target) {
        // Reaching zero resets the indicator and clears mRefreshing, so any path that brings the
        // offset back to zero also ends the refreshing state.
        if (target == 0) {
            resetRefreshView();
        }
        // Clamps to the range -mTotalDragDistance to 0: with a total of 200, -250 becomes -200 and
        // 30 becomes 0, so the layout never scrolls upward.
        scrollTo(0, (int)Math.max(Math.min(0, target), -mTotalDragDistance));
        mScrollOffset = getScrollY();
        // The refresh distance stays zero until the first layout, and the indicator gets no
        // progress then; otherwise it receives the pull in pixels and its ratio, e.g. scroll -93
        // with distance 186 gives onPull(93, 0.5).
        if (0 != mRefreshDistance) {
            mRefreshView.onPull(-mScrollOffset, -mScrollOffset / mRefreshDistance);
        }
    }

    /**
     * True only when mTarget is the same object as one of the current children; a null or removed
     * target gives false.
     */
    private boolean hasTargetView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (mTarget == getChildAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The target fills the padded area exactly, whatever its own layout params say.
     */
    private void measureTarget() {
        mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY));
    }

    private void resetRefreshView() {
        mRefreshView.reset();
        mRefreshing = false;
    }

    private void setRefreshing(boolean refreshing) {
        updateRefreshState(refreshing, 0, 0);
    }

    /**
     * 将控件往上移动, 恢复初始状态
     */
    public void stopRefresh() {
        stopRefreshDelayed(0);
    }

    /**
     * Posts the restore on this view; with offset 0 the check in restoreAfterDrag always passes,
     * so the layout animates back to zero and the refresh callback is allowed again.
     */
    public void stopRefreshDelayed(int delay) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreAfterDrag(0, 0);
            }
        }, delay);
    }

    /**
     * 拖动并释放之后恢复.
     *
     * @param offset   恢复的目标偏移，当前偏移不小于它时才恢复
     * @param timeDiff 再次恢复到初始位置前的延时，0为不延时
     */
    public void restoreAfterDrag(int offset, int timeDiff) {
        // Only a pull at least as far as offset is animated, e.g. offset 100 skips a pull of 60;
        // the move ends at offset, and a nonzero timeDiff schedules a later return to zero.
        if (Math.abs(getScrollY()) >= offset) {
            updateRefreshState(false, offset, timeDiff);
        }
        mRefreshAnimationListener.setRefreshAllowed(true);
    }

    /**
     * 设置Log的Tag名称，用于和其他控件的Log区分
     */
    public void setLogTag(String tag) {
        mLogTag = "SwipeRefreshLayout|" + tag;
    }

    /**
     * 强制开始刷新状态
     *
     * @param autoDismiss  刷新动画结束后是否回调刷新监听
     */
    public void forceRefresh(boolean autoDismiss) {
        // A refresh is forced only from rest; while the layout is still offset it only logs.
        if (getScrollY() != 0) {
            Logger2.info(mLogTag, "last Refresh is not finished!");
        } else {
            Logger2.info(mLogTag, "force Refresh!");
            if (mRefreshAnimationListener != null) {
                mRefreshAnimationListener.setRefreshAllowed(autoDismiss);
            }
            // Sets a full-length pull without scrolling, so the following animation starts at the
            // maximum drag distance and settles at the refresh distance; its first frame jumps the
            // view there.
            mScrollOffset = -(int) mTotalDragDistance;
            mRefreshView.onPullStart();
            if (mPullToRefreshListener != null) {
                mPullToRefreshListener.onPullToRefresh();
            }
            setRefreshing(true);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only RefreshLayoutParams pass, so other params given to addView are converted through
        // generateLayoutParams.
        return p instanceof RefreshLayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mNestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mNestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * onNestedPreScroll uses this to offer its own nested parent the part of a scroll it did not
     * take.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mNestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
        int[] offsetInWindow) {
        return mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // A lifted or cancelled touch while pulled ends the pull here, before the event reaches
        // the children; the event is still dispatched as usual.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && getScrollY() != 0) {
            onPullReleased(-getScrollY());
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected RefreshLayoutParams generateDefaultLayoutParams() {
        return new RefreshLayoutParams(RefreshLayoutParams.WRAP_CONTENT, RefreshLayoutParams.WRAP_CONTENT);
    }

    @Override
    public RefreshLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RefreshLayoutParams(getContext(), attrs);
    }

    @Override
    protected RefreshLayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new RefreshLayoutParams(layoutParams);
    }

    /**
     * Draws the indicator first so the content covers it, shifting the children before it by one;
     * e.g. with three children and the indicator at index 2 the order is 2, 0, 1, and with the
     * indicator at index 0 the order is unchanged.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        if (mRefreshViewIndex < 0) {
            return index;
        }

        if (index == 0) {
            return mRefreshViewIndex;
        } else if (index <= mRefreshViewIndex) {
            return index - 1;
        } else {
            return index;
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    /**
     * Called once from the constructor, before subclass construction finishes; the returned view
     * becomes the indicator and must not be null.
     */
    protected abstract @NonNull
    BaseRefreshView getRefreshView();

    @Override
    public boolean hasNestedScrollingParent() {
        return mNestedScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mNestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        findTargetView();
        if (mTarget == null) {
            return;
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();

        mTarget.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        // From here on the maximum pull equals the indicator's height, and the threshold comes
        // from the indicator itself.
        mTotalDragDistance = mRefreshView.getMeasuredHeight();
        mRefreshDistance = mRefreshView.getRefreshDistance();

        // 将刷新图标放到合适的位置
        final float downPos = (mTotalDragDistance - mRefreshView.getMeasuredHeight()) / 2.0f;
        final int viewTop = (int) -(mTotalDragDistance - downPos);
        mRefreshView.layout(width / 2 - mRefreshView.getMeasuredWidth() / 2, viewTop,
            width / 2 + mRefreshView.getMeasuredWidth() / 2, viewTop + mRefreshView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes this layout's own size from the default measurement; children are measured only
        // once a target exists.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findTargetView();
        if (mTarget == null) {
            return;
        }
        measureTarget();
        measureRefreshView(widthMeasureSpec, heightMeasureSpec);
        // Records where the indicator sits among the children for getChildDrawingOrder, or -1 if
        // it is absent.
        mRefreshViewIndex = -1;
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mRefreshView) {
                mRefreshViewIndex = index;
                break;
            }
        }
    }

    /**
     * Flings the child leaves over are never taken.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * While the indicator is showing the fling is claimed, so the content does not fling while
     * pulled.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return getScrollY() != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        final int scrollOffset = getScrollY();
        if (dy >= 0 && scrollOffset < 0) { // 刷新图标显示时，向上滚动先收回图标
            // The whole upward step is taken, e.g. scroll -100 and dy 30 consume 30 and move the
            // indicator toward -70.
            consumed[1] += dy;

            moveSpinner(scrollOffset + dy);
        }

        // What remains on both axes is then offered to this layout's own nested parent, and its
        // share is added.
        final int[] realParentConsumed = mParentScrollConsumed;
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], realParentConsumed, null)) {
            consumed[0] += realParentConsumed[0];
            consumed[1] += realParentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Reports the content's scroll to this layout's own nested parent first; the array it
        // fills is read below.
        mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            mParentScrollConsumed);

        final float currentOffset = getScrollY();
        // When the content took the whole step while the indicator is showing, the indicator
        // animates back to zero.
        if (dyUnconsumed == 0 && 0 != currentOffset) {
            animateToOffset(-(int) currentOffset);
        }

        // A negative leftover extends the pull from the current offset, adjusted by the second
        // entry of the array filled by the dispatch above.
        if (dyUnconsumed < 0) {
            // 到达顶部的剩余下滚距离
            moveSpinner(currentOffset + (dyUnconsumed + mParentScrollConsumed[1]));
        } else {
            // A positive leftover fires the over-scroll-up listener once per nested scroll;
            // onStartNestedScroll clears the flag.
            if (dyUnconsumed > 0) {
                // 到达底部的剩余上滚的距离
                if (mOverScrollUpListener != null && !mOverScrollTriggered) {
                    mOverScrollTriggered = true;
                    mOverScrollUpListener.onOverScrollUp();
                }
            }
            // The leftover is passed on again to this layout's own nested parent.
            dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (mScrollListener != null) {
            // The delta is new minus old scrollY, e.g. from -100 to -70 reports 30.
            mScrollListener.onScrolled(top - oldTop);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Cleared at every new nested scroll so the over-scroll-up callback can fire once more.
        mOverScrollTriggered = false;
        if (isEnabled() && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            // Cancels a pending delayed return so it does not move the indicator during the new
            // gesture.
            mRefreshView.removeCallbacks(mReturnToStartRunnable);
            // Accepts only vertical scrolls while enabled, and starts its own nested scroll toward
            // its parent on that axis only.
            startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
            return true;
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollingParentHelper.onStopNestedScroll(target);

        // Every end of a nested scroll counts as a release; at rest it takes the return path,
        // which sets mRefreshing to false and starts no animation.
        onPullReleased(-getScrollY());
        stopNestedScroll();
    }

    /**
     * 可见性变化时重置滚动偏移和刷新图标
     *
     * @param changedView changedView
     * @param visibility visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Snaps back to rest without animation on any visibility change.
        if (getScrollY() != 0) {
            setScrollOffset(0);
        }
        resetRefreshView();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // For a list view before API 21, or a target with nested scrolling disabled, the request
        // is neither applied here nor passed up; only a warning is logged.
        if ((Build.VERSION.SDK_INT < SDK_INT_LOLLIPOP) && mTarget instanceof AbsListView
            || (mTarget != null && !ViewCompat.isNestedScrollingEnabled(mTarget))) {
            Logger2.warn(mLogTag, "view that doesn't support nested scrolling");
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * 设置是否在开始刷新后超时强制恢复.
     *
     * @param forceResetWhenOverTime 超时后是否强制停止刷新, 默认为false
     */
    public void setForceResetWhenOverTime(boolean forceResetWhenOverTime) {
        // Read each time a refresh animation starts, so a change affects only later refreshes.
        this.mForceResetWhenOverTime = forceResetWhenOverTime;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mNestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * 刷新动画结束后执行的接口
     *
     * @param listener 监听回调
     */
    public void setOnRefreshListener(RefreshListeners.SwipeRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnScrollListener(RefreshListeners.ScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 开始刷新接口, 刷新动画开始时调用
     *
     * @param listener 监听回调
     */
    public void setOnStartRefreshListener(RefreshListeners.StartRefreshListener listener) {
        mStartRefreshListener = listener;
    }

    public void setOverScrollUpListener(RefreshListeners.OverScrollUpListener listener) {
        mOverScrollUpListener = listener;
    }

    /**
     * Timeout in milliseconds, 30 s by default; read when each refresh animation starts.
     */
    public void setOverTimeMillis(int overTimeMillis) {
        this.mOverTimeMillis = overTimeMillis;
    }

    public void setPullToRefreshListener(RefreshListeners.PullToRefreshListener listener) {
        mPullToRefreshListener = listener;
    }

    public void setRefreshOverListener(RefreshListeners.RefreshOverListener listener) {
        mRefreshOverListener = listener;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mNestedScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mNestedScrollingChildHelper.stopNestedScroll();
    }

    /**
     * Holds the layout through a weak reference so the pending post does not keep it reachable,
     * and stops the refresh only if the generation it captured is still current.
     */
    private static class OverTimeResetTask implements Runnable {
        final WeakReference<AbsSwipeRefreshLayout> layoutRef;

        final int generation;

        OverTimeResetTask(AbsSwipeRefreshLayout layout, int generation) {
            layoutRef = new WeakReference<>(layout);
            this.generation = generation;
        }

        @Override
        public void run() {
            final AbsSwipeRefreshLayout layout = CollectionUtils.dereference(layoutRef);
            if (layout != null) {
                synchronized (layout.mLock) {
                    // A newer refresh since posting changes the generation, so a stale task does
                    // nothing; otherwise stopRefresh posts the actual restore.
                    if (layout.mAnimationGeneration == generation) {
                        layout.stopRefresh();
                        Logger2.info(layout.mLogTag, "Over Time and Force Reset State");
                    }
                }
            }
        }
    }

    /**
     * 布局参数类
     */
    public static class RefreshLayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * 构造方法
         *
         * @param c  上下文
         * @param attrs 属性集
         */
        RefreshLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * 构造方法
         *
         * @param width  宽
         * @param height 高
         */
        RefreshLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * 构造方法
         *
         * @param source 源布局参数
         */
        RefreshLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * 构造方法
         *
         * @param source 源布局边距信息
         */
        RefreshLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
