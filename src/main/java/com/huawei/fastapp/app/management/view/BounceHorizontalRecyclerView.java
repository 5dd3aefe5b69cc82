/*
 * RecyclerView for horizontal lists that decides on each move whether the gesture is horizontal
 * and, if so, stops its parent from intercepting it. lastX and lastY are recorded on touch down;
 * dispatchTouchEvent sets horizontalScroll from them, and onInterceptTouchEvent and onTouchEvent
 * reassert the parent lock while that flag holds. A bounce_view attribute can turn on a
 * BounceHandler that receives the touch events. onScrollStateChanged asks a LoadListener to load
 * more once the last visible item nears the end after a touch. The view also records context-menu
 * info for long-pressed children and scrolls smoothly with an ease-out curve.
 */
package com.huawei.fastapp.app.management.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.MathUtils2;
import com.huawei.fastapp.app.ui.ViewContextMenuInfo;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.utils.FastLogUtils;

@SuppressLint("ClickableViewAccessibility")
public class BounceHorizontalRecyclerView extends RecyclerView implements BounceHandler.BounceView {

    public static final String TAG = "BounceHorizontalRecyclerView";

    public static final int DEFAULT_LOAD_OFFSET = 2;

    /**
     * Read from index 0 of the bounce_view styleable; bounceHelper is created only when this is
     * true, so it stays false and null without attributes.
     */
    public boolean bounceEnabled = false;

    public BounceHandler bounceHelper = null;

    public ViewContextMenuInfo contextMenuInfo;

    /**
     * Start point of the gesture, set on ACTION_DOWN and reset on edge moves; both distances are
     * measured from it, not from the previous move.
     */
    public float lastY = 0;

    public float lastX = 0;

    public boolean horizontalScroll = false;

    /**
     * When true, a drag pushing past the edge (see canInterceptBounce) is handed back to the
     * parent.
     */
    public boolean unInterceptOnRight = false;

    public LoadListener loadListener;

    public TouchUpListener touchUpListener;

    /**
     * Set true once the listener agrees to load, and it blocks further load checks until the
     * caller calls setLoading(false).
     */
    public boolean loading = false;

    /**
     * Set on ACTION_DOWN and cleared when a load check reaches a listener, so one touch causes at
     * most one shouldLoadMore call.
     */
    public boolean touchDown = false;

    /**
     * With 10 items and startLoadNum 1, a load check happens once the last visible position
     * reaches 9; with 3 it happens at 7.
     */
    public int startLoadNum = 1;

    /**
     * Updated only for a LinearLayoutManager; with any other layout manager it keeps its previous
     * value, starting at 0.
     */
    public int lastVisiblePosition;

    public Interpolator interpolator;

    private void initInterpolator() {
        interpolator = new BounceInterpolator();
    }

    /**
     * init
     *
     * @param context context
     */
    public BounceHorizontalRecyclerView(Context context) {
        super(context);
        initAttrs(null);
        initInterpolator();
    }

