/*
 * Tracks whether a view shows any part inside the window's visible display area and calls the
 * consumer with true or false only when that state changes. The constructor registers scroll and
 * global-layout listeners on the view tree and runs an immediate check. Owners call
 * removeListeners when done so the same listener instances are detached.
 */
package com.huawei.ascf.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.function.Consumer;

/**
 * 可见部分在屏幕范围内即为可见，支持动态控件动态检测控件是否可见
 *
 */
public class OnScreenVisibilityDetector {
    private final View targetView;
    private final Consumer<Boolean> visibilityListener;
    /**
     * Starts false, so the initial check calls the listener only when the view is already on
     * screen.
     */
    private boolean isVisible = false;

    // 保存监听实例，以便移除时使用同一对象
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::checkVisibility;
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::checkVisibility;

    // 注册监听时使用的观察者
    private ViewTreeObserver registeredObserver;

    /**
     * 检测控件是否显示在屏幕，显示状态变化会回调
     *
     * @param view 需要监听的控件，视窗到屏幕
     * @param visibilityListener 是否显示的回调
     */
    public OnScreenVisibilityDetector(View view, Consumer<Boolean> visibilityListener) {
        this.targetView = view;
        this.visibilityListener = visibilityListener;
        addListeners();
    }

    /**
     * 移除监听
     */
    public void removeListeners() {
        // Falls back to the view's current observer when the one used for registration is gone or
        // no longer alive; removal only runs on a live observer.
        ViewTreeObserver observer = registeredObserver;
        if (observer == null || !observer.isAlive()) {
            observer = targetView.getViewTreeObserver();
        }
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(scrollChangedListener);
            observer.removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void checkVisibility() {
        boolean newVisibility = isViewVisible(targetView);
        // Fires only on a change, so repeated scroll or layout events with the same result stay
        // silent.
        if (newVisibility != isVisible) {
            isVisible = newVisibility;
            visibilityListener.accept(newVisibility);
        }
    }

    private void addListeners() {
        ViewTreeObserver observer = targetView.getViewTreeObserver();
        // When the observer is not alive, no listeners are added and no initial check runs, so the
        // consumer is never called.
        if (!observer.isAlive()) {
            return;
        }
        registeredObserver = observer;
        observer.addOnScrollChangedListener(scrollChangedListener);
        observer.addOnGlobalLayoutListener(globalLayoutListener);
        checkVisibility();
    }

    /**
     * 计算目标控件的全局可见范围与窗口可见区域的交集，控件不可见或交集为空为false
     *
     * @param view 目标控件
     * @return 是否可见
     */
    private boolean isViewVisible(View view) {
        // Only VISIBLE counts; INVISIBLE or GONE report false without geometry checks.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect visibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible on screen.
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        Rect visibleParent = new Rect();
        view.getWindowVisibleDisplayFrame(visibleParent);
        // intersect returns false when the rectangles do not overlap.
        return visibleRect.intersect(visibleParent);
    }
}
