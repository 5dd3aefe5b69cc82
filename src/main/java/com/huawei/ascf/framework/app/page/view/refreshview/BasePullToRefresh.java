/*
 * Lays out a header above a container holding a child view and turns vertical drags into a
 * negative scrollY of the whole layout, so the header slides into view. Touches pass through
 * onInterceptTouchEvent, which uses the touch slop and the subclass's isReadyToPull to decide
 * whether to take the gesture, and then onTouchEvent, which feeds a third of each move to onPull
 * to update scroll, state and header. A release past headerHeight enters REFRESHING, notifies the
 * listener after the smooth-scroll duration and arms a 4000 ms fallback that calls
 * completeRefresh. SmoothScrollRunnable animates every scroll back. Subclasses must call init
 * after construction, and the touch methods share state, isPulling, activePointerId and
 * lastTouchY.
 */
package com.huawei.ascf.framework.app.page.view.refreshview;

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

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.page.view.refreshview.ILoadingLayout.State;

/**
 * Vertical layout with a pull-down refresh header above a refreshable view.
 *
 * @param <T> type of the refreshable view.
 */
public abstract class BasePullToRefresh<T extends View> extends LinearLayout implements IPullToRefresh<T> {

    private static final String TAG = "PullToRefreshBase";

    /**
     * Used as the scroll-back animation length and as the delay before the listener is notified
     * and the header is reset after completion.
     */
    private static final long SMOOTH_SCROLL_DURATION_MS = 150;

    /**
     * Y of the active pointer at the last move that was acted on, so each move yields a delta from
     * it.
     */
    private float lastTouchY = -1;

    private FrameLayout refreshableContainer;

    private boolean pullRefreshEnabled = true;

    private LoadingLayout headerLoadingLayout;

    /**
     * Cleared while scrolling back to 0 and while completing a refresh, so a new gesture is not
     * taken mid-animation; set again when the scroll reaches 0 or in resetAfterRefresh.
     */
    private boolean interceptTouchEventEnabled = true;

    @SuppressWarnings("PMD.UndefineMagicConstant")
    private boolean isPulling = false;

    T refreshableView;

    private IOnRefreshListener<T> onRefreshListener;

    private State state = State.NONE;

    private SmoothScrollRunnable smoothScrollRunnable;

    /**
     * Pull threshold in pixels, taken from the header's content size and clamped to at least 0; it
     * is also the offset held while refreshing.
     */
    private int headerHeight;

    private int touchSlop;

    private int activePointerId = 0;

    /**
     * Fallback delay, after which a refresh started by a release is completed even if
     * completeRefresh is never called.
     */
    private final int refreshCompleteDelayMillis = 4000;

