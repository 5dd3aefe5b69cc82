package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

    /**
     * The loader runs embedded when the host hands its pages to a page navigator of its own (the
     * game config's navigator): the host's window, not the loader's, frames the page.
     */
    public static boolean isEmbeddedMode() {
        return AppContextHolder2.getInstance().getGameConfig() != null
            && AppContextHolder2.getInstance().getGameConfig().getPageNavigator() != null;
    }

    /**
     * Whether the window can be laid out into the display cutout (API 28 and later).
     */
    public static boolean isWindowAdjustable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * The wide-screen window of the apps on the fit-screen list: the content spreads into the
     * cutout area on the short edges.
     */
    public static void adjustWindow(Window window) {
        if (window == null || !isWindowAdjustable()) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    /**
     * A device whose windows can go immersive over the cutout (API 28 and later).
     */
    public static boolean isImmersiveDevice() {
        return isWindowAdjustable();
    }

    /**
     * Immersive window: the content fills the cutout area and the system bars hide until swiped in.
     */
    public static void setImmersive(Window window) {
        if (window == null) {
            return;
        }
        adjustWindow(window);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | FULLSCREEN_FLAGS);
    }

    private boolean isFullScreen() {
        return fullScreenView != null;
    }

    /**
     * Whether the component's view already covers the whole screen (as laid out), so that entering full
     * screen for it changes nothing the user needs to be told about.
     */
    public static boolean isFullScreenComponent(QAComponent component) {
        View view = component == null ? null : component.getHostView();
        if (view == null) {
            return false;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return view.getWidth() >= metrics.widthPixels && view.getHeight() >= metrics.heightPixels;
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