    public BounceHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initInterpolator();
    }

    public BounceHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        initInterpolator();
    }

    /**
     * A RuntimeException while reading attributes is logged and bounce stays off; the TypedArray
     * is recycled in every case.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = null;
            try {
                array = getContext().obtainStyledAttributes(attrs, R.styleable.bounce_view);
                bounceEnabled = array.getBoolean(0, false);
            } catch (RuntimeException e) {
                Logger6.error(TAG,
                    "init(AttributeSet attrs) " + e.toString());
            } finally {
                if (array != null) {
                    array.recycle();
                }
            }
        }
        if (bounceEnabled) {
            bounceHelper = new BounceHandler(this);
        }
    }

    /**
     * On a tablet this is true for a rightward drag while at the left edge, on a phone for a
     * leftward drag while at the right edge. Example: on a phone with lastX 300 and the event at
     * 280, dx is -20, so it is true when the list cannot scroll further right.
     */
    private boolean canInterceptBounce(MotionEvent ev) {
        return (FormatUtils.isTablet(getContext()) && ev.getX() - lastX > 0 && isLeft())
            || (!FormatUtils.isTablet(getContext()) && ev.getX() - lastX < 0 && isRight());
    }

    /**
     * int distance
     *
     * @param ev
     * @return Returns the horizontal distance
     */
    public int getHorizontalDistance(MotionEvent ev) {
        return Math.abs((int) (ev.getX() - lastX));
    }

    /**
     * int distance
     *
     * @param ev
     * @return Returns the vertical distance
     */
    public int getVerticalDistance(MotionEvent ev) {
        return Math.abs((int) (ev.getY() - lastY));
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Is processed on the sliding
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                lastX = ev.getX();
                touchDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // At the edge the start point moves with the finger and the parent may intercept
                // again, so the parent can take over the drag.
                if (unInterceptOnRight && canInterceptBounce(ev)) {
                    lastY = ev.getY();
                    lastX = ev.getX();
                    horizontalScroll = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return super.dispatchTouchEvent(ev);
                }
                // Ties count as horizontal: moving 5px on each axis locks the parent out.
                if (getHorizontalDistance(ev) >= getVerticalDistance(ev)) {
                    // It is determined to slide horizontally!!
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    horizontalScroll = true;
                } else {
                    horizontalScroll = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent lock is requested again here because ViewGroup clears it when a new gesture
        // starts.
        if (horizontalScroll) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (bounceEnabled && bounceHelper != null) {
            bounceHelper.handleInterceptTouchEvent(ev);
        }
        // An IllegalArgumentException from RecyclerView is logged and treated as not intercepting.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException iae) {
            FastLogUtils.wF(TAG, "onInterceptTouchEvent run error");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (horizontalScroll) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        try {
            // The touch-up callback runs before bounce handling, so it fires even when the bounce
            // handler consumes the event.
            if (event.getAction() == MotionEvent.ACTION_UP && touchUpListener != null) {
                touchUpListener.onTouchUp();
            }
            if (bounceEnabled && bounceHelper != null) {
                // When the bounce handler consumes the event, RecyclerView's own scrolling does
                // not see it.
                if (bounceHelper.handleTouchEvent(event)) {
                    return true;
                }
            }
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException iae) {
            Logger6.error(TAG,
                "onTouchEvent(MotionEvent ev)  " + iae.toString());
        }
        return false;
    }

    /**
     * 滚动状态发生变化
     *
     * @param state ScrollState
     */
    @Override
    public void onScrollStateChanged(int state) {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return;
        }

        int totalItem = lm.getItemCount();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = SystemUtils3.castTo(lm, LinearLayoutManager.class, false);
            lastVisiblePosition = llm.findLastVisibleItemPosition();
        }

        // Example: with 20 items and startLoadNum 1 this fires when position 19 is visible. If no
        // listener is set, touchDown stays true and the check repeats on the next state change.
        if (touchDown && !loading
            && ((lastVisiblePosition) >= (totalItem - startLoadNum))) {
            if (loadListener != null) {
                touchDown = false;
                // A false answer leaves loading unset, so a later touch can ask again.
                if (loadListener.shouldLoadMore()) {
                    loading = true;
                }
            }
        }

    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Only direct children of this kind of view are recorded; a negative layout position keeps
        // the previous info.
        if (originalView != null && originalView.getParent() != null
            && (originalView.getParent() instanceof BounceHorizontalRecyclerView)) {
            int longPressPosition = this.getChildLayoutPosition(originalView);
            new StringBuilder().append("showContextMenuForChild-->longPressPosition---->")
                               .append(String.valueOf(longPressPosition));
            if (longPressPosition >= 0) {
                contextMenuInfo = new ViewContextMenuInfo(originalView, longPressPosition, 0L);
            }

        }
        return super.showContextMenuForChild(originalView);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Returns the info from the last recorded long press, or null before the first one.
        return contextMenuInfo;
    }

    /**
     * Always false, so the bounce handler never treats this view as being at a vertical edge.
     */
    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean isLeft() {
        // At the left edge when it cannot scroll toward the start (direction -1); isRight tests
        // direction 1.
        return !canScrollHorizontally(-1);
    }

    @Override
    public boolean isRight() {
        return !canScrollHorizontally(1);
    }

    /**
     * set listener
     *
     * @param loadListener LoadListener
     */
    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * LoadListener
     */
    public interface LoadListener {
        /**
         * Load more data
         *
         * @return Returns Whether load more data
         */
        boolean shouldLoadMore();
    }

    public void setStartLoadNum(int num) {
        startLoadNum = num;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Touch Listener
     */
    public interface TouchUpListener {

        /**
         * call back when finger up
         */
        void onTouchUp();
    }

    public void setTouchListener(TouchUpListener listener) {
        this.touchUpListener = listener;
    }

    /**
     * set RecyclerView right no need intercept
     *
     * @param flag flag
     */
    public void setUnInterceptOnRight(boolean flag) {
        unInterceptOnRight = flag;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Every two-argument smooth scroll uses the bounce interpolator instead of RecyclerView's
        // default.
        super.smoothScrollBy(dx, dy, interpolator);
    }

    /**
     * Returns 1 - (1 - t)² of the clamped input. For example, t = 0.5 gives 0.75.
     */
    public static class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            t = (float) (1.0 - Math.pow(1.0 - Math.abs(MathUtils2.clamp(t, 1.0F)), 2));
            return t;
        }
    }
}
