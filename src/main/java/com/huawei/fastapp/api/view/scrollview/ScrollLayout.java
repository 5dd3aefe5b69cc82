/*
 * Provides a vertical ScrollView that, on its first child add, nests a horizontal InnerScrollView
 * holding a flex container made from a Div, so content can scroll on one or both axes. Children
 * added to the outer view all go into that flex container, whose Yoga styles come from the flex
 * fields at setup time. The scroll direction decides which of the two views takes touch events.
 * Each view reports begin-drag, scroll-start, scroll, scroll-stop and end-drag to its listeners,
 * and finds the stop by polling every CHECK_DELAY_MS. The two views share scrollOffsetY and
 * scrollStartY so that each report carries both axes; setComponent and the style setters must run
 * before the first addView.
 */
package com.huawei.fastapp.api.view.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaWrap;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * The customized local ScrollLayout.
 */
public class ScrollLayout extends ScrollView implements ComponentHost {
    /**
     * Minimum change in pixels between two successive scroll positions, exclusive, before a move
     * counts as the start of a drag or scroll: a step from 0 to 8 counts, a step from 0 to 5 does
     * not.
     */
    public static final int SCROLL_THRESHOLD = 5;
    /**
     * Used both as the polling period of the stop tasks and as the idle gap, exclusive, after
     * which a scroll is taken as stopped, and also as the delay before end-drag is reported after
     * a finger lifts.
     */
    public static final int CHECK_DELAY_MS = 50;
    public boolean verticalScrollEnabled = true;
    public boolean scrollBarShow = true;
    public boolean scrolling = false;
    public boolean dragStarted = false;
    public ScrollStartListener scrollStartListener;
    public ScrollStopListener scrollStopListener;
    public ScrollBeginDragListener scrollBeginDragListener;
    public ScrollEndDragListener scrollEndDragListener;
    public ScrollListener scrollListener;
    public QAComponent component;
    public Div div;
    public InnerScrollView innerScrollView;
    public PercentFlexboxLayout flexLayout;
    /**
     * Time in milliseconds of the most recent vertical scroll change; it is reset to -1 when a
     * stop is reported.
     */
    public long lastScrollTime = -1;
    /**
     * Last vertical offset of this outer view, written in onScrollChanged and read by the inner
     * view so its listener calls carry the vertical position too.
     */
    public int scrollOffsetY = 0;
    /**
     * Holds the inner view's last horizontal offset, written by InnerScrollView.onScrollChanged,
     * and is passed as the x value in this outer view's listener calls.
     */
    public int scrollStartY = 0;

    /**
     * ScrollDirection
     */
    public enum ScrollDirection {
        VERTICAL("vertical"),
        HORIZONTAL("horizontal"),
        VERTICAL_HORIZONTAL("vertical_horizontal");

        public String name;

        ScrollDirection(String name) {
            this.name = name;
        }

