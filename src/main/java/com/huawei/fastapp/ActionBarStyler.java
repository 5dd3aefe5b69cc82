package com.huawei.fastapp;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * The loader screen's bars: the page's display config (PageConfig / PageConfig3) applied to the
 * SDK toolbar, the status bar and the navigation bar of the window, the page's gray mode and the
 * window side margins; and the blank-text check its callers share.
 */
public final class ActionBarStyler {
    private static final int NAVIGATION_HIDDEN_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private ActionBarStyler() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The page has no title bar: the SDK toolbar goes.
     */
    public static void applyHidden(Toolbar toolbar, PageConfig3 display, boolean deepDark, Activity activity) {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The SDK toolbar shows the page's title bar text and colours; in deep dark mode the bar is
     * drawn dark with light text whatever the page gives.
     */
    public static void apply(Toolbar toolbar, PageConfig3 display, JSONObject params, boolean deepDark,
        Activity activity) {
        if (toolbar == null || display == null) {
            return;
        }
        toolbar.setVisibility(View.VISIBLE);
        styleToolbar(toolbar, display.getTitleBarText(), display.getTitleBarTextColor(),
            display.getTitleBarBackgroundColor(), display.getTitleBarBackgroundOpacity(), deepDark);
    }

    /**
     * A page's setNavigationBar call: the toolbar takes the new title and colours; a style
     * resource (non-zero) sets the title's text appearance first.
     */
    public static void applyActionBar(Activity activity, Toolbar toolbar, PageConfig display, int titleStyle) {
        if (toolbar == null || display == null) {
            return;
        }
        if (titleStyle != 0) {
            toolbar.setTitleTextAppearance(activity, titleStyle);
        }
        styleToolbar(toolbar, display.getTitleBarText(), display.getTitleBarTextColor(),
            display.getTitleBarBackgroundColor(), display.getTitleBarBackgroundColorOpacity(), false);
    }

    private static void styleToolbar(Toolbar toolbar, String title, String textColor, String backgroundColor,
        float opacity, boolean deepDark) {
        if (title != null) {
            toolbar.setTitle(title);
        }
        if (deepDark) {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(Color.BLACK);
            return;
        }
        int text = ColorParser.parseColor(textColor);
        if (text != Integer.MIN_VALUE) {
            toolbar.setTitleTextColor(text);
        }
        int background = ColorParser.parseColor(backgroundColor);
        if (background != Integer.MIN_VALUE) {
            toolbar.setBackgroundColor(withOpacity(background, opacity));
        }
    }

    /**
     * The content is laid out under a transparent status bar.
     */
    public static void applyImmersive(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Gray mode renders the whole window without colour, its bars included; off, the window is
     * drawn as is and the bars take the page's colours again.
     */
    public static void apply(PageConfig3 display, Activity activity, boolean isGrayMode) {
        Window window = activity.getWindow();
        if (isGrayMode) {
            GrayModeHelper.applyGrayscale(window.getDecorView());
            window.setStatusBarColor(GrayModeHelper.toGray(window.getStatusBarColor()));
            window.setNavigationBarColor(GrayModeHelper.toGray(window.getNavigationBarColor()));
            return;
        }
        window.getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
        if (display == null) {
            return;
        }
        int statusBarColor = ColorParser.parseColor(display.getStatusBarBackgroundColor());
        if (statusBarColor != Integer.MIN_VALUE) {
            window.setStatusBarColor(withOpacity(statusBarColor, display.getStatusBarBackgroundOpacity()));
        }
        int navigationBarColor = ColorParser.parseColor(display.getNavigationBarColor());
        if (navigationBarColor != Integer.MIN_VALUE) {
            window.setNavigationBarColor(navigationBarColor);
        }
    }

    /**
     * With window side margins (QAViewUtils) the content keeps clear of them on both sides.
     */
    public static void applyWindowMargin(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int margin = QAViewUtils.getRightLeftMarginValue();
        content.setPadding(margin, content.getPaddingTop(), margin, content.getPaddingBottom());
    }

    public static void updateStatusBar(Activity activity, PageConfig display, boolean fullScreen) {
        applyStatusBar(activity, display, fullScreen);
    }

    public static void showStatusBar(PageConfig display, Activity activity, boolean fullScreen) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        styleStatusBar(activity, display, fullScreen);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The status bar as the page's display config says: hidden (statusBarVisible false), immersive,
     * or shown in the page's colour with dark or light text. A full-screen page keeps its content
     * laid out under the bar.
     */
    public static void applyStatusBar(Activity activity, PageConfig display, boolean fullScreen) {
        if (display == null) {
            return;
        }
        if (Boolean.FALSE.equals(display.getStatusBarVisible())) {
            hideStatusBar(activity);
            return;
        }
        showStatusBar(display, activity, fullScreen);
    }

    private static void styleStatusBar(Activity activity, PageConfig display, boolean fullScreen) {
        if (display == null) {
            return;
        }
        if (display.isStatusBarImmersive()) {
            applyImmersive(activity);
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = fullScreen ? flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int color = ColorParser.parseColor(display.getStatusBarBackgroundColor());
        if (color != Integer.MIN_VALUE) {
            color = withOpacity(color, display.getStatusBarBackgroundOpacity());
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        String textStyle = display.getStatusBarTextStyle();
        boolean darkText = "dark".equals(textStyle)
            || (!"light".equals(textStyle) && color != Integer.MIN_VALUE && ColorParser.isLightColor(color));
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void updateNavigationBar(Activity activity, PageConfig display, boolean fullScreen) {
        applyNavigationBar(activity, display, fullScreen);
    }

    /**
     * The navigation bar as the page's display config says: hidden (a swipe shows it for a while)
     * or shown in the page's navigation bar colour. A full-screen page also lays out under it.
     */
    public static void applyNavigationBar(Activity activity, PageConfig display, boolean fullScreen) {
        if (display == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (!display.isNavigationBarVisible()) {
            decor.setSystemUiVisibility(flags | NAVIGATION_HIDDEN_FLAGS
                | (fullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : 0));
            return;
        }
        decor.setSystemUiVisibility(flags & ~(NAVIGATION_HIDDEN_FLAGS | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION));
        if (!TextUtils.isEmpty(display.getNavigationBarColor())) {
            int color = ColorParser.parseColor(display.getNavigationBarColor());
            if (color != Integer.MIN_VALUE) {
                window.setNavigationBarColor(color);
            }
        }
    }

    private static int withOpacity(int color, float opacity) {
        if (opacity < 0f || opacity >= 1f) {
            return color;
        }
        return ColorUtils.setAlphaComponent(color, Math.round(opacity * 255));
    }
}
