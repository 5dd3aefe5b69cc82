/*
 * Lays out a pull-to-refresh container with three direct children: a header (a custom one if set,
 * otherwise the default), an optional footer, and a flex content layout that receives every other
 * child added. Touch events seen in onInterceptTouchEvent go to a SlideTouchListener, and
 * nested-scroll deltas go to an OverScrollHelper. Both forward to one SlideCallback, which also
 * holds the current header and footer. Header and footer views are placed outside or inside the
 * bounds depending on their spinner style, and the same style decides whether they draw behind or
 * in front of the content. dragState tracks nested scrolls across onNestedScroll and
 * onStopNestedScroll to decide which unconsumed deltas reach the helper.
 */
package com.huawei.fastapp.api.view.refresh2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.OverScrollHelper;
import com.huawei.fastapp.api.component.refresh2.DefaultRefreshHeader;
import com.huawei.fastapp.api.component.refresh2.Refresh2.DragType;
import com.huawei.fastapp.api.component.refresh2.RefreshFooter;
import com.huawei.fastapp.api.component.refresh2.RefreshHeader;
import com.huawei.fastapp.api.component.refresh2.RefreshItem;
import com.huawei.fastapp.api.component.refresh2.RefreshItem.SpinnerStyle;
import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.fastapp.RefreshState;
import androidx.core.view.NestedScrollingParent3;
import com.huawei.fastapp.SlideTouchListener;
import com.huawei.fastapp.SlideCallback;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

import java.util.ArrayList;
import java.util.List;

public class Refresh2Layout extends ViewGroup implements ComponentHost, NestedScrollingParent3 {
    /**
     * Height used for the default header when no custom header is set; it is converted through
     * Attributes.getFloat against the component's instance in onLayout.
     */
    public static final String DEFAULT_HEADER_HEIGHT = "190px";

    public final SlideTouchListener touchHandler;

    public final OverScrollHelper nestedHelper;

    public final SlideCallback refreshManager;

    public final PercentFlexboxLayout contentLayout;

    public final DefaultRefreshHeader defaultHeader;

    public RefreshHeader header;

    public RefreshFooter footer;

    public QAComponent<?> component;

    public boolean pullDownEnabled = true;

    public boolean pullUpEnabled = false;

    public static final int STATE_NONE = 0;

    public static final int STATE_PULLING = 1;

    public static final int STATE_RELEASING = 2;

    /**
     * Cycles NONE, then PULLING, then RELEASING, then back to NONE. onNestedScroll moves it from
     * NONE to PULLING, and each onStopNestedScroll moves it one step further.
     */
    public int dragState = STATE_NONE;

    /**
     * Holds the views in the order they are drawn, rebuilt by updateDrawingOrder. Its size has to
     * match the child count for getChildDrawingOrder to index it.
     */
    public final List<View> drawingOrder = new ArrayList<>();

