/*
 * A vertical container that stacks a loading header above a wrapped content view and turns
 * downward drags on that content into a pull-to-refresh gesture. Subclasses supply the content
 * view and decide through shouldHandleScroll whether a drag belongs to the gesture.
 * onInterceptTouchEvent claims the gesture once handleMove sees a qualifying drag, and
 * onTouchEvent then shifts the container's own scroll offset, which is negative while the header
 * is showing. The shared currentState moves through PULL_TO_REFRESH, RELEASE_TO_REFRESH,
 * REFRESHING and RESET and is passed on to the header. Releasing past the header height calls
 * setRefreshing, which later calls the listener's onRefresh; onPullDownRefreshComplete then slides
 * the header back out through SmoothScroller.
 */
package com.huawei.fastapp.webapp.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fastapp.OnPullRefreshListener;
import com.huawei.fastapp.PullToRefresh;
import com.huawei.fastapp.webapp.view.refreshview.RefreshHeader2.RefreshState;

/**
 * 基础下拉刷新视图容器，采用模板方法模式定义核心逻辑
 * @param <T> 包裹的可刷新视图类型
 */
public abstract class BasePullToRefresh<T extends View> extends LinearLayout implements PullToRefresh<T> {

    // 常量定义
    public static final String TAG = "PullToRefreshBase";
    /**
     * Default milliseconds returned by getSmoothScrollDuration, which times header slides, the
     * delayed refresh callback and the delayed header reset.
     */
    public static final int DEFAULT_DURATION = 150;
    /**
     * Finger travel is divided by this before the header moves, so a 300 px drag moves the header
     * 100 px.
     */
    public static final float DAMPING_FACTOR = 3.0f;
    // 触摸相关参数
    public float lastMotionY = -1;
    /**
     * Minimum vertical travel in pixels, taken from the platform, before handleMove treats a move
     * as a drag.
     */
    public int touchSlop;
    /**
     * Id of the pointer whose Y drives the gesture; it is turned back into an index on every move
     * because indices shift as fingers come and go.
     */
    public int activePointerId = 0;
    /**
     * Set once a drag qualifies; while it is set, onInterceptTouchEvent claims every non-DOWN
     * event.
     */
    public boolean isPulling = false;

    // 布局相关参数
    public int headerHeight;
    public T refreshableView;
    /**
     * Holds the content view so that its height can be set to the container's height separately
     * from the header.
     */
    public FrameLayout refreshableViewWrapper;
    public LoadingLayout headerLoadingLayout;

    // 状态管理
    public RefreshState currentState = RefreshState.NONE;

    // 开关配置
    public boolean pullRefreshEnabled = true;
    /**
     * Turned off while the header animates shut so that new touches are not intercepted mid-slide;
     * it is turned back on when the slide reaches 0 or the reset delay runs out.
     */
    public boolean interceptTouchEventEnabled = true;

    // 监听器
    public OnPullRefreshListener<T> refreshListener;

    /**
     * The running animation; smoothScrollTo stops it before starting another, so two animations
     * never drive the offset at once.
     */
    public SmoothScroller smoothScroller;


    /**
     * Every constructor runs init, which calls the overridable factory methods while the
     * superclass is still being built, before the subclass's own field initialisers have run.
     */
    public BasePullToRefresh(Context context) {
        super(context);
        init(context, null);
    }

