/*
 * Static helpers that switch a window between an edge-to-edge layout and the default one.
 * setTranslucentStatusBar lets content draw under transparent status and navigation bars, and into
 * display cutouts on API 28 and up. restoreStatusBar clears those layout flags and resets the
 * cutout mode. setStatusBarTextColor replaces the decor view's system UI flags with one of two
 * fixed values chosen by the given color. Failures inside the window calls are logged rather than
 * thrown; only the null checks in the last two methods throw.
 */
package com.huawei.ascf.framework.app.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;

public class LoadImmersive {

    /**
     * Unlike the other two methods, a null window here is logged and ignored instead of thrown.
     */
    public static void restoreStatusBar(Window window) {
        if (window == null) {
            AscfTrace.w("LoadImmersive", "Window is null, cannot restore status bar");
            return;
        }

        try {
            View decorView = window.getDecorView();
            if (decorView != null) {
                int flags = decorView.getSystemUiVisibility();
                // Clears only the layout bits that setTranslucentStatusBar can set and keeps every
                // other bit already on the decor view.
                flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                decorView.setSystemUiVisibility(flags);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 修改布局属性
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = 0; // DISPLAY_CUTOUT_MODE_DEFAULT
                    window.setAttributes(lp);
                }
            }

            AscfTrace.d("LoadImmersive", "Restored status bar to default");
        } catch (Exception e) {
            AscfTrace.e("LoadImmersive", "Failed to restore status bar to default: "
                    + e.getMessage(), e);
        }
    }

    public static void setTranslucentStatusBar(Window window) {
        if (window == null) {
            throw new IllegalArgumentException("Window cannot be null");
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            throw new IllegalStateException("DecorView is null");
        }

        try {
            // 清除可能干扰的标志位
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor and
            // setNavigationBarColor below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 获取当前的 systemUiVisibility 标志
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 使内容延伸到状态栏区域
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            // 处理刘海屏适配 (API 28+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                AscfTrace.d("LoadImmersive", "Applied P+: layoutInDisplayCutoutMode SHORT_EDGES");
            } else {
                // KITKAT ~ API27 下使用 SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 已经足够实现沉浸式
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
                // Below API 28 the call above replaces all flags instead of adding to them, so
                // bits read earlier are dropped and the hide-navigation layout bit is added.
                AscfTrace.d("LoadImmersive",
                        "Applied KITKAT-P: SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN/HIDE_NAVIGATION");
            }
            // 设置状态栏/导航栏颜色为完全透明
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            AscfTrace.d("LoadImmersive", "Applied transparent status bar and navigation bar");
        } catch (Exception e) {
            AscfTrace.e("LoadImmersive", "Failed to set status bar translucent"
                    + e.getMessage());
        }
    }

    /**
     * 动态设置状态栏文字颜色。
     * 颜色为黑色时状态栏文字为黑色，否则状态栏文字为白色。
     */
    public static void setStatusBarTextColor(Window window, int color) {
        if (window == null) {
            throw new IllegalArgumentException("Window cannot be null");
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            throw new IllegalStateException("DecorView is null");
        }

        try {
            // The color must equal the parsed black value exactly; any other color, near-black
            // included, selects the second value, and either way all previous flags are
            // overwritten.
            decorView.setSystemUiVisibility(color == ColorUtil.parseColorOrZero("#000000") ? 9472 : 1280);
        } catch (Exception e) {
            AscfTrace.e("LoadImmersive", "Failed to set status bar text color"
                    + e.getMessage());
        }
    }
}
