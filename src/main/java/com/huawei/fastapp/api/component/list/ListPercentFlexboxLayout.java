/*
 * Turns a flexbox list item into a source of visibility events: registered listeners are told the
 * item's list position, read from its Integer tag, whenever its combined visibility flips. The
 * verdict combines four inputs: the on-screen flag set by a delayed global-visible-rect check, the
 * view's visibility, the screen state and attachment. Each change handler updates its field and
 * calls notifyListeners, which compares the result with the last value reported. Layout and scroll
 * callbacks on the root view's ViewTreeObserver trigger the delayed check. They are added on
 * attach or when the first listener arrives, and removed on detach or when the last one leaves.
 */
package com.huawei.fastapp.api.component.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.fastapp.DelayedJobHelper;
import com.huawei.fastapp.ExpressionEngine3;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.ArrayList;

public class ListPercentFlexboxLayout extends PercentFlexboxLayout {
    /**
     * Last result of getGlobalVisibleRect; only the delayed check writes it, so it lags real
     * scrolling by about 200 ms.
     */
    public boolean visible = false;
    public boolean attached;
    public int visibility = View.VISIBLE;
    public int screenState = View.SCREEN_STATE_ON;
    /**
     * Last combined value sent to listeners; it starts false, so an item is announced only once it
     * first becomes visible.
     */
    public boolean reportedVisible = false;
    public java.util.List<VisibilityListener> listeners = new ArrayList<>(1);
    /**
     * Root view whose observer holds both callbacks; a non-null value means they are currently
     * registered.
     */
    public View watchedView;

    public ListPercentFlexboxLayout(Context context) {
        super(context);
    }

    /**
     * Re-reads on-screen state 200 ms after a layout or scroll callback, through DelayedJobHelper
     * keyed on this view; listeners hear only when the on-screen flag actually flips.
     */
    private void scheduleVisibilityCheck() {
        DelayedJobHelper.scheduleJob(this, 200L, new DelayedJobHelper.Job() {
            @Override
            public void onDo() {
                Rect rect = new Rect();
                boolean currentVisible = getGlobalVisibleRect(rect);

                if (visible == currentVisible) {
                    return;
                }

                visible = currentVisible;
                notifyListeners();
            }
        });
    }

    /**
     * Gives -1 when the tag is missing or not an Integer, and that makes notifyListeners report
     * nothing.
     */
    private int getListItemPosition() {
        if (this.getTag() instanceof Integer) {
            return (int) this.getTag();
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        QAComponent component = getComponent();

        if (component != null && component.getAttrsDomData().get("c_for") != null) {
            ExpressionEngine3 vm = getComponent().getVm();
            Object tag = getTag();
            if (vm != null && tag != null) {
                // Unboxes the same tag getListItemPosition reads, so the engine's current index
                // matches the touched item.
                int pos = (int) tag;
                vm.setCurrentIndex(pos);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public interface VisibilityListener {
        void onItemVisibilityChanged(int position, boolean visible);
    }

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scheduleVisibilityCheck();
        }
    };

    public ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            scheduleVisibilityCheck();
        }
    };

    public void addVisibilityListener(VisibilityListener listener) {
        // Read before adding, so the observer callbacks are added only on the step from zero
        // listeners to one; a duplicate listener is not added twice.
        boolean listenersWasEmpty = listeners.isEmpty();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // With no watched view yet, registration is left to onAttachedToWindow.
        if (watchedView == null || !listenersWasEmpty) {
            return;
        }

        ViewTreeObserver observer = watchedView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(globalLayoutListener);
        observer = watchedView.getViewTreeObserver();
        observer.addOnScrollChangedListener(scrollChangedListener);
    }

    public void removeVisibilityListener(VisibilityListener listener) {
        listeners.remove(listener);

        // Callbacks come off only when the last listener is gone; clearing watchedView lets a
        // later attach register them again.
        if (watchedView == null || !listeners.isEmpty()) {
            return;
        }

        ViewTreeObserver observer = watchedView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(globalLayoutListener);
        observer = watchedView.getViewTreeObserver();
        observer.removeOnScrollChangedListener(scrollChangedListener);
        watchedView = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View rootView = getRootView();
        // The root view is watched so that a scroll or layout anywhere in the window triggers a
        // recheck, but only if someone is listening.
        if (watchedView == null && rootView != null && !listeners.isEmpty()) {
            watchedView = rootView;
            watchedView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            watchedView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }

        // Attachment is one of the four inputs, so the first attach may produce a visible report.
        if (!attached) {
            attached = true;
            notifyListeners();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (watchedView != null) {
            watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            watchedView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            watchedView = null;
        }
        if (attached) {
            attached = false;
            notifyListeners();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        QAComponent component = getComponent();
        if ((component instanceof ListItem) && ((ListItem) component).getDisallowIntercept()) {
            // For a ListItem that disallows intercepting, each event except CANCEL and UP asks the
            // parent not to intercept; for example DOWN and MOVE pass true, and UP passes false to
            // release the parent again.
            boolean intercept = (ev.getAction() != MotionEvent.ACTION_CANCEL && ev.getAction() != MotionEvent.ACTION_UP);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(intercept);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public final void notifyListeners() {
        int position = getListItemPosition();
        // Items with no position in their tag are never reported.
        if (position < 0) {
            return;
        }

        // Visible only when on screen, shown, screen on and attached
        boolean computedVisible = (visible && visibility == View.VISIBLE
                && screenState == View.SCREEN_STATE_ON && attached);

        // Notify only when the combined visibility changes
        if (reportedVisible != computedVisible) {
            // Iterates over a copy, so a listener can add or remove listeners during its callback
            // without breaking the loop.
            java.util.List<VisibilityListener> dataList = new ArrayList<>(listeners);
            for (VisibilityListener data : dataList) {
                if (data != null) {
                    data.onItemVisibilityChanged(position, computedVisible);
                }
            }
            // Stored after every listener has run, so the next call compares against what was
            // actually sent.
            reportedVisible = computedVisible;
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only a real change triggers a recheck.
        if (this.screenState != screenState) {
            this.screenState = screenState;
            notifyListeners();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a real change in this view's visibility value triggers a recheck.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            notifyListeners();
        }
    }
}