        /**
         * Matches by the lowercase name string, not by the enum constant name; null, empty or
         * unknown input falls through to VERTICAL because equals on a null or foreign string is
         * false.
         */
        public static ScrollDirection fromValue(String scrollDirection) {
            for (ScrollDirection scrollDir : ScrollDirection.values()) {
                if (scrollDir.getName().equals(scrollDirection)) {
                    return scrollDir;
                }
            }
            return ScrollDirection.VERTICAL;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Detects the end of a vertical scroll by polling: it reposts itself every CHECK_DELAY_MS
     * until no scroll change has arrived for longer than that gap.
     */
    public class ScrollStopTask implements Runnable {
        @Override
        public void run() {
            // Example: a last change at 1000 ms and a run at 1050 ms gives 50, which is not above
            // 50, so the task reposts; at 1100 ms with no new change the gap is 100 and the stop
            // fires.
            long timeSinceLastScroll = System.currentTimeMillis() - lastScrollTime;
            if (timeSinceLastScroll > CHECK_DELAY_MS) {
                // Clearing scrolling lets the next drag past the threshold report a fresh
                // scroll-start.
                lastScrollTime = -1;
                scrolling = false;
                if (null != scrollStopListener) {
                    // Reports the inner view's horizontal offset as x and the current vertical
                    // offset as y.
                    scrollStopListener.onScrollStop(scrollStartY, getScrollY());
                }
            } else {
                ScrollLayout.this.postDelayed(this, CHECK_DELAY_MS);
            }
        }
    }

    /**
     * ScrollStopListener
     */
    public interface ScrollStopListener {
        /**
         * OnScrollStop
         *
         * @param x int
         * @param y int
         */
        void onScrollStop(int x, int y);
    }

    /**
     * ScrollStartListener
     */
    public interface ScrollStartListener {
        /**
         * OnScrollStart
         *
         * @param x int
         * @param y int
         */
        void onScrollStart(int x, int y);
    }

    /**
     * ScrollListener
     */
    public interface ScrollListener {
        /**
         * ScrollListener
         *
         * @param l    x
         * @param t    y
         * @param oldl oldx
         * @param oldt oldy
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * ScrollEndDragListener
     */
    public interface ScrollEndDragListener {
        /**
         * OnScrollEndDrag
         */
        void onScrollEndDrag();
    }

    /**
     * ScrollBeginDragListener
     */
    public interface ScrollBeginDragListener {
        /**
         * OnScrollBeginDrag
         */
        void onScrollBeginDrag();
    }

    /**
     * Read only by updateScrollDirection, so a change through setScrollDirection takes effect only
     * when that method runs, which addView does once at setup.
     */
    public ScrollDirection scrollDirection = ScrollDirection.VERTICAL;

    /**
     * These flex defaults, and any values set by the string setters below, reach the Yoga node
     * only through applyFlexStyles, which runs when the inner views are first created.
     */
    public YogaFlexDirection flexDirection = YogaFlexDirection.ROW;
    public YogaWrap flexWrap = YogaWrap.NO_WRAP;
    public YogaJustify justifyContent = YogaJustify.FLEX_START;
    public YogaAlign alignItems = YogaAlign.STRETCH;

    public YogaAlign alignContent = YogaAlign.STRETCH;

    /**
     * Constructor
     *
     * @param context context
     */
    public ScrollLayout(@NonNull Context context) {
        super(context);
        // Stretches the content to at least the viewport height, so the nested horizontal view and
        // flex container fill the visible area even when the content is short.
        setFillViewport(true);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public ScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
    }

    /**
     * Constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public ScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
    }

    @Override
    public void addView(View child, int index) {
        // indexOfChild returns -1 both before the first add, while innerScrollView is still null,
        // and if the inner view was removed, so either case builds a fresh inner structure.
        int scrollViewIndex = indexOfChild(innerScrollView);
        if (scrollViewIndex < 0) {
            innerScrollView = new InnerScrollView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            innerScrollView.setLayoutParams(layoutParams);
            // Needs component to be set through setComponent beforehand and to be a QAVContainer,
            // otherwise the cast or the call fails.
            div = new Div(component.getInstance(), "", (QAVContainer) component);
            flexLayout = (PercentFlexboxLayout) div.createView();
            flexLayout.setLayoutParams(layoutParams);
            innerScrollView.addView(flexLayout);
            // Styles have to be applied once the flex node exists and before children are laid out
            // in it.
            applyFlexStyles();
            // The inner view is the only direct child of this ScrollView; the caller's child never
            // becomes a direct child.
            super.addView(innerScrollView, index);
            // These calls must follow the creation of innerScrollView because each of them reads
            // it.
            updateScrollDirection();
            updateScrollBars();
            // Copies the listener references held at this moment into the inner view; listeners
            // set on the outer view later reach the inner view only if bindListeners runs again.
            bindListeners();
        }
        // Every child, including the first, goes into the flex container.
        if (null != flexLayout) {
            flexLayout.addView(child);
        }
    }

    /**
     * Same lazy setup as addView(View, int). The caller's params apply to the child, which goes
     * into the flex container.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int scrollViewIndex = indexOfChild(innerScrollView);
        if (scrollViewIndex < 0) {
            innerScrollView = new InnerScrollView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            innerScrollView.setLayoutParams(layoutParams);
            div = new Div(component.getInstance(), "", (QAVContainer) component);
            flexLayout = (PercentFlexboxLayout) div.createView();
            flexLayout.setLayoutParams(layoutParams);
            innerScrollView.addView(flexLayout);
            applyFlexStyles();
            // The inner view gets its own MATCH_PARENT params here, not the caller's params.
            super.addView(innerScrollView, index, layoutParams);
            updateScrollDirection();
            updateScrollBars();
            bindListeners();
        }
        if (null != flexLayout) {
            // The caller's params go to the child inside the flex container.
            flexLayout.addView(child, params);
        }
    }

    /**
     * Pushes the five stored flex values into the container's Yoga node; flexLayout must already
     * exist.
     */
    public final void applyFlexStyles() {
        flexLayout.getYogaNode().setFlexDirection(flexDirection);
        flexLayout.getYogaNode().setWrap(flexWrap);
        flexLayout.getYogaNode().setJustifyContent(justifyContent);
        flexLayout.getYogaNode().setAlignItems(alignItems);
        flexLayout.getYogaNode().setAlignContent(alignContent);
    }

    /**
     * InnerScrollView
     */
    public class InnerScrollView extends HorizontalScrollView {
        // listeners
        public ScrollStartListener scrollStartListener;
        /**
         * These listeners are separate from the outer view's fields of the same name and are
         * filled only by bindListeners.
         */
        public ScrollStopListener scrollStopListener;
        public ScrollBeginDragListener scrollBeginDragListener;
        public ScrollEndDragListener scrollEndDragListener;
        public ScrollListener scrollListener;

        /**
         * Time in milliseconds of the last horizontal scroll change; -1 after a stop has been
         * reported.
         */
        public long lastScrollTime = -1;
        /**
         * False by default, so until updateScrollDirection enables it the inner view neither
         * intercepts nor handles touches.
         */
        public boolean horizontalScrollEnabled = false;
        public boolean scrollStarted = false;
        public boolean dragStarted = false;

        /**
         * InnerScrollView
         *
         * @param context context
         */
        public InnerScrollView(Context context) {
            super(context);
        }

        /**
         * InnerScrollView
         *
         * @param context context
         * @param attrs   attrs
         */
        public InnerScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * InnerScrollView
         *
         * @param context  context
         * @param attrs    attrs
         * @param defStyle defStyle
         */
        public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * InnerScrollView
         *
         * @param context  context
         * @param attrs    attrs
         * @param defStyleAttr defStyleAttr
         * @param defStyleRes defStyleRes
         */
        public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public final void setHorizontalScrollEnabled(boolean enabled) {
            horizontalScrollEnabled = enabled;
        }

        public final boolean isScrollEnabled() {
            return horizontalScrollEnabled;
        }

        public final void setBeginDragListener(ScrollBeginDragListener listener) {
            scrollBeginDragListener = listener;
        }

        public final void setEndDragListener(ScrollEndDragListener listener) {
            scrollEndDragListener = listener;
        }

        /**
         * SetScrollListener
         *
         * @param listener ScrollListener
         */
        public final void setScrollListener(ScrollListener listener) {
            scrollListener = listener;
        }

        /**
         * SetScrollStartListener
         *
         * @param listener ScrollStartListener
         */
        public final void setScrollStartListener(ScrollStartListener listener) {
            scrollStartListener = listener;
        }

        /**
         * SetScrollStopListener
         *
         * @param listener ScrollStopListener
         */
        public final void setScrollStopListener(ScrollStopListener listener) {
            scrollStopListener = listener;
        }

        public final boolean isScrollStarted() {
            return scrollStarted;
        }

        /**
         * Horizontal counterpart of ScrollStopTask: it polls every CHECK_DELAY_MS and reports stop
         * once the idle gap exceeds it, or else reposts itself.
         */
        public class InnerScrollStopTask implements Runnable {
            @Override
            public void run() {
                long timeSinceLastScroll = System.currentTimeMillis() - lastScrollTime;
                if (timeSinceLastScroll > CHECK_DELAY_MS) {
                    lastScrollTime = -1;
                    scrollStarted = false;
                    if (null != scrollStopListener) {
                        // Reports this view's horizontal offset as x and the outer view's last
                        // vertical offset as y.
                        scrollStopListener.onScrollStop(getScrollX(), scrollOffsetY);
                    }
                } else {
                    InnerScrollView.this.postDelayed(this, CHECK_DELAY_MS);
                }
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Publishes the horizontal offset to the outer view, which uses it as x in its own
            // listener calls.
            scrollStartY = l;
            // Begin-drag fires once per drag, on the first step larger than SCROLL_THRESHOLD, for
            // example from 0 to 8; dragStarted is set only when a begin-drag listener is present.
            if (null != scrollBeginDragListener && !dragStarted && !scrollStarted && Math.abs(l - oldl) > SCROLL_THRESHOLD) {
                scrollBeginDragListener.onScrollBeginDrag();
                dragStarted = true;
            }
            // Because this needs dragStarted, scroll-start fires only after begin-drag has, and it
            // can fire in the same call; the stop poll starts here.
            if (null != scrollStartListener && dragStarted && !scrollStarted && Math.abs(l - oldl) > SCROLL_THRESHOLD) {
                scrollStartListener.onScrollStart(getScrollX(), scrollOffsetY);
                postDelayed(new InnerScrollStopTask(), CHECK_DELAY_MS);
                scrollStarted = true;
            }
            if (null != scrollListener) {
                // The vertical arguments are both the outer view's current offset, since this view
                // moves only horizontally.
                scrollListener.onScroll(l, scrollOffsetY, oldl, scrollOffsetY);
            }
            // Each change moves the stop check's reference time forward, which keeps a running
            // InnerScrollStopTask reposting.
            lastScrollTime = System.currentTimeMillis();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When horizontal scrolling is off the view never intercepts, so touches pass through
            // to its children and the outer view.
            return horizontalScrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // End-drag is reported CHECK_DELAY_MS after the finger lifts or the gesture is
                // cancelled; dragStarted is cleared only if an end-drag listener is set.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dragStarted && null != scrollEndDragListener) {
                            scrollEndDragListener.onScrollEndDrag();
                            dragStarted = false;
                        }
                    }
                }, CHECK_DELAY_MS);
            }
            // Returning false when disabled lets the event travel back up to the vertical outer
            // view.
            return horizontalScrollEnabled && super.onTouchEvent(ev);
        }
    }

    /**
     * UpdateScrollBars
     */
    public final void updateScrollBars() {
        // Both bars are turned off first, so an axis that is disabled never shows a bar, whatever
        // scrollBarShow says.
        super.setVerticalScrollBarEnabled(false);
        innerScrollView.setHorizontalScrollBarEnabled(false);
        if (verticalScrollEnabled) {
            super.setVerticalScrollBarEnabled(scrollBarShow);
        }
        // The horizontal bar follows scrollBarShow only when the inner view accepts horizontal
        // scrolling.
        if (innerScrollView.isScrollEnabled()) {
            innerScrollView.setHorizontalScrollBarEnabled(scrollBarShow);
        }
    }

    /**
     * UpdateScrollDirection
     */
    public void updateScrollDirection() {
        // Needs innerScrollView to exist, since the horizontal flag lives on it.
        switch (scrollDirection) {
            case HORIZONTAL:
                setHorizontalScrollEnabled(true);
                setVerticalScrollEnabled(false);
                break;
            case VERTICAL_HORIZONTAL:
                setHorizontalScrollEnabled(true);
                setVerticalScrollEnabled(true);
                break;
            case VERTICAL:
            // VERTICAL is also the fallback for any other value.
            default:
                setHorizontalScrollEnabled(false);
                setVerticalScrollEnabled(true);
        }
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    /**
     * GetScrollDirection
     *
     * @return the ScrollDirection
     */
    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    /**
     * IsHorizontalScrollEnabled
     *
     * @return boolean
     */
    public boolean isHorizontalScrollEnabled() {
        return innerScrollView.isScrollEnabled();
    }

    /**
     * IsScrolling
     *
     * @return boolean
     */
    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * IsVerticalScrollEnabled
     *
     * @return boolean
     */
    public boolean isVerticalScrollEnabled() {
        return verticalScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When vertical scrolling is off the outer view never steals touches from the inner view
        // or the children.
        boolean onInterceptTouchEvent = verticalScrollEnabled && super.onInterceptTouchEvent(ev);
        return onInterceptTouchEvent;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Stored so the inner view can report the vertical position alongside its horizontal one.
        scrollOffsetY = t;
        // Same once-per-drag rule as the inner view, but applied to vertical steps: a move from
        // 100 to 107 passes the threshold.
        if (null != scrollBeginDragListener && !dragStarted && !scrolling && Math.abs(t - oldt) > SCROLL_THRESHOLD) {
            scrollBeginDragListener.onScrollBeginDrag();
            dragStarted = true;
        }
        // Scroll-start needs dragStarted and so follows begin-drag; it also starts the
        // ScrollStopTask poll and sets scrolling so that it is not reported again until the stop.
        if (null != scrollStartListener && dragStarted && !scrolling && Math.abs(t - oldt) > SCROLL_THRESHOLD) {
            scrollStartListener.onScrollStart(scrollStartY, getScrollY());
            postDelayed(new ScrollStopTask(), CHECK_DELAY_MS);
            scrolling = true;
        }
        if (null != scrollListener) {
            // Both x arguments are the inner view's horizontal offset, since the outer view
            // scrolls only vertically.
            scrollListener.onScroll(scrollStartY, t, scrollStartY, oldt);
        }
        // Each change moves the stop check's reference time forward, which keeps ScrollStopTask
        // reposting.
        lastScrollTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Reports end-drag CHECK_DELAY_MS after the finger lifts or the gesture is cancelled,
            // and only when a drag was recorded and a listener is set.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dragStarted && null != scrollEndDragListener) {
                        scrollEndDragListener.onScrollEndDrag();
                        dragStarted = false;
                    }
                }
            }, CHECK_DELAY_MS);
        }
        // A false result when disabled hands the gesture back to the parent.
        boolean onTouchEvent = verticalScrollEnabled && super.onTouchEvent(ev);
        return onTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down the ancestors are asked not to intercept, so the gesture stays within this
        // view pair, and on touch up they may intercept again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ScrollToView
     *
     * @param view View
     */
    public void scrollToView(View view) {
        // Adds up each view's left and top offsets up to flexLayout to get the target's position
        // inside the flex container; view must be a descendant of flexLayout.
        View currentView = view;
        int totalX = 0;
        int totalY = 0;
        // Example: a target at top 40 inside a row at top 200 gives totalY 240.
        while (currentView != flexLayout) {
            totalY += currentView.getTop();
            totalX += currentView.getLeft();
            currentView = (View) currentView.getParent();
        }
        // Both views get both coordinates; each ScrollView type moves only along its own axis.
        this.scrollTo(totalX, totalY);
        innerScrollView.scrollTo(totalX, totalY);
    }

    /**
     * ScrollToXY
     *
     * @param x      int
     * @param y      int
     * @param smooth boolean
     */
    public void scrollToXY(int x, int y, boolean smooth) {
        // Sends the same target to both views, so each one moves only along its own axis.
        if (smooth) {
            this.smoothScrollTo(x, y);
            innerScrollView.smoothScrollTo(x, y);
        } else {
            this.scrollTo(x, y);
            innerScrollView.scrollTo(x, y);
        }
    }

    /**
     * SetAlignItems
     *
     * @param align_items String
     */
    public void setAlignItems(String align_items) {
        // Null or empty input keeps the current value; any unrecognized string resets it to
        // STRETCH.
        if (!TextUtils.isEmpty(align_items)) {
            switch (align_items) {
                case "flex-start":
                    this.alignItems = YogaAlign.FLEX_START;
                    break;
                case "flex-end":
                    this.alignItems = YogaAlign.FLEX_END;
                    break;
                case "center":
                    this.alignItems = YogaAlign.CENTER;
                    break;
                case "stretch":
                default:
                    this.alignItems = YogaAlign.STRETCH;
                    break;
            }
        }
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    /**
     * SetFlexDirection
     *
     * @param flex_direction String
     */
    public void setFlexDirection(String flex_direction) {
        // Null or empty input keeps the current value; any unrecognized string resets it to ROW.
        if (!TextUtils.isEmpty(flex_direction)) {
            switch (flex_direction) {
                case "row-reverse":
                    this.flexDirection = YogaFlexDirection.ROW_REVERSE;
                    break;
                case "column":
                    this.flexDirection = YogaFlexDirection.COLUMN;
                    break;
                case "column-reverse":
                    this.flexDirection = YogaFlexDirection.COLUMN_REVERSE;
                    break;
                case "row":
                default:
                    this.flexDirection = YogaFlexDirection.ROW;
                    break;
            }
        }
    }

    /**
     * SetFlexWrap
     *
     * @param flex_wrap String
     */
    public void setFlexWrap(String flex_wrap) {
        // Null or empty input keeps the current value; any unrecognized string resets it to
        // NO_WRAP.
        if (!TextUtils.isEmpty(flex_wrap)) {
            switch (flex_wrap) {
                case "wrap":
                    this.flexWrap = YogaWrap.WRAP;
                    break;
                case "wrap-reverse":
                    this.flexWrap = YogaWrap.WRAP_REVERSE;
                    break;
                case "nowrap":
                default:
                    this.flexWrap = YogaWrap.NO_WRAP;
                    break;
            }
        }
    }

    /**
     * Needs innerScrollView, so it works only after the first addView.
     */
    public void setHorizontalScrollEnabled(boolean enabled) {
        innerScrollView.setHorizontalScrollEnabled(enabled);
    }

    /**
     * SetJustifyContent
     *
     * @param justify_content String
     */
    public void setJustifyContent(String justify_content) {
        // Null or empty input keeps the current value; any unrecognized string resets it to
        // FLEX_START.
        if (!TextUtils.isEmpty(justify_content)) {
            switch (justify_content) {
                case "flex-end":
                    this.justifyContent = YogaJustify.FLEX_END;
                    break;
                case "center":
                    this.justifyContent = YogaJustify.CENTER;
                    break;
                case "space-between":
                    this.justifyContent = YogaJustify.SPACE_BETWEEN;
                    break;
                case "space-around":
                    this.justifyContent = YogaJustify.SPACE_AROUND;
                    break;
                case "flex-start":
                default:
                    this.justifyContent = YogaJustify.FLEX_START;
                    break;
            }
        }
    }

    /**
     * SetScrollBarShow
     *
     * @param show boolean
     */
    public void setScrollBarShow(boolean show) {
        // Takes effect only when updateScrollBars runs next.
        scrollBarShow = show;
    }

    /**
     * Hands the inner view the outer view's current listener instances, so horizontal and vertical
     * events reach the same callbacks.
     */
    public final void bindListeners() {
        innerScrollView.setScrollListener(scrollListener);
        innerScrollView.setScrollStartListener(scrollStartListener);
        innerScrollView.setScrollStopListener(scrollStopListener);
        innerScrollView.setBeginDragListener(scrollBeginDragListener);
        innerScrollView.setEndDragListener(scrollEndDragListener);
    }

    /**
     * SetScrollDirection
     *
     * @param direction String
     */
    public void setScrollDirection(String direction) {
        // Only stores the value; updateScrollDirection applies it to the views.
        scrollDirection = ScrollDirection.fromValue(direction);
    }

    /**
     * SetScrollEvent
     *
     * @param listener ScrollListener
     */
    public void setScrollEvent(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * SetAlignContent
     *
     * @param align_content String
     */
    public void setAlignContent(String align_content) {
        // Null or empty input keeps the current value; any unrecognized string resets it to
        // STRETCH.
        if (!TextUtils.isEmpty(align_content)) {
            switch (align_content) {
                case "flex-start":
                    this.alignContent = YogaAlign.FLEX_START;
                    break;
                case "flex-end":
                    this.alignContent = YogaAlign.FLEX_END;
                    break;
                case "center":
                    this.alignContent = YogaAlign.CENTER;
                    break;
                case "space-between":
                    this.alignContent = YogaAlign.SPACE_BETWEEN;
                    break;
                case "space-around":
                    this.alignContent = YogaAlign.SPACE_AROUND;
                    break;
                case "stretch":
                default:
                    this.alignContent = YogaAlign.STRETCH;
                    break;
            }
        }
    }

    /**
     * SetScrollStartEvent
     *
     * @param listener ScrollStartListener
     */
    public void setScrollStartEvent(ScrollStartListener listener) {
        this.scrollStartListener = listener;
    }

    /**
     * SetScrollStopEvent
     *
     * @param listener ScrollStopListener
     */
    public void setScrollStopEvent(ScrollStopListener listener) {
        this.scrollStopListener = listener;
    }

    /**
     * setVerticalScrollEnabled
     *
     * @param enabled boolean
     */
    public void setVerticalScrollEnabled(boolean enabled) {
        // Read by the outer view's touch handlers and by updateScrollBars; it changes no bar or
        // touch state by itself.
        verticalScrollEnabled = enabled;
    }

    /**
     * SetScrollBeginDragEvent
     *
     * @param listener ScrollBeginDragListener
     */
    public void setScrollBeginDragEvent(ScrollBeginDragListener listener) {
        this.scrollBeginDragListener = listener;
    }

    /**
     * SetScrollEndDragEvent
     *
     * @param listener ScrollEndDragListener
     */
    public void setScrollEndDragEvent(ScrollEndDragListener listener) {
        this.scrollEndDragListener = listener;
    }
}