    public Refresh2Layout(Context context, DefaultRefreshHeader headerComponent) {
        super(context);
        setClipChildren(false);
        // Required so that getChildDrawingOrder is consulted and FRONT-style headers and footers
        // can draw over the content.
        setChildrenDrawingOrderEnabled(true);
        defaultHeader = headerComponent;
        addView(defaultHeader.createView());
        // contentLayout is assigned before it is added, so isContentView recognises it in addView
        // and it becomes a direct child rather than being routed into itself.
        contentLayout = new PercentFlexboxLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentLayout);
        refreshManager = new SlideCallback();
        refreshManager.setHeader(headerComponent);
        refreshManager.setContent(contentLayout);
        touchHandler = new SlideTouchListener();
        touchHandler.setListener(refreshManager);
        // Touches reach touchHandler both through this listener and through onInterceptTouchEvent.
        setOnTouchListener(touchHandler);
        nestedHelper = new OverScrollHelper();
        nestedHelper.setEdgeCallback(refreshManager);
    }

    /**
     * Falls back to the default header whenever no custom header is set, so callers of getHeader
     * never see null.
     */
    private RefreshItem<?> getHeader() {
        return header == null ? defaultHeader : header;
    }

    public final boolean isContentView(View view) {
        return contentLayout == view;
    }

    /**
     * Only the content, header and footer views become direct children. In that case the index is
     * ignored and the view is appended. Any other view is moved into contentLayout, where the
     * index is dropped as well.
     */
    @Override
    public void addView(View child, int index) {
        if (isContentView(child) || isHeaderView(child) || isFooterView(child)) {
            super.addView(child, -1);
        } else {
            contentLayout.addView(child);
        }
    }

    public void setGestureEnabled(boolean enabled) {
        touchHandler.setTouchEnabled(enabled);
        nestedHelper.setEnabled(enabled);
    }

    public final boolean isFooterView(View child) {
        return footer != null && child == footer.getHost();
    }

    public final boolean isHeaderView(View child) {
        return child == getHeader().getHost();
    }

    /**
     * Views that are not FRONT go first, so they draw under the content, and FRONT views go last,
     * so they draw over it. For example, a FRONT header with no footer gives [content, header],
     * while a TRANSLATION header and a BEHIND footer give [header, footer, content].
     */
    public final void updateDrawingOrder() {
        drawingOrder.clear();
        if (getHeader().getSpinnerStyle() != SpinnerStyle.FRONT) {
            drawingOrder.add(getHeader().getHost());
        }
        if (footer != null && footer.getSpinnerStyle() != SpinnerStyle.FRONT) {
            drawingOrder.add(footer.getHost());
        }
        drawingOrder.add(contentLayout);
        if (getHeader().getSpinnerStyle() == SpinnerStyle.FRONT) {
            drawingOrder.add(getHeader().getHost());
        }
        if (footer != null && footer.getSpinnerStyle() == SpinnerStyle.FRONT) {
            drawingOrder.add(footer.getHost());
        }
    }

    /**
     * The footer view is removed while footer still points at it, so removeView classifies it as
     * the footer and takes it out of this layout rather than out of contentLayout.
     */
    public void removeFooter() {
        if (footer != null) {
            removeView(footer.getHost());
        }
        footer = null;
        refreshManager.removeFooter();
    }

    /**
     * Only a custom header is swapped back for the default view, but the manager is reset to the
     * default header in every case.
     */
    public void removeHeader() {
        if (header != null) {
            removeView(header.getHost());
            header = null;
            addView(defaultHeader.getHost());
        }
        refreshManager.setHeader(defaultHeader);
    }

    /**
     * Starts a refresh only when pull-down is enabled and the current header is IDLE, so repeated
     * calls during a refresh are ignored.
     */
    public void triggerHeaderRefresh() {
        if (pullDownEnabled) {
            if (getHeader().state == RefreshState.IDLE) {
                refreshManager.startRefresh(getHeader());
            }
        }
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // The list is rebuilt once per draw pass, on the first index, so spinner-style changes
        // take effect on the next frame.
        if (i == 0) {
            updateDrawingOrder();
        }
        return indexOfChild(drawingOrder.get(i));
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    /**
     * Does nothing when pull-up is disabled, when no footer is set, or when the footer is not
     * IDLE.
     */
    public void triggerFooterRefresh() {
        if (pullUpEnabled) {
            if (footer != null && footer.state == RefreshState.IDLE) {
                refreshManager.startRefresh(footer);
            }
        }
    }

    /**
     * Finishes only a header that is REFRESHING; in any other state the call has no effect.
     */
    public void stopHeaderRefresh() {
        if (getHeader().state == RefreshState.REFRESHING) {
            refreshManager.finishRefresh(getHeader());
        }
    }

    public void stopFooterRefresh() {
        if (footer != null && footer.state == RefreshState.REFRESHING) {
            refreshManager.finishRefresh(footer);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child,
        @NonNull View target, int nestedScrollAxes, int type) {
    }

    /**
     * The helper is reset at the end of every nested scroll, and dragState advances one step:
     * PULLING goes to RELEASING and RELEASING goes to NONE. NONE stays NONE.
     */
    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        nestedHelper.reset();
        if (dragState == STATE_PULLING) {
            dragState = STATE_RELEASING;
        } else if (dragState == STATE_RELEASING) {
            dragState = STATE_NONE;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed,
        int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches are passed to touchHandler before children see them, but the return value comes
        // from the superclass, so this method does not by itself take the gesture from the
        // children.
        touchHandler.onTouch(this, event);
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Header and footer are measured to their node heights and the full width; the content is
     * measured to the full size of this layout.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout header
        if (header != null) {
            View headerView = header.getHost();
            YogaNode node = header.getNode();
            headerView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(node.getHeight().value), MeasureSpec.EXACTLY));
            // A BEHIND header sits inside the top of the layout, under the content. Any other
            // style is placed just above the top edge. For example, a 100 px header spans -100 to
            // 0.
            if (header.getSpinnerStyle() == SpinnerStyle.BEHIND) {
                headerView.layout(0, 0, right - left, Math.round(node.getHeight().value));
            } else {
                headerView.layout(0, Math.round(node.getHeight().value * -1), right - left, 0);
            }
        } else {
            View headerView = defaultHeader.getHost();
            // This reads component.getInstance(), so setComponent must have been called before the
            // first layout when the default header is in use.
            float headerHeightPx = Attributes.getFloat(component.getInstance(), DEFAULT_HEADER_HEIGHT);
            int headerHeight = Math.round(headerHeightPx);
            headerView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            headerView.layout(0, headerHeight * -1, right - left, 0);
        }
        // Layout footer
        if (footer != null) {
            View footerView = footer.getHost();
            YogaNode node = footer.getNode();
            footerView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(node.getHeight().value), MeasureSpec.EXACTLY));
            // A BEHIND footer fills the bottom strip inside the layout; otherwise it starts at the
            // bottom edge and hangs below it.
            if (footer.getSpinnerStyle() == SpinnerStyle.BEHIND) {
                footerView.layout(0, Math.round(bottom - top - node.getHeight().value),
                    right - left, bottom - top);
            } else {
                footerView.layout(0, bottom - top, right - left,
                    Math.round(bottom - top + node.getHeight().value));
            }
        }
        // Layout content
        contentLayout.measure(
            MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        contentLayout.layout(0, 0, right - left, bottom - top);
        // The layout height is passed to both input paths each time layout runs.
        touchHandler.setTouchSlop(bottom - top);
        nestedHelper.setThreshold(bottom - top);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy,
        @NonNull int[] consumed, int type) {
        // Every pre-scroll delta goes to the helper, which may write into consumed to take part of
        // it before the child scrolls.
        nestedHelper.preScroll(dy, consumed);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed,
        int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Unconsumed scroll of the first nested scroll that leaves any is not passed on
        if (dyUnconsumed != 0){
            // The first scroll with leftover delta moves NONE to PULLING and is swallowed, and all
            // further leftovers while PULLING are swallowed too. Only in RELEASING, or when
            // nothing is left over, does the helper receive the delta.
            if (dragState == STATE_NONE) {
                dragState = STATE_PULLING;
                return;
            } else if (dragState == STATE_PULLING) {
                return;
            }
        }
        nestedHelper.onScroll(dyUnconsumed, consumed);
    }

    /**
     * Mirrors addView: the content, header and footer are removed from this layout, and every
     * other view is removed from contentLayout.
     */
    @Override
    public void removeView(View view) {
        if (isContentView(view) || isHeaderView(view) || isFooterView(view)) {
            super.removeView(view);
        } else {
            contentLayout.removeView(view);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child,
        @NonNull View target, int nestedScrollAxes, int type) {
        // Accepts every nested scroll regardless of axis or type, so the vertical callbacks always
        // arrive.
        return true;
    }

    public void setAnimationDuration(long duration) {
        refreshManager.setAnimationDuration(duration);
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    /**
     * AUTO draws the default spinner over the content and PULLDOWN makes it translate; any other
     * drag type leaves the style unchanged.
     */
    public void setDragType(DragType dragType) {
        switch (dragType) {
            case AUTO:
                defaultHeader.setSpinnerStyle(SpinnerStyle.FRONT);
                break;
            case PULLDOWN:
                defaultHeader.setSpinnerStyle(SpinnerStyle.TRANSLATION);
                break;
            default:
        }
    }

    /**
     * The old footer view is removed before the field is replaced. Done afterwards, removeView
     * would treat it as a content child and try to remove it from contentLayout.
     */
    public void setFooter(RefreshFooter footerComponent) {
        if (footer != null) {
            removeView(footer.getHost());
        }
        footer = footerComponent;
        refreshManager.setFooter(footerComponent);
    }

    /**
     * Both removals happen before header is reassigned, so isHeaderView still matches the views
     * being removed. Once header is reassigned, isHeaderView matches the new header's host, so a
     * later addView of it goes to this layout rather than to contentLayout.
     */
    public void setHeader(RefreshHeader headerComponent) {
        removeView(defaultHeader.getHost());
        if (header != null) {
            removeView(header.getHost());
        }
        header = headerComponent;
        refreshManager.setHeader(headerComponent);
    }

    /**
     * Always targets the default header, even while a custom header is set.
     */
    public void setHeaderBackgroundColor(int color) {
        defaultHeader.getHost().setBackgroundColor(color);
    }

    public void setHeaderProgressColor(int color) {
        defaultHeader.getHost().setProgressColor(color);
    }

    public void setOffset(float displaySize) {
        defaultHeader.setRefreshDisplaySize(displaySize);
    }

    /**
     * The same flag is applied to both the touch path and the nested-scroll path, so both kinds of
     * input agree.
     */
    public void setPullDownEnabled(boolean pullDown) {
        pullDownEnabled = pullDown;
        touchHandler.setUpEnabled(pullDown);
        nestedHelper.setHeadEnabled(pullDown);
    }

    public void setPullUpEnabled(boolean pullUp) {
        pullUpEnabled = pullUp;
        touchHandler.setDownEnabled(pullUp);
        nestedHelper.setTailEnabled(pullUp);
    }

    public void setReboundable(boolean reboundable) {
        touchHandler.setForceMove(reboundable);
        nestedHelper.setAlwaysHandle(reboundable);
    }

    /**
     * Follows the same routing as addView(View, int), but keeps the given index and params for
     * direct children. Params are discarded for views moved into contentLayout.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (isContentView(child) || isHeaderView(child) || isFooterView(child)) {
            super.addView(child, index, params);
        } else {
            contentLayout.addView(child);
        }
    }
}
