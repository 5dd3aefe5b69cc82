/*
 * A Material bottom sheet dialog that sizes its window to the app's window width and tracks
 * whether it should count as full width. Each constructor records the current orientation and
 * smallest screen width. handleConfigChange compares a new configuration with those values and, on
 * any difference, resizes the window, recomputes fullWidth and stores the new values. onCreate
 * applies the width once when the dialog is first created.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * 快应用底部弹窗基类
 */
public class QuickAppBottomDialog extends BottomSheetDialog {
    /**
     * 窗口是否占满全屏
     */
    public boolean fullWidth;

    /**
     * Stays -1 when no configuration is read; no real orientation is -1, so the first
     * handleConfigChange then always sees a change.
     */
    public int orientation = -1;

    public int smallestScreenWidthDp = -1;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public QuickAppBottomDialog(@NonNull Context context) {
        super(context);
        readScreenConfig(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param themeId 样式
     */
    public QuickAppBottomDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        readScreenConfig(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param cancelable 是否可取消
     * @param cancelListener 监听
     */
    public QuickAppBottomDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        readScreenConfig(context);
    }

    private void readScreenConfig(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration != null) {
            orientation = configuration.orientation;
            smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        }
    }

    /**
     * 返回是否满屏
     *
     * @return 是否满屏
     */
    public boolean isFullWidth() {
        return fullWidth;
    }

    /**
     * Nothing in this class listens for configuration changes, so the owner must forward them
     * here.
     */
    public void handleConfigChange(Configuration newConfig) {
        int newOrientation = newConfig.orientation;
        int newSmallestScreenWidthDp = newConfig.smallestScreenWidthDp;
        // The stored values are updated only on a change and only after the relayout, so repeated
        // calls with the same configuration do nothing.
        if (newOrientation != orientation || newSmallestScreenWidthDp != smallestScreenWidthDp) {
            updateWindowLayout();
            updateFullWidthFlag();
            orientation = newOrientation;
            smallestScreenWidthDp = newSmallestScreenWidthDp;
        }
    }

    /**
     * If the app's window is as wide as the screen, the window fills both ways; if it is narrower,
     * for example 540 of 1080 px, the width is set to 540 px and the height still fills.
     */
    public final void updateWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            int viewWidth = ScreenUtils.getWindowWidth(getContext());
            int screenWidth = QAViewUtils.getScreenWidth();
            if (viewWidth == screenWidth) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                window.setLayout(viewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }


    public void updateFullWidthFlag() {
        Context context = getContext();
        // An activity of this loader type that has a loader agent forces full width and skips the
        // other checks.
        if (context instanceof BaseLoaderActivity && ((BaseLoaderActivity) context).getLoaderAgent() != null) {
            fullWidth = true;
            return;
        }
        // Otherwise the stored flag is true only in landscape, when no wide layout is reported and the fold
        // display mode is not 1.
        boolean shouldFullWidth = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !DeviceSession.getInstance().isPadDevice()
                && HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode() != 1;
        this.fullWidth = shouldFullWidth;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // 事件文本中追加一个空字符串
        event.getText().add("");
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateWindowLayout();
    }
}
