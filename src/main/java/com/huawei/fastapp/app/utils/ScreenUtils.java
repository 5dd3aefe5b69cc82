package com.huawei.fastapp.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen and window sizes, orientation and immersive mode for the screens.
 */
public class ScreenUtils {
    protected ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : metrics(context).heightPixels;
    }

    /**
     * From Android 11, the current window's bounds where the context is an activity or holds a
     * window manager, else the display size.
     */
    private static Rect windowBounds(Context context) {
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && service instanceof WindowManager) {
            return ((WindowManager) service).getCurrentWindowMetrics().getBounds();
        }
        return new Rect(0, 0, getScreenWidth(context), getScreenHeight(context));
    }

    public static int getWindowWidth(Context context) {
        return context == null ? 0 : windowBounds(context).width();
    }

    public static int getWindowHeight(Context context) {
        return context == null ? 0 : windowBounds(context).height();
    }

    public static boolean isLandscape(Context context) {
        return context != null
            && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a while.
     */
    public static void applyImmersive(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Puts a view back to its shown, unmoved state.
     */
    public static void resetView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
    /**
     * The width the content can use: the window width.
     */
    public static int getDisplayWidth(Context context) {
        return getWindowWidth(context);
    }

    public static int getMarginStart(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
        }
        return 0;
    }

    public static int getMarginEnd(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();
        }
        return 0;
    }

    /**
     * Whether the system navigates by gestures (navigation mode 2) instead of a button bar.
     */
    public static boolean isGestureNavigation(Context context) {
        return context != null
            && Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }
}