    public BasePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BasePullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化基础组件
     */
    public final void init(Context context, AttributeSet attrs) {
        // Vertical orientation places the header inserted at index 0 directly above the wrapper.
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 创建头部加载布局
        headerLoadingLayout = createHeaderLoadingLayout(context, attrs);

        // 创建并包裹可刷新视图
        refreshableView = createRefreshableView(context, attrs);

        // A null content view aborts construction, because the layout and touch code uses it
        // without checks.
        if (refreshableView == null) {
            throw new NullPointerException("Refreshable view can not be null.");
        }

        // The wrapper is added first and the header is then inserted at index 0, which gives
        // header-over-content order.
        wrapRefreshableView(context, refreshableView);
        addHeaderLayout();

        // 监听布局变化更新头部高度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeaderHeight();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 添加头部加载布局
     */
    public final void addHeaderLayout() {
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (null != headerLoadingLayout) {
            // Detaching the header first lets this method run again without adding it twice, since
            // addView rejects a view that already has a parent.
            if (this == headerLoadingLayout.getParent()) {
                removeView(headerLoadingLayout);
            }
            addView(headerLoadingLayout, 0, params);
        }
    }

    /**
     * 包裹可刷新视图
     */
    public void wrapRefreshableView(Context context, T refreshableView) {
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Starts with a provisional 10 px height; updateWrapperHeight sets it to the container's
        // full height on each size change.
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 10));
    }

    /**
     * 下拉过程中拦截触摸事件
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted when refresh is off, when there is no header, or while
        // interception is paused during a closing slide.
        if (!isPullRefreshEnabled()) {
            return false;
        }

        if (!isInterceptTouchEventEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();

        // The end of a gesture clears the flag so that the next gesture starts unclaimed.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isPulling = false;
            return false;
        }

        // Once claimed, the rest of the gesture goes straight to onTouchEvent without being
        // checked again.
        if (action != MotionEvent.ACTION_DOWN && isPulling) {
            return true;
        }
        int index = ev.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(index);
                lastMotionY = ev.getY();
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);
                break;
            // A second finger becomes the active pointer, and the drag must qualify again from
            // that finger's position.
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(index);
                lastMotionY = ev.getY(index);
                isPulling = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Passing 1 means that lifting the first finger hands control to the second, and
                // lifting any other finger hands it to the first.
                handlePointerUp(ev,1);
                break;
            default:
                break;

        }

        // Returning true takes the gesture from the content view; the events after it arrive in
        // onTouchEvent.
        return isPulling;
    }

    /**
     * 处理下拉拖动与释放
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        int action = event.getActionMasked();
        boolean consumed = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isPulling = false;
                activePointerId = event.getPointerId(0);
                lastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // If the active finger lifts, the other of the first two pointers is tracked,
                    // and its current Y is taken so the next delta does not jump.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastMotionY = event.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a claimed drag ends in a refresh or a return slide; a plain tap leaves the
                // header alone.
                if (isPulling) {
                    isPulling = false;

                    // The subclass can decline at release time, which leaves the header at its
                    // current offset with no slide.
                    if (!shouldHandleScroll(0)) {
                        break;
                    }

                    // Releasing beyond headerHeight starts a refresh, and resetScrollPosition then
                    // settles the header at -headerHeight; otherwise the header slides back to 0.
                    if (pullRefreshEnabled && this.currentState == RefreshState.RELEASE_TO_REFRESH) {
                        setRefreshing(true);
                        consumed = true;
                    }

                    resetScrollPosition();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, but a header that is not refreshing is also
                // put back to RESET.
                consumed = finishPull();
                break;
            case MotionEvent.ACTION_MOVE:
                // An unknown active id gives a negative index, and the move is ignored.
                int moveIndex = event.findPointerIndex(activePointerId);
                if (moveIndex < 0) {
                    break;
                }
                // The delta is measured from the previous event, so the header moves in steps; a
                // positive value means the finger is moving down.
                float delta = event.getY(moveIndex) - lastMotionY;
                lastMotionY = event.getY(moveIndex);

                if (isPullRefreshEnabled() && shouldHandleScroll(delta)) {
                    moveHeader(delta / DAMPING_FACTOR);
                    consumed = true;
                } else {
                    isPulling = false;
                }
                break;
        }

        return consumed;
    }

    /**
     * 完成下拉动作并处理刷新状态
     */
    public final boolean finishPull() {
        // Returns whether a refresh was started, so that onTouchEvent can report the cancel as
        // consumed.
        if (!isPulling) return false;

        this.isPulling = false;
        boolean consumed = false;

        if (shouldHandleScroll(0)) {
            if (isPullRefreshEnabled() && this.currentState == RefreshState.RELEASE_TO_REFRESH) {
                // Enters refreshing and posts the listener callback. resetScrollPosition then
                // settles the header at -headerHeight.
                setRefreshing(true);
                consumed = true;
            } else if (!isRefreshing()) {
                // A pull cancelled short of the threshold returns the header display to RESET
                // before the header slides away.
                this.currentState = RefreshState.RESET;
                headerLoadingLayout.setState(this.currentState);
            }

            resetScrollPosition();
        }

        return consumed;
    }

    // 尺寸变化处理
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The header height is refreshed first, then the wrapper is given the container's new
        // height so the content fills the visible area.
        updateHeaderHeight();
        updateWrapperHeight(w, h);

        // Posted so that the layout request runs outside the size-change pass that is in progress.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public void setOnRefreshListener(OnPullRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setPullRefreshEnabled(boolean enable) {
        this.pullRefreshEnabled = enable;
    }

    /**
     * 进入刷新中状态
     *
     * @param doScroll 是否回调刷新监听
     */
    public void setRefreshing(boolean doScroll) {
        // When already refreshing, there is no second state change and no second callback.
        if (isRefreshing()) {
            return;
        }
        this.currentState = RefreshState.REFRESHING;
        onStateChanged(this.currentState, true);
        if (headerLoadingLayout != null) {
            headerLoadingLayout.setState(this.currentState);
        }

        // The parameter controls only the listener callback; the callback is delayed by the scroll
        // duration, so onRefresh runs about when the header has settled.
        if (doScroll && this.refreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onRefresh(BasePullToRefresh.this);
                }
            }, getSmoothScrollDuration());
        }
    }

    /**
     * Indicate that pull down refresh is over.
     */
    @Override
    public void onPullDownRefreshComplete() {
        // Has no effect unless a refresh is in progress.
        if (isRefreshing()) {
            // Interception is paused and the header's switch to RESET is delayed by the scroll
            // duration, so the refreshing display stays while resetScrollPosition, no longer
            // seeing REFRESHING, slides the header to 0.
            setInterceptTouchEventEnabled(false);
            currentState = RefreshState.RESET;
            onStateChanged(currentState, true);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInterceptTouchEventEnabled(true);
                    headerLoadingLayout.setState(RefreshState.RESET);
                }
            }, getSmoothScrollDuration());
            resetScrollPosition();
        }
    }

    /**
     * 重置刷新状态
     */
    public void resetRefreshState() {
        // Used by moveHeader when a drag closes the header fully; unlike onPullDownRefreshComplete
        // it updates the header at once and does not scroll.
        if (isRefreshing()) {
            currentState = RefreshState.RESET;
            onStateChanged(currentState, true);
            setInterceptTouchEventEnabled(true);
            this.headerLoadingLayout.setState(this.currentState);
        }
    }


    /**
     * 延迟进入刷新状态并滚动到头部位置.
     *
     * @param doScroll - 是否平滑滚动
     * @param delay    - 刷新前主动延迟
     */
    public void refreshCompleteDelayed(final boolean doScroll, long delay) {
        // The refreshing check happens now, not when the delayed task runs.
        if (isRefreshing()) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final int newScrollValue;
                final int duration;

                // Both branches target -headerHeight, which shows the whole header; doScroll
                // chooses a 150 ms slide instead of an instant jump.
                if (doScroll) {
                    duration = DEFAULT_DURATION;
                    newScrollValue = -headerHeight;
                } else {
                    duration = 0;
                    newScrollValue = -headerHeight;
                }

                // Passing false skips the listener, so this shows the refreshing header without
                // calling onRefresh.
                setRefreshing(false);
                smoothScrollTo(newScrollValue, duration, 0);
            }
        }, delay);
    }

    public boolean isRefreshing() {
        return this.currentState == RefreshState.REFRESHING;
    }

    public final boolean isInterceptTouchEventEnabled() {
        return interceptTouchEventEnabled;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLoadingLayout;
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }

    public int getScrollYValue() {
        return getScrollY();
    }

    /**
     * 返回平滑滚动的时长（毫秒）
     */
    public long getSmoothScrollDuration() {
        return DEFAULT_DURATION;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        // Refresh also counts as off when no header was created.
        return pullRefreshEnabled && null != headerLoadingLayout;
    }

    /**
     * A subclass returning null here turns pull-to-refresh off, since addHeaderLayout skips a null
     * header and isPullRefreshEnabled then reports false.
     */
    public LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context);
    }

    /**
     * 状态变化时回调，供子类重写
     * @param newState 新状态
     */
    public void onStateChanged(RefreshState newState, boolean forceNotify) {
        //do nothing
    }

    /**
     * 设置头部背景
     */
    public void setHeaderBackgroundColor(int color) {
        // 确保已经加载进来，不然无法获取值
        if(headerLoadingLayout!=null){
            headerLoadingLayout.setHeaderBackgroundColor(color);
        }
    }

    public void setHeaderBackgroundTextStyle(String style) {

        // 确保已经加载进来，不然无法获取值
        if(headerLoadingLayout!=null){
            headerLoadingLayout.setHeaderBackgroundTextStyle(style);
        }
    }

    /**
     * 创建可刷新的视图
     */
    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 判断是否应该处理滚动事件
     * @param delta 移动距离
     * @return 是否处理滚动
     */
    public abstract boolean shouldHandleScroll(float delta);

    /**
     * 移动头部视图
     */
    public void moveHeader(float delta) {
        final int oldScrollY = getScrollYValue();
        // An upward drag that would carry the offset to 0 or past it snaps to exactly 0: scrollY
        // -10 with delta -15 gives 5, which is at least 0, so the header closes and any refresh in
        // progress is marked RESET.
        if (delta < 0 && (oldScrollY - delta) >= 0) {
            scrollToPosition(0, 0);
            resetRefreshState();
            return;
        }

        // The sign is flipped because a finger moving down (positive delta) must make scrollY more
        // negative to show the header.
        scrollByDelta(0, -(int)delta);

        // onPull receives the signed offset here, but SmoothScroller passes its absolute value.
        if (this.headerLoadingLayout != null && this.headerHeight != 0) {
            this.headerLoadingLayout.onPull(getScrollYValue());
        }

        // The threshold picks the state: with headerHeight 120, scrollY -100 gives PULL_TO_REFRESH
        // and -130 gives RELEASE_TO_REFRESH; during a refresh the state stays REFRESHING.
        int absOldScrollY = Math.abs(getScrollYValue());

        if (isPullRefreshEnabled() && !isRefreshing()) {
            if (absOldScrollY > headerHeight) {
                this.currentState = RefreshState.RELEASE_TO_REFRESH;
            } else {
                this.currentState = RefreshState.PULL_TO_REFRESH;
            }
            this.headerLoadingLayout.setState(this.currentState);
            onStateChanged(this.currentState, true);
        }
    }

    /**
     * 更新头部高度
     */
    public final void updateHeaderHeight() {
        // getContentSize gives the trigger distance; negative values are clamped to 0.
        headerHeight = null != headerLoadingLayout ? headerLoadingLayout.getContentSize() : 0;
        headerHeight = headerHeight < 0 ? 0 : headerHeight;

        int deltaSize = (null != headerLoadingLayout ? headerLoadingLayout.getMeasuredHeight() : 0);
        // Top padding equal to minus the header's measured height hides the header above the top
        // edge, so only a negative scroll shows it.
        setPadding(getPaddingLeft(), -deltaSize, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 更新包裹层高度
     */
    public void updateWrapperHeight(int width, int height) {
        if (refreshableViewWrapper != null) {
            ViewGroup.LayoutParams flp = refreshableViewWrapper.getLayoutParams();
            if (flp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flp;

                if (lp.height != height) {
                    lp.height = height;
                    // 直接重置高度可能无法即时刷新，需要手动调用重新布局。
                    refreshableViewWrapper.requestLayout();
                }
            }
        }
    }

    public void resetScrollPosition() {
        final int scrollY = Math.abs(getScrollYValue());
        final boolean refreshing = isRefreshing();

        // While refreshing, a header that is less than fully open closes to 0, and otherwise it
        // stays fully open at -headerHeight; when not refreshing, the header always closes.
        if (refreshing && scrollY < headerHeight) {
            smoothScrollToY(0);
        } else if (refreshing) {
            smoothScrollToY(-headerHeight);
        } else {
            smoothScrollToY(0);
        }
    }

    public final void scrollToPosition(int x, int y) {
        scrollTo(x, y);
    }

    public final void scrollByDelta(int dx, int dy) {
        scrollBy(dx, dy);
    }

    public final void handleMove(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            isPulling = false;
            return;
        }

        float yDiff = ev.getY(pointerIndex) - lastMotionY;

        // lastMotionY does not advance on moves within the slop, so small steps add up: with
        // touchSlop 24, moves of 10 and then 20 px total 30 and pass the check.
        if (Math.abs(yDiff) <= touchSlop) return;

        lastMotionY = ev.getY(pointerIndex);

        if (isPullRefreshEnabled() && shouldHandleScroll(yDiff)) {
            // The drag is claimed when the header is already partly open or the finger moves down;
            // an upward first move on a closed header is left to the content.
            if (Math.abs(getScrollYValue()) > 0 || yDiff > 0.5f) {
                isPulling = true;
            }
            if (isPulling) {
                // Once the drag is claimed, the event that triggered it is also passed to the
                // content view's onTouchEvent.
                refreshableView.onTouchEvent(ev);
            }
        }
    }

    public final void handlePointerUp(MotionEvent ev, int i) {
        // Extracts the index of the pointer that went up, the same value getActionIndex returns.
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // 抬起的是首个触点时切换到另一个触点，否则回到首个触点
            int newPointerIndex = pointerIndex == 0 ? i : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            lastMotionY = ev.getY(newPointerIndex);
            // Switching fingers means the drag must qualify again.
            isPulling = false;
        }
    }

    private void setInterceptTouchEventEnabled(boolean enable) {
        this.interceptTouchEventEnabled = enable;
    }

    public final void smoothScrollToY(int y) {
        smoothScrollTo(y, getSmoothScrollDuration(), 0L);
    }

    public final void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        if (null != smoothScroller) {
            smoothScroller.stop();
        }

        final int oldScrollValue = getScrollYValue();
        // No scroller is created when the offset is already at the target, though any previous
        // scroller was still stopped above.
        final boolean post = oldScrollValue != newScrollValue;

        if (post) {
            smoothScroller = new SmoothScroller(oldScrollValue, newScrollValue, duration);
        }

        if (post) {
            if (delayMillis > 0) {
                postDelayed(smoothScroller, delayMillis);
            } else {
                // An immediate slide to 0 pauses interception; SmoothScroller turns it back on
                // when it reaches 0.
                if (newScrollValue == 0) {
                    setInterceptTouchEventEnabled(false);
                }
                post(smoothScroller);
            }
        }
    }

    /**
     * A Runnable that reposts itself every 16 ms and moves scrollY from startY to targetY over the
     * given duration, slowing as it nears the end.
     */
    public final class SmoothScroller implements Runnable {
        public final int startY;
        public final int targetY;
        public final long duration;
        public final Interpolator interpolator = new DecelerateInterpolator();

        public boolean isRunning = true;
        /**
         * A value of -1 means no frame has run yet; the first run only records the time and leaves
         * the offset where it is.
         */
        public long startTime = -1;
        public int currentY = -1;

        public SmoothScroller(int startY, int targetY, long duration) {
            this.startY = startY;
            this.targetY = targetY;
            this.duration = duration;
        }

        public void stop() {
            this.isRunning = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // A duration of zero or less jumps straight to the target, without reposting and
            // without updating the header.
            if (duration <= 0) {
                scrollToPosition(0, targetY);
                return;
            }

            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time expressed in thousandths of the duration, clamped to the range 0 to
                // 1000.
                long newTime = Math.max(Math.min(((System.currentTimeMillis() - startTime) * 1000) / duration, 1000L), 0L);
                // With startY -130, targetY 0 and duration 150, 75 ms elapsed gives 500 and an
                // interpolated 0.75, so deltaY is round(-97.5) = -97 and currentY is -33.
                int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(newTime / 1000f));
                this.currentY = startY - deltaY;

                scrollToPosition(0, this.currentY);

                if (null != headerLoadingLayout && headerHeight != 0) {
                    headerLoadingLayout.onPull(Math.abs(this.currentY));
                    // Reaching 0 completes a close: the header goes to RESET and interception
                    // resumes, and here forceNotify is false.
                    if (currentY == 0) {
                        currentState = RefreshState.RESET;
                        onStateChanged(currentState, false);
                        headerLoadingLayout.setState(currentState);
                        setInterceptTouchEventEnabled(true);
                    }
                }
            }
            // Reposting stops once the target has been drawn or stop() has been called.
            if (isRunning && targetY != currentY) {
                postDelayed(this, 16);
            }
        }
    }
}
