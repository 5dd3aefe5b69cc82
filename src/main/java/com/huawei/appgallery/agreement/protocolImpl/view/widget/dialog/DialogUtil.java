/*
 * Static helpers for AlertDialog-style UI: one swaps in a single center view, one puts the
 * standard buttons of a shown AlertDialog into all caps, and one reads the theme's preferred
 * dialog padding in pixels, falling back to a fixed 16dp.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.button.UiHelper;

/**
 * 对话框工具类
 * 
 */
public final class DialogUtil {
    /**
     * Value in dp, converted to pixels through UiHelper.dp2px.
     */
    private static final int DEFAULT_DIALOG_PADDING = 16;

    private DialogUtil() {
    }

    /**
     * 添加中间显示的view，该view支持改变高度
     *
     * @param grouplayout          中间显示的布局
     * @param centerView         显示的中间布局
     */
    public static void addCenterView(LinearLayout grouplayout, View centerView) {
        if (grouplayout == null || centerView == null){
            return;
        }
        // All existing children are removed first, so the group holds only centerView; a null
        // group or view leaves everything as it is.
        grouplayout.removeAllViews();
        grouplayout.addView(centerView);
    }

    /**
     * 设置弹出对话框按钮大写
     *
     * @param dialog                {@link Dialog}
     */
    public static void setButtonTextCap(Dialog dialog) {
        AlertDialog alertDialog = null;
        // A null dialog or one that is not an AlertDialog is ignored, and buttons are null until
        // the dialog is shown, so call this after show.
        if (dialog != null && dialog instanceof android.app.AlertDialog){
            alertDialog = (AlertDialog) dialog;
        }
        if (alertDialog == null) {
            return;
        }
        Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okBtn != null) {
            okBtn.setAllCaps(true);
        }
        Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancelBtn != null) {
            cancelBtn.setAllCaps(true);
        }
        Button neutralBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralBtn != null) {
            neutralBtn.setAllCaps(true);
        }
    }

    /**
     * 获得系统对话框的内边距
     *
     * @param activity activity
     * @return 内边距，失败则返回16dp对应的像素值
     */
    public static int getDilaogPadding(@NonNull Activity activity) {
        // The fallback is computed first, so every early return and every failure path yields it.
        int rtnWidth = UiHelper.dp2px(activity, DEFAULT_DIALOG_PADDING);
        try {
            // Below API 22 the theme attribute is not read and the fallback is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return rtnWidth;
            }
            TypedValue typedValue = new TypedValue();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getTheme().
                    resolveAttribute(android.R.attr.dialogPreferredPadding, typedValue, true);
            Display display =
                    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).
                            getDefaultDisplay();
            if (display != null) {
                display.getMetrics(dm);
                // Converts the resolved dimension with the display's metrics, for example 24dp at
                // density 3.0 gives 72 pixels; with no display the fallback stays.
                rtnWidth = TypedValue.complexToDimensionPixelSize(typedValue.data, dm);
            }
        } catch (Exception e) {
            // Any exception is logged and the fallback is returned.
            AgreementLog.LOG.e("DialogUtil", e.toString());
        }
        return rtnWidth;
    }
}