    private final Runnable refreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            onRefreshDelayComplete();
        }
    };

    /**
     * Adds no children; a subclass must call init to build the views.
     */
    public BasePullToRefresh(Context context) {
        super(context);
    }

    /**
     * creates the refreshable view and the header and adds them to this layout.
     */
    protected void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();

        // Create Refreshable View
        refreshableView = createRefreshableView(context, attrs);

        // The cast requires any override of createLoadingLayout to return a LoadingLayout, or it
        // throws ClassCastException.
        headerLoadingLayout = (LoadingLayout) createLoadingLayout(context, attrs);

        // With no refreshable view, nothing is added, the header is not attached and the layout
        // listener is not registered.
        if (null == refreshableView) {
            AscfTrace.e(TAG, "Refreshable view can not be null.");
            return;
        }
        addRefreshableView(context, refreshableView);

        addHeaderView();

        // Header height depends on measurement, so it is read after the first global layout, and
        // the listener removes itself to run only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeaderHeight();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    protected View createLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context, attrs);
    }

    /**
     * it's your own view to define, extends View.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLoadingLayout;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public int getScrollYValue() {
        return getScrollY();
    }

    protected long getSmoothScrollDuration() {
        return SMOOTH_SCROLL_DURATION_MS;
    }

    protected void addRefreshableView(Context context, T refreshableView) {
        refreshableContainer = new FrameLayout(context);
        refreshableContainer.addView(refreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The height of 10 is replaced with this layout's own height by setContainerHeight when
        // the size changes.
        addView(refreshableContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateHeaderHeight();
        setContainerHeight(w, h);
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * keeps the refreshable container as tall as this layout.
     */
    protected void setContainerHeight(int w, int h) {
        if (refreshableContainer != null) {
            ViewGroup.LayoutParams params = refreshableContainer.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                // Requesting layout only on a real change keeps size changes from looping into
                // further layouts.
                if (layoutParams.height != h) {
                    layoutParams.height = h;
                    refreshableContainer.requestLayout();
                }
            }
        }
    }

    private void addHeaderView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        final View loadingLayoutProxy = headerLoadingLayout;
        if (null != loadingLayoutProxy) {
            // Removing first keeps addView from throwing when the header is already a child of
            // this layout; index 0 keeps it above the container.
            if (this == loadingLayoutProxy.getParent()) {
                removeView(loadingLayoutProxy);
            }
            addView(loadingLayoutProxy, 0, params);
        }
    }

    /**
     * Hook for subclasses; the boolean is passed as true from gestures and completion and false
     * from the scroll-back animation.
     */
    protected void onStateChanged(State state, boolean performDrawableSwitch) {

    }

    /**
     * Acts only while REFRESHING; onPull calls it when the user pushes the header back above 0.
     */
    public void resetRefreshState() {
        if (isRefreshing()) {
            state = State.RESET;
            onStateChanged(State.RESET, true);
            setInterceptTouchEventEnabled(true);
            headerLoadingLayout.setState(State.RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPullToRefresh()) {
            return false;
        }

        if (!isInterceptTouchEventEnabled()) {
            return false;
        }

        final int action = event.getActionMasked();

        // Up and cancel end any pull without taking the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isPulling = false;
            return false;
        }

        // Once pulling, every later non-down event is taken so onTouchEvent receives the rest of
        // the gesture.
        if (action != MotionEvent.ACTION_DOWN && isPulling) {
            return true;
        }

        final int actionIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                lastTouchY = event.getY();
                isPulling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                lastTouchY = event.getY(actionIndex);
                isPulling = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Passing 1 makes pointer index 1 the new primary when pointer 0 lifts; otherwise
                // index 0 takes over.
                onPointerUp(event, 1);
                break;
            default:
                break;
        }
        return isPulling;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                isPulling = false;
                activePointerId = event.getPointerId(0);
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // Picks the other pointer: index 1 if the lifted one was index 0, else index
                    // 0.
                    final int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastTouchY = event.getY(newIndex);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int moveIndex = event.findPointerIndex(activePointerId);
                // A move without the tracked pointer is ignored.
                if (moveIndex < 0) {
                    break;
                }
                final float deltaY = event.getY(moveIndex) - lastTouchY;
                lastTouchY = event.getY(moveIndex);
                if (canPullToRefresh() && isReadyToPull(deltaY)) {
                    // Dividing by 3 adds resistance: a 90 px finger move shifts the header 30 px.
                    onPull(deltaY / 3);
                    handled = true;
                } else {
                    isPulling = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isPulling) {
                    isPulling = false;
                    // Rechecks with a zero delta that the child is still at its top and pulling is
                    // allowed.
                    if (isReadyToPull(0.0f)) {
                        if (pullRefreshEnabled && state == State.RELEASE_TO_REFRESH) {
                            if (!isRefreshing()) {
                                // The fallback is armed only for a new refresh, before
                                // startRefreshing switches state to REFRESHING.
                                postDelayed(refreshCompleteRunnable, refreshCompleteDelayMillis);
                            }
                            startRefreshing(true);
                            handled = true;
                        }
                        // Runs after startRefreshing, so a release past the threshold settles at
                        // -headerHeight and any other release returns to 0.
                        scrollBackAfterRelease();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = onTouchCancel();
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Unlike a release, a cancel that starts a refresh arms no fallback timer.
     */
    private boolean onTouchCancel() {
        if (!isPulling) {
            return false;
        }

        boolean handled = false;
        isPulling = false;
        if (isReadyToPull(0.0f)) {
            // A cancelled gesture past the threshold starts a refresh and notifies the listener,
            // as a release does.
            if (canPullToRefresh() && state == State.RELEASE_TO_REFRESH) {
                startRefreshing(true);
                handled = true;
            } else if (!isRefreshing()) {
                this.state = State.RESET;
                headerLoadingLayout.setState(State.RESET);
            }
            scrollBackAfterRelease();
        }
        return handled;
    }

    private boolean isInterceptTouchEventEnabled() {
        return interceptTouchEventEnabled;
    }

    private void setInterceptTouchEventEnabled(boolean value) {
        this.interceptTouchEventEnabled = value;
    }

    /**
     * Example with headerHeight 120: refreshing at scrollY -150 goes to -120, refreshing at -80
     * goes to 0, and not refreshing always goes to 0.
     */
    protected void scrollBackAfterRelease() {
        final int currentScrollValue = Math.abs(getScrollYValue());
        final boolean isRefreshing = isRefreshing();

        if (isRefreshing && currentScrollValue < headerHeight) {
            smoothScrollTo(0);
        } else if (isRefreshing) {
            smoothScrollTo(-headerHeight);
        } else {
            smoothScrollTo(0);
        }
    }

    /**
     * Called with the move delta while dragging and with 0.0f on release or cancel to recheck that
     * a pull may proceed.
     */
    protected abstract boolean isReadyToPull(float deltaY);

    public boolean canPullToRefresh() {
        return pullRefreshEnabled && null != headerLoadingLayout;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    private void updateHeaderHeight() {
        final int contentSize = null != headerLoadingLayout ? headerLoadingLayout.getContentSize() : 0;
        headerHeight = contentSize < 0 ? 0 : contentSize;
        final View headerViewProxy = this.headerLoadingLayout;
        final int size = null != headerViewProxy ? headerViewProxy.getMeasuredHeight() : 0;
        // The negative top padding equals the header's measured height, so the header sits above
        // the visible area until the layout scrolls down.
        setPadding(getPaddingLeft(), -size, getPaddingRight(), getPaddingBottom());
    }

    /**
     * State becomes RESET before the scroll back, so the animation targets 0; the header's own
     * state is reset only after the smooth-scroll duration, and interception stays off until then.
     */
    public void completeRefresh() {
        if (isRefreshing()) {
            removeCallbacks(refreshCompleteRunnable);
            setInterceptTouchEventEnabled(false);
            state = State.RESET;
            onStateChanged(State.RESET, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetAfterRefresh();
                }
            }, getSmoothScrollDuration());
            scrollBackAfterRelease();
        }
    }

    private void resetAfterRefresh() {
        setInterceptTouchEventEnabled(true);
        headerLoadingLayout.setState(State.RESET);
    }

    private void onPointerUp(MotionEvent event, int newPointerIndexIfPrimaryPointerUp) {
        // Extracts the pointer index from the packed action, the same value getActionIndex
        // returns.
        final int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (event.getPointerId(actionIndex) != activePointerId) {
            return;
        }

        final int newPrimaryPointerIndex = actionIndex == 0 ? newPointerIndexIfPrimaryPointerUp : 0;
        activePointerId = event.getPointerId(newPrimaryPointerIndex);
        lastTouchY = event.getY(newPrimaryPointerIndex);
        isPulling = false;
    }

    private void onTouchMove(MotionEvent event) {
        final int activePointerIndex = event.findPointerIndex(activePointerId);
        if (activePointerIndex < 0) {
            isPulling = false;
            return;
        }

        float deltaY = event.getY(activePointerIndex) - lastTouchY;
        // Moves within the slop do not update lastTouchY, so small moves add up until they pass
        // it.
        if (Math.abs(deltaY) <= touchSlop) {
            return;
        }
        lastTouchY = event.getY(activePointerIndex);

        if (canPullToRefresh() && isReadyToPull(deltaY)) {
            final int currentScrollValue = Math.abs(getScrollYValue());
            // A pull begins if the header is already showing or the finger moves down by more than
            // 0.5 px.
            if (currentScrollValue > 0 || deltaY > 0.5) {
                isPulling = true;
            }
            if (isPulling) {
                // transfer event to child
                refreshableView.onTouchEvent(event);
            }
        }
    }

    private void onRefreshDelayComplete() {
        AscfTrace.d(TAG, "pull down refresh complete by handler post delay");
        completeRefresh();
    }

    /**
     * dy is positive when the finger moves down; scrolling by -dy makes scrollY more negative and
     * reveals the header.
     */
    protected void onPull(float dy) {
        int currentScrollPosition = getScrollYValue();
        // An upward move that would carry scrollY to 0 or beyond snaps to 0, leaves refreshing and
        // cancels the fallback; for example scrollY -20 with dy -30 gives 10, so it snaps.
        if (dy < 0 && (currentScrollPosition - dy) >= 0) {
            scrollToPosition(0, 0);
            resetRefreshState();
            removeCallbacks(refreshCompleteRunnable);
            return;
        } else {
            scrollByOffset(0, -(int) dy);
        }

        if (headerLoadingLayout != null && headerHeight != 0) {
            headerLoadingLayout.onPullDistance(getScrollYValue());
        }

        currentScrollPosition = Math.abs(getScrollYValue());
        if (canPullToRefresh() && !isRefreshing()) {
            // Example with headerHeight 120: a distance of 130 gives RELEASE_TO_REFRESH and 100
            // gives PULL_TO_REFRESH.
            if (currentScrollPosition > headerHeight) {
                state = State.RELEASE_TO_REFRESH;
            } else {
                state = State.PULL_TO_REFRESH;
            }
            headerLoadingLayout.setState(state);
            onStateChanged(state, true);
        }
    }

    private void scrollToPosition(int x, int y) {
        scrollTo(x, y);
    }

    private void scrollByOffset(int offsetX, int offsetY) {
        scrollBy(offsetX, offsetY);
    }

    public void setHeaderBackgroundColor(int color) {
        if (headerLoadingLayout != null) {
            headerLoadingLayout.setHeaderBackgroundColor(color);
        }
    }

    public void setHeaderBackgroundTextStyle(String color) {
        if (headerLoadingLayout != null) {
            headerLoadingLayout.setHeaderBackgroundTextStyle(color);
        }
    }

    public void setOnRefreshListener(IOnRefreshListener<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Starts a refresh from code without notifying the listener or arming the fallback, then
     * scrolls to -headerHeight in 150 ms, or at once when smoothScroll is false.
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        if (isRefreshing()) {
            AscfTrace.d(TAG, "doPullRefreshing: current view is refreshing");
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final int newScrollValue = -headerHeight;
                final int duration = smoothScroll ? 150 : 0;

                startRefreshing(false);
                smoothScrollToDelayed(newScrollValue, duration, 0);
            }
        }, delayMillis);
    }

    /**
     * Does nothing if already refreshing; the listener is called on the UI thread after the
     * smooth-scroll duration so it fires once the header has settled.
     */
    protected void startRefreshing(boolean notify) {
        if (isRefreshing()) {
            return;
        }
        state = State.REFRESHING;
        onStateChanged(State.REFRESHING, true);

        if (headerLoadingLayout != null) {
            headerLoadingLayout.setState(State.REFRESHING);
        }

        if (notify && onRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshListener.onRefresh(BasePullToRefresh.this);
                }
            }, getSmoothScrollDuration());
        }
    }

    private void smoothScrollTo(int scrollValue) {
        smoothScrollToDelayed(scrollValue, getSmoothScrollDuration(), 0);
    }

    private void smoothScrollToDelayed(int scrollValue, long duration, long delayMillis) {
        // Stopping the running animation first keeps two runnables from fighting over scrollY.
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }

        final int oldScrollValue = getScrollYValue();
        // No animation is posted when already at the target.
        if (oldScrollValue != scrollValue) {
            smoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, scrollValue, duration);

            if (delayMillis > 0) {
                postDelayed(smoothScrollRunnable, delayMillis);
            } else {
                if (scrollValue == 0) { // lock touch interception
                    // SmoothScrollRunnable enables interception again once the scroll reaches 0.
                    setInterceptTouchEventEnabled(false);
                }
                post(smoothScrollRunnable);
            }
        }
    }

    /**
     * Animates scrollY from fromY to toY with a decelerating curve, reposting itself per frame and
     * updating the header's pull distance.
     */
    final class SmoothScrollRunnable implements Runnable {

        private final Interpolator interpolator;

        private final int fromY;

        private final int toY;

        private final long duration;

        private boolean isRunning = true;

        private long startTime = -1;

        private int currentY = -1;

        SmoothScrollRunnable(int fromY, int toY, long duration) {
            interpolator = new DecelerateInterpolator();
            this.fromY = fromY;
            this.toY = toY;
            this.duration = duration;
        }

        public void stop() {
            isRunning = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // A zero or negative duration jumps straight to the target.
            if (duration <= 0) {
                scrollToPosition(0, toY);
                return;
            }
            if (startTime == -1) {
                // The first run only records the start time; movement begins on the next frame.
                startTime = System.currentTimeMillis();
            } else {
                long oneSecond = 1000;
                // Elapsed time is mapped to 0..1000 and then to a fraction; example: duration 150,
                // elapsed 75 gives 500, so 0.5, eased to 0.75; from -120 to 0, deltaY is
                // round(-120 * 0.75) = -90 and currentY is -30.
                long normalizedTime = (oneSecond * (System.currentTimeMillis() - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, oneSecond), 0);
                final int deltaY = Math.round((fromY - toY) * interpolator.getInterpolation(normalizedTime / (float) oneSecond));
                currentY = fromY - deltaY;
                scrollToPosition(0, currentY);

                if (headerLoadingLayout != null && headerHeight != 0) {
                    headerLoadingLayout.onPullDistance(Math.abs(currentY));
                    // Arriving at 0 resets layout and header state and allows interception again.
                    if (currentY == 0) {
                        AscfTrace.d(TAG, "ScrollBack reset the status.");
                        state = State.RESET;
                        onStateChanged(state, false);
                        headerLoadingLayout.setState(State.RESET);
                        setInterceptTouchEventEnabled(true);
                    }
                }
            }
            if (isRunning && toY != currentY) {
                // Reposts about every 16 ms until the target is reached or stop is called.
                BasePullToRefresh.this.postDelayed(this, 16);
            }
        }
    }
}
