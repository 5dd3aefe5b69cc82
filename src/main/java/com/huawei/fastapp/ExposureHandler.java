/*
 * Measures how long a view stays on screen and reports each finished span. A span starts from
 * onPreDraw only when the view is attached, its window has focus, and it is visible and shown.
 * Detaching, losing focus, becoming invisible, or a pre-draw with the view off screen all call
 * reportExposure. That call closes the span and uploads its duration through
 * QuickAppExposureManager with the tab and layout ids. setRootView must be called before
 * onAttachedToWindow, or no pre-draw listener is registered. Without a context, a closed span is
 * dropped without being uploaded.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.fastapp.utils.FastLogUtils;

public class ExposureHandler implements ViewTreeObserver.OnPreDrawListener, ViewLifecycleListener {
    public static final String TAG = "ExposureHandler";
    public Context context;
    public final String layoutId;
    public View view;
    public final Rect visibleRect = new Rect();
    public boolean attached = false;
    /**
     * Focus and visibility start out true, so attaching the view is the only condition missing at
     * first.
     */
    public boolean windowFocused = true;
    public boolean visible = true;
    public long exposureStartTime;
    /**
     * Keeps each span from starting twice or being reported twice; while a span is open,
     * startExposure keeps the first start time.
     */
    public boolean exposing = false;
    public final String tabId;

    public ExposureHandler(String tabId, String layoutId) {
        this.tabId = tabId;
        this.layoutId = layoutId;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        this.visible = isVisible;
        if (!isVisible) {
            reportExposure();
        }
    }

    @Override
    public void setRootView(View rootView) {
        this.view = rootView;
    }

    public final void reportExposure() {
        if (this.exposing) {
            this.exposing = false;
            // The duration is in wall-clock milliseconds: a span started at 1000 and closed at
            // 4500 reports 3500.
            long exposureTime = System.currentTimeMillis() - this.exposureStartTime;
            if (this.context != null) {
                QuickAppExposureManager.uploadExposureAsync(this.context, this.tabId, this.layoutId, exposureTime, this.tabId);
                FastLogUtils.iF(TAG, "exposure to store, layoutId is: " + this.layoutId + ", tabId is: " + this.tabId + ", exposure time is: " + exposureTime);
            }
        }
    }

    public final void startExposure() {
        if (this.attached && this.windowFocused && this.visible && !this.exposing) {
            this.exposing = true;
            this.exposureStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onAttachedToWindow() {
        this.attached = true;
        View rootView = this.view;
        if (rootView != null) {
            // Pre-draw callbacks fire before every frame, so the on-screen check runs again on
            // each draw.
            rootView.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        this.attached = false;
        View rootView = this.view;
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Detaching ends any open span, after the listener has been removed.
        reportExposure();
    }

    @Override
    public boolean onPreDraw() {
        // getLocalVisibleRect returns false when no part of the view is visible, for example when
        // it has scrolled out of its parent.
        if (this.view.getLocalVisibleRect(this.visibleRect) && this.view.isShown()) {
            startExposure();
            return true;
        }
        reportExposure();
        // Returning true lets the frame draw in both branches; this listener never cancels
        // drawing.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        this.windowFocused = hasWindowFocus;
        if (!hasWindowFocus) {
            reportExposure();
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
