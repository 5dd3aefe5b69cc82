package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.quickapp.framework.ui.component.QAComponent;

/**
 * A page's full-screen mode for one component (a video, a web view): its view leaves its place in
 * the page for the window's whole area, the system bars hide, and the requested orientation applies;
 * exit puts everything back.
 */
public class DeviceUtils2 {
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private QAComponent component;
    private View fullScreenView;
    private ViewGroup parentView;
    private int indexInParent;
    private ViewGroup.LayoutParams savedParams;
    private FrameLayout container;
    private int savedOrientation;
    private int savedSystemUi;

    /** FullScreenUtils' immersive switch is skipped when true; the first commit names no device that keeps its bar. */
    public static boolean shouldKeepNavigationBar() {
        return false;
    }

    private boolean isFullScreen() {
        return fullScreenView != null;
    }

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value, or a negative one to keep the
     *     current orientation
     */
    public boolean enterFullScreen(Context context, QAComponent component, int orientation) {
        if (isFullScreen() || component == null || component.getHostView() == null) {
            return false;
        }
        Activity activity = ActivityStackLogger.findActivity(context);
        View view = component.getHostView();
        if (activity == null || !(view.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        parentView = (ViewGroup) view.getParent();
        indexInParent = parentView.indexOfChild(view);
        savedParams = view.getLayoutParams();
        parentView.removeView(view);
        container = new FrameLayout(activity);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        savedSystemUi = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(FULLSCREEN_FLAGS);
        savedOrientation = activity.getRequestedOrientation();
        if (orientation >= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(orientation);
        }
        this.component = component;
        this.fullScreenView = view;
        component.onFullscreenChange(true);
        return true;
    }

    /**
     * @param delayed put the view back on the next frame, after the window has left full screen
     */
    public boolean exitFullScreen(Context context, boolean delayed) {
        if (!isFullScreen()) {
            return false;
        }
        Activity activity = ActivityStackLogger.findActivity(context);
        if (activity != null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(savedSystemUi);
            activity.setRequestedOrientation(savedOrientation);
        }
        final View view = fullScreenView;
        final QAComponent target = component;
        fullScreenView = null;
        component = null;
        Runnable restore = () -> {
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container.removeView(view);
            parentView.addView(view, Math.min(indexInParent, parentView.getChildCount()), savedParams);
            target.onFullscreenChange(false);
        };
        if (delayed) {
            view.post(restore);
        } else {
            restore.run();
        }
        return true;
    }
}
