/*
 * Static dialog helpers: a process-wide list of string resource ids whose buttons are painted red,
 * replacing a LinearLayout's children with one view, forcing all-caps on an AlertDialog's three
 * buttons, and computing a dialog's horizontal padding from the screen edges. Ids must be added
 * with addRedTextId before colorButtonIfRedText can match anything.
 */
package com.huawei.appmarket.support.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框帮助类。
 */
public final class DialogUtil {

    /**
     * Fallback padding in dp, used when the theme value cannot be read.
     */
    private static final int DEFAULT_PADDING = 16;

    /**
     * Shared by all callers for the life of the process; ids are only appended, so adding one
     * twice just repeats a comparison.
     */
    private static List<Integer> redTextIds = new ArrayList<>();

    private DialogUtil() {}

    /**
     * 添加按钮文字颜色需要设置为红色的文字，如：更新
     * 
     * @param textId 红色文字ID
     */
    public static void addRedTextId(int textId) {
        redTextIds.add(textId);
    }

    /**
     * 把给定的View设置为LinearLayout的唯一子元素
     * 
     * @param groupView 把该view作为容器
     * @param childView 把childView作为它的唯一子元素
     */
    public static void setSingleChildView(LinearLayout groupView, View childView) {
        if (groupView == null || childView == null) {
            return;
        }
        groupView.removeAllViews();
        groupView.addView(childView);
    }

    /**
     * 给定的Button的按钮文字是红色列表中的文字，则设置为红色
     * 
     * @param context 上下文
     * @param targetButton 需要设置的Button
     * @param text Button中的文字
     */
    public static void colorButtonIfRedText(Context context, Button targetButton, String text) {
        // Compares the button text with each id's resolved string, so a match depends on the
        // current locale; the first match paints the button and ends the loop.
        if (CollectionUtils.isEmpty(redTextIds) || TextUtils.isEmpty(text)) {
            return;
        }

        for (Integer textId : redTextIds) {
            if (text.equals(context.getString(textId))) {
                targetButton.setTextColor(context.getResources().getColor(R.color.update_tips_red));
                break;
            }
        }
    }

    /**
     * Dialog的Button大写
     *
     * @param dialog 原本dialog
     */
    public static void setDialogButtonsAllCaps(Dialog dialog) {
        // Any dialog that is not an AlertDialog, including null, is left unchanged; buttons the
        // dialog lacks come back null and are skipped.
        AlertDialog alertDialog = dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
        if (alertDialog == null) {
            return;
        }

        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setAllCaps(true);
        }
        button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setAllCaps(true);
        }
        button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button != null) {
            button.setAllCaps(true);
        }
    }

    /**
     * 获取对话框单位(px)距离屏幕左右的间距，不带单位
     *
     * @param activity Activity
     * @return 间距 单位（px）
     */
    public static int getDialogPaddingPx(@NonNull Activity activity) {
        // Starts with 16 dp converted to pixels as the fallback; on API 22 and later this is
        // replaced by the theme's dialogPreferredPadding converted with the default display's
        // metrics. A null display returns the fallback, and an exception is logged and returns
        // whichever value was set by then.
        int horizontalMargin = UiHelper.dpToPx(activity, DEFAULT_PADDING);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                TypedValue outValue = new TypedValue();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getTheme().resolveAttribute(android.R.attr.dialogPreferredPadding, outValue, true);
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                if (display == null) {
                    return horizontalMargin;
                }
                display.getMetrics(metrics);
                horizontalMargin = TypedValue.complexToDimensionPixelSize(outValue.data, metrics);
            }
        } catch (Exception e) {
            AppLogger.printError("DialogUtil", e.toString());
        }

        return horizontalMargin;
    }
}
