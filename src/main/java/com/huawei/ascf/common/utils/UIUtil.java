/*
 * Holds UI helpers for status bar setup and styling, toasts, dark mode, view overlap, double-click
 * detection and page width. Toasts go through PromptUIModule for the current app id and are always
 * shown via ThreadUtil.runOnUiThread. Width rules are layered: getAvailableWidthForPage sends the
 * "main" page on foldable devices to getFoldableWidth, which prefers a fixed per-model value from
 * deviceHeightMap, and all other cases use getAvailableWidth, which caps width at 0.67 times
 * height. isDoubleClick keeps the last click time and view id in static fields shared by every
 * caller. applyStatusBarStyle sets the status bar text color and then updates the gradient view
 * when the activity has one.
 */
package com.huawei.ascf.common.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.ascf.api.prompt.PromptUIModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.widget.StatusBarGradientView;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.app.ui.LoadImmersive;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * UI tool class
 */
public final class UIUtil {

    // 快速点击
    private static long lastClickTime;
    // 快速点击的id
    private static int lastClickViewId;

    private static final int resourceId = 1896546526;
    /**
     * Maps exact Build.MODEL strings to a fixed pixel value that getFoldableWidth returns as the
     * page width.
     */
    private static final Map<String, Integer> deviceHeightMap;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("TAH-AN00", 1148);
        map.put("TAH-AN00m", 1148);
        map.put("TET-AN00", 1160);
        map.put("TET-AN50", 1160);
        map.put("PAL-AL00", 1176);
        map.put("ALT-AL00", 1080);
        map.put("ALT-AL10", 1080);
        map.put("ICL-AL10", 1080);
        map.put("GRL-AL10", 1008);
        // The map is wrapped as unmodifiable once static setup finishes, so later code can only
        // read it.
        deviceHeightMap = Collections.unmodifiableMap(map);
    }

    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private UIUtil() {
    }

    /**
     * 判断两个区域是否有重叠 view  otherView
     *
     * @param a1 起始点X
     * @param a2 起始点Y
     * @param a3 最大点X
     * @param a4 最大点y
     * @param b1 起始点X
     * @param b2 起始点Y
     * @param b3 最大点X
     * @param b4 最大点Y
     * @return boolean
     */
    private static boolean overlaps(int a1, int a2, int a3, int a4, int b1, int b2, int b3, int b4) {
        // Returns true only when the rectangles share some area; edges that just touch count as
        // apart, so a spanning x 0 to 10 and b spanning x 10 to 20 give false because a3 <= b1.
        return (a3 <= b1) || (a1 >= b3) || (a4 <= b2) || (a2 >= b4) ? false : true;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The local variable shadows the static field and holds the framework "status_bar_height"
        // dimen id; if the name is unknown, getIdentifier returns 0 and getDimensionPixelSize
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Show toast
     *
     * @param toastText 内容
     */
    public static void showToast(String toastText) {
        // Passes a fixed duration of 1500 on to showToastWithDuration.
        showToastWithDuration(toastText, 1500);
    }

    /**
     * Is dark mode
     *
     * @return boolean
     */
    public static boolean isDarkMode() {
        Configuration configuration = AscfFramework.getContext().getResources().getConfiguration();
        // Masking keeps only the night-mode bits, so an undefined night mode counts as light.
        int currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 复合应用模板尺寸规范，宽高比>=0.67时，宽度取高度的0.67倍
     *
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     * @return int
     */
    public static int getAvailableWidth(int screenWidth, int screenHeight) {
        // This check avoids dividing by zero; the width is returned unchanged.
        if (screenHeight == 0) { // 添加对高度为0的检查
            Log.e("UIUtil", "getAvailableWidth: Height is zero, cannot calculate aspect ratio.");
            return screenWidth;
        }
        double ratio = (double) screenWidth / (double) screenHeight;
        // For example, 1080 by 1600 gives a ratio of 0.675, so the width becomes round(1072.0) =
        // 1072; 1000 by 1600 gives 0.625 and stays 1000.
        if (ratio >= 0.67) {
            screenWidth = (int) Math.round(screenHeight * 0.67);
        }
        return screenWidth;
    }

    /**
     * 设置状态栏透明
     *
     * @param activity activity
     */
    public static void setStatusBarTransparent(@NonNull Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // These flags let content lay out behind the status bar while keeping stable insets.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have an effect,
        // and clearing the translucent flag keeps the system from drawing its own scrim.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Show toast with duration
     *
     * @param toastText toastText
     * @param duration  duration
     */
    public static void showToastWithDuration(String toastText, int duration) {
        // The app id is read on the calling thread before the post, so the toast belongs to the
        // app that is current when the call is made.
        String currentAppId = AppInstanceManager.getCurrentAppId();
        final PromptUIModule promptUIModule = new PromptUIModule(currentAppId);
        ThreadUtil.runOnUiThread(() -> showToastOn(promptUIModule, toastText, duration));
    }

    private static void showToastOn(PromptUIModule promptUIModule, String toastText, int duration) {
        promptUIModule.showToast(toastText, duration);
    }

    /**
     * 2个view   view  otherView
     *
     * @param view      view
     * @param otherView otherView
     * @return boolean
     */
    public static boolean isViewOverlapping(View view, View otherView) {
        int[] location = new int[2];
        int[] location2 = new int[2];

        // Screen coordinates put views from different parents into the same space for comparison.
        view.getLocationOnScreen(location);
        otherView.getLocationOnScreen(location2);

        int start = location[0];
        int top =  location[1];
        int end = location[0] + view.getWidth();
        int bottom = location[1] + view.getHeight();

        int start2 = location2[0];
        int top2 = location2[1];
        int end2 = location2[0] + otherView.getWidth();
        int bottom2 = location2[1] + otherView.getHeight();

        // Each view becomes a rectangle from its on-screen origin plus its width and height.
        return overlaps(start, top, end, bottom, start2, top2, end2, bottom2);
    }

    /**
     * 折叠屏可用宽度，已知机型取表中对应的值，其它设备按照复合应用模板规则取
     *
     * @param screenWidth 屏幕宽度
     * @param maxHeight   屏幕高度
     * @return int
     */
    public static int getFoldableWidth(int screenWidth, int maxHeight) {
        String deviceModel = Build.MODEL;
        // Returns 0 for an empty or unknown model, which sends the call to the general rule below.
        int deviceHeight = getDeviceHeightForModel(deviceModel);

        if (deviceHeight != 0) {
            // A table value is returned as is, whatever screen sizes were passed in.
            return deviceHeight;
        }
        return getAvailableWidth(screenWidth, maxHeight);
    }

    /**
     * getThemeName
     *
     * @return theme name
     */
    public static String getThemeName() {
        return isDarkMode() ? "dark" : "light";
    }

    /**
     * 判断是否是快速双击
     *
     * @param view     view
     * @param delayMil delayMil
     * @return boolean
     */
    public static boolean isDoubleClick(View view, long delayMil) {
        if (view == null) {
            return false;
        }

        boolean doubleClick = false;
        long currentTime = System.currentTimeMillis();
        int curViewId = view.getId();

        // For example, the same id clicked at 1000 ms and again at 1300 ms with delayMil 500
        // counts as a double click; Math.abs lets the test work even if the clock moves backwards.
        if ((curViewId == lastClickViewId) && (Math.abs(currentTime - lastClickTime) < delayMil)) {
            doubleClick = true;
        }
        // The state is updated on every call, so each further quick click also counts as a double
        // click. Different views that have the same id, including views with no id, are treated as
        // one view.
        lastClickTime = currentTime;
        lastClickViewId = curViewId;
        return doubleClick;
    }

    /**
     * 隐藏当前屏幕的ActionBar
     *
     * @param activity activity
     */
    public static void hideActionBar(@NonNull Activity activity) {
        // Only the framework ActionBar is hidden; activities without one are left alone.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * apply status bar style
     *
     * @param context    page context
     * @param textColor statusBar color
     */
    public static void applyStatusBarStyle(Context context, int textColor) {
        // Non-Activity contexts are ignored, since both the window and the gradient view come from
        // the activity.
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        // apply status bar style
        Window window = activity.getWindow();
        if (window != null) {
            LoadImmersive.setStatusBarTextColor(window, textColor);
        }

        // find status bar gradient view
        View statusBarView = activity.findViewById(1896549068);
        // If the view is missing or has another type, only the text color is applied.
        if (statusBarView instanceof StatusBarGradientView) {
            StatusBarGradientView statusBarGradientView = (StatusBarGradientView) statusBarView;
            updateStatusBarGradient(activity, statusBarGradientView, textColor);
        }
    }

    /**
     * update status bar gradient
     *
     * @param context                    pageContext
     * @param statusBarGradientView      status bar gradient view
     * @param textColor statusBar color
     */
    public static void updateStatusBarGradient(Context context, StatusBarGradientView statusBarGradientView, int textColor) {
        if (statusBarGradientView == null) {
            AscfTrace.e("UIUtil", "statusBarGradientView is null, cannot update status bar gradient");
            return;
        }

        // The gradient is shown only when the activity is not in multi-window mode and
        // AscfContainerActivity.screenWidth is greater than AscfContainerActivity.screenType.
        boolean isInWindow = !CommonUtils.isInMultiWindowMode2(context);
        boolean isEnableWidth = !(AscfContainerActivity.screenWidth <= AscfContainerActivity.screenType);
        boolean isEnableMuiWindow = isEnableWidth && isInWindow;
        
        if (isEnableMuiWindow) {
            // show gradient view
            GradientDrawable drawable = new GradientDrawable();
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // White text selects one top color, and any other text color selects a second one;
            // both gradients share the same bottom color.
            if (textColor == Color.WHITE) {
                drawable.setColors(new int[] {ContextCompat.getColor(context, 1896218877),
                        ContextCompat.getColor(context, 1896218940) });
            } else {
                drawable.setColors(new int[] { ContextCompat.getColor(context, 1896218890),
                        ContextCompat.getColor(context, 1896218940) });
            }
            statusBarGradientView.setBackground(drawable);
            statusBarGradientView.setVisibility(View.VISIBLE);
        } else {
            // hide gradient view
            statusBarGradientView.setVisibility(View.GONE);
        }
    }

    /**
     * get compatible screen width
     *
     * @param deviceModel 设备型号
     * @return 已知机型返回表中对应的值，否则返回0
     */
    public static int getDeviceHeightForModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            AscfTrace.w("UIUtil", "deviceModel is null or empty");
            return 0;
        }
        // The lookup is an exact, case-sensitive match on the model string.
        Integer height = deviceHeightMap.get(deviceModel);
        if (height != null) {
            return height;
        } else {
            AscfTrace.w("UIUtil", "Unknown foldable device model: " + deviceModel);
            return 0;
        }
    }

    /**
     * 获取指定页面的可用宽度，默认按照复合应用模板规则取
     * 对于main页面，如果是折叠屏设备，则按照折叠屏规则取，否则按照复合应用模板规则取
     *
     * @param screenWidth      屏幕宽度
     * @param maxHeight        屏幕高度
     * @param currentPageClass 当前页面类型
     * @return int
     */
    public static int getAvailableWidthForPage(int screenWidth, int maxHeight, String currentPageClass) {
        // The foldable rule applies only when the page class is exactly "main".
        if (CommonUtils.isFoldable() && TextUtils.equals(currentPageClass, "main")) {
            return UIUtil.getFoldableWidth(screenWidth, maxHeight);
        } else {
            return UIUtil.getAvailableWidth(screenWidth, maxHeight);
        }
    }

}
